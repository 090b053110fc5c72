/*
 * Keeps one File, the last result and a label for VideoCompressor.clearCache across suspension.
 * On resume it stores the result, sets the top bit of label and calls clearCache again with
 * itself.
 */
package app.transcoder;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.File;

public final class CancelContinuation extends ContinuationImpl {
    public File L$0;
    public Object result;
    public int label;
    public final VideoCompressor this$0;

    public CancelContinuation(VideoCompressor compressor, Continuation continuation) {
        super(continuation);
        this.this$0 = compressor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.clearCache(this);
    }
}
