/*
 * Keeps the state MediaCompressionHandler.computeOutputSpec needs across suspension: a File,
 * SourceInfo, CompressRequest, String and Integer, two booleans, one int, the last result and a
 * label. On resume it stores the result, sets the top bit of label and calls computeOutputSpec
 * again with null arguments and itself.
 */
package app.transcoder;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.transcode.MediaCompressionHandler;

import java.io.File;

public final class CompressRunContinuation extends ContinuationImpl {
    public File L$0;
    public SourceInfo L$1;
    public CompressRequest L$2;
    public String L$3;
    public Integer L$4;
    public boolean Z$0;
    public boolean Z$1;
    public int I$0;
    public Object result;
    public int label;
    public final MediaCompressionHandler resolver;

    public CompressRunContinuation(MediaCompressionHandler resolver, Continuation continuation) {
        super(continuation);
        this.resolver = resolver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.resolver.computeOutputSpec(null, null, null, this);
    }
}
