package app.transcoder;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.transcode.MediaCompressionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;
import values.Values;

import java.io.File;

public final class MimeTypeReader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File $sourceFile;
    public final MediaCompressionHandler $codecResolver;

    public MimeTypeReader(File file, MediaCompressionHandler mediaCompressionHandler, Continuation continuation) {
        super(2, continuation);
        this.$sourceFile = file;
        this.$codecResolver = mediaCompressionHandler;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((MimeTypeReader) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MimeTypeReader(this.$sourceFile, this.$codecResolver, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Values.throwOnFailure(obj);
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(this.$sourceFile.getPath());
            int trackCount = mediaExtractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                Intrinsics.checkNotNullExpressionValue(trackFormat, "getTrackFormat(...)");
                String string = trackFormat.getString("mime");
                // Unlike the channel-count scan, this stops at the first audio track whatever
                // other keys it has. A track with no mime is passed over.
                if (string != null && StringsKt.startsWith(string, "audio/", false)) {
                    String strToAacCodec = MediaCompressionHandler.toAacCodec(this.$codecResolver, string);
                    // The extractor is released here before returning from inside the loop,
                    // because the catch blocks release it only on the exception paths.
                    mediaExtractor.release();
                    return strToAacCodec;
                }
            }
            mediaExtractor.release();
            return null;
        } catch (Exception unused) {
            mediaExtractor.release();
            return null;
        } catch (Throwable th) {
            mediaExtractor.release();
            throw th;
        }
    }
}
