/*
 * Reads the channel count of the first audio track in a media file that declares one, as an
 * Integer, or returns null when no such track exists or an Exception is thrown. invoke gets a
 * fresh copy bound to the given continuation from create and runs invokeSuspend with Unit.
 * invokeSuspend opens a MediaExtractor on the file path, walks the tracks in index order, and
 * releases the extractor on every exit path.
 */
package app.transcoder;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;
import values.Values;

import java.io.File;

public final class ChannelCountReader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File $sourceFile;

    public ChannelCountReader(File file, Continuation continuation) {
        super(2, continuation);
        this.$sourceFile = file;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ChannelCountReader) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ChannelCountReader(this.$sourceFile, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Integer num;
        Values.throwOnFailure(obj);
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(this.$sourceFile.getPath());
            int trackCount = mediaExtractor.getTrackCount();
            int i = 0;
            while (true) {
                // The scan ran past the last track without a match, so the result is null. This
                // also covers a file with zero tracks.
                if (i >= trackCount) {
                    num = null;
                    break;
                }
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                Intrinsics.checkNotNullExpressionValue(trackFormat, "getTrackFormat(...)");
                String string = trackFormat.getString("mime");
                // An audio track without a channel-count key is skipped and the scan goes on. For
                // tracks video, audio without a count, then audio with 2, the result is 2.
                if (string != null && StringsKt.startsWith(string, "audio/", false) && trackFormat.containsKey("channel-count")) {
                    num = new Integer(trackFormat.getInteger("channel-count"));
                    break;
                }
                i++;
            }
            mediaExtractor.release();
            return num;
        } catch (Exception unused) {
            mediaExtractor.release();
            return null;
        } catch (Throwable th) {
            mediaExtractor.release();
            throw th;
        }
    }
}
