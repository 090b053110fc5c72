/*
 * Works like GetThumbnailContinuation but saves the extracted bytes to a file and returns that
 * file's canonical path. The target is outputPath passed through d_2.O, or, when outputPath is
 * null, a new name in OutputFiles.outputDirectory. Write and rename failures delete the temp file
 * and surface as CompressException with code io.
 */
package app.transcoder;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;

import java.io.File;
import java.io.FileOutputStream;
import kotlin.jvm.internal.Intrinsics;

public final class GetThumbnailFileContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final long timeMs;
    public final long quality;
    public final Long maxHeightPx;
    public final String outputPath;
    public final VideoEditorImpl api;
    public final String videoPath;

    public GetThumbnailFileContinuation(long timeMs, long quality, Long maxHeightPx, String outputPath, VideoEditorImpl api, String videoPath, Continuation continuation) {
        super(2, continuation);
        this.timeMs = timeMs;
        this.quality = quality;
        this.maxHeightPx = maxHeightPx;
        this.outputPath = outputPath;
        this.api = api;
        this.videoPath = videoPath;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((GetThumbnailFileContinuation) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new GetThumbnailFileContinuation(timeMs, quality, maxHeightPx, outputPath, api, videoPath, continuation);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        File parentDir = null;
        final byte[] bytes;
        try {
            ResultKt.throwOnFailure($result);
            Long maxHeight = this.maxHeightPx;
            VideoEditorImpl.checkThumbnailArguments(this.timeMs, this.quality, maxHeight, this.outputPath);
            bytes = VideoEditorImpl.extractThumbnail(this.api, this.videoPath, this.timeMs, this.quality, this.maxHeightPx);
            final VideoEditorImpl api = this.api;
            api.getClass();

            File file;
            if (this.outputPath != null) {
                file = OutputFiles.toFile(this.outputPath);
            } else {
                parentDir = OutputFiles.outputDirectory(api.context);
                // The name joins a fixed prefix, the current millisecond time and a d_2.G value,
                // and ends in .jpg.
                file = new File(parentDir, "compress_video_thumb_" + System.currentTimeMillis() + "_" + OutputFiles.randomId() + ".jpg");
            }

            // Write to a temporary sibling first, then move it into place.
            parentDir = file.getParentFile();
            String fileName = file.getName();
            // The temp file sits in the target's directory under the target name plus .tmp- and
            // another d_2.G value.
            String tempSuffix = ".tmp-" + OutputFiles.randomId();
            File tempFile = new File(parentDir, fileName + tempSuffix);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                try {
                    fileOutputStream.write(bytes);
                } catch (Throwable writeError) {
                    CloseableKt.closeFinally(fileOutputStream, writeError);
                    throw writeError;
                }
                fileOutputStream.close();

                // renameTo reports failure by returning false rather than throwing, so that case
                // is raised here.
                if (!tempFile.renameTo(file)) {
                    throw new CompressException("io", "Could not move the thumbnail into place", (String) null);
                }
            } catch (CompressException compErr) {
                tempFile.delete();
                throw compErr;
            } catch (Exception err) {
                tempFile.delete();
                String input = err.getMessage();
                throw new CompressException("io", "Failed to write thumbnail file", input);
            }
            // The canonical form resolves relative segments and symbolic links; an IOException
            // here reaches the outer catch.
            String canonicalPath = file.getCanonicalPath();
            Intrinsics.checkNotNullExpressionValue(canonicalPath, "getCanonicalPath(...)");
            return canonicalPath;

        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast makes the compiler treat the throw as unchecked; the return type only
        // lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
