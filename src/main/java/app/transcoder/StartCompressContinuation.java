/*
 * Holds a String, an int, the last result and a label for VideoCompressor.awaitCompressResult
 * across suspension. On resume it sets the top bit of label and calls it again with itself.
 */
package app.transcoder;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartCompressContinuation extends ContinuationImpl {
    public String L$0;
    public int I$0;
    public Object result;
    public int label;
    public final VideoCompressor this$0;

    public StartCompressContinuation(VideoCompressor compressor, Continuation continuation) {
        super(continuation);
        this.this$0 = compressor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.awaitCompressResult(null, this);
    }
}
