/*
 * Two small services told apart by id: 16 looks up ProcessingMode values by their raw int for the
 * codec, 17 is the probe API behind getMediaInfo, which reads a file's MediaInfoMessage through
 * MediaCompressionHandler.runTranscode.
 */
package probe;

import app.transcode.MediaCompressionHandler;
import app.transcoder.ProbeHostApi;
import app.transcoder.ProcessingMode;
import app.transcoder.SourceInfo;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ProbeHostApiImpl implements ProbeHostApi {
    public final int id;

    public ProbeHostApiImpl(int id) {
        this.id = id;
    }

    public final ProcessingMode ofRaw(int raw) {
        for (ProcessingMode mode : ProcessingMode.values()) {
            if (mode.value == raw) {
                return mode;
            }
        }
        return null;
    }

    @Override
    public final Object getMediaInfo(String path, Continuation continuation) {
        Object source = MediaCompressionHandler.runTranscode(path, null, null, null, null, null, null, null, 0,
                new ProbeInfoContinuation(continuation));
        return source == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? source : ((SourceInfo) source).info;
    }

    // Hands on only the MediaInfoMessage when the probe resumes after suspending.
    private static final class ProbeInfoContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
        ProbeInfoContinuation(Continuation completion) {
            super(completion);
        }

        @Override
        protected Object invokeSuspend(Object result) {
            kotlin.ResultKt.throwOnFailure(result);
            return ((SourceInfo) result).info;
        }
    }
}
