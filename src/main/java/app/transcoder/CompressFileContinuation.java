/*
 * Keeps the state VideoCompressor.compressFile needs across suspension: a String, a
 * CompressRequest, two Files, a SourceInfo, ForegroundServiceOptions, the last result and a label.
 */
package app.transcoder;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.File;
import java.io.IOException;

public final class CompressFileContinuation extends ContinuationImpl {
    public String L$0;
    public CompressRequest L$1;
    public File L$2;
    public SourceInfo L$3;
    public File L$4;
    public ForegroundServiceOptions L$5;
    public Object result;
    public int label;
    public final VideoCompressor this$0;

    public CompressFileContinuation(VideoCompressor compressor, Continuation continuation) {
        super(continuation);
        this.this$0 = compressor;
    }

    /**
     * On resume it stores the result, sets the top bit of label and calls compressFile again with
     * three null arguments and itself. Nothing is caught, so an IOException passes out unchanged.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.compressFile(null, null, null, this);
    }
}
