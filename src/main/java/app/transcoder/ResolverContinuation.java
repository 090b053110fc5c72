/*
 * Keeps the state MediaCompressionHandler.checkHevcKeepHdr needs across suspension: two booleans,
 * the last result and a label. On resume it stores the result, sets the top bit of label and calls
 * that method again with itself.
 */
package app.transcoder;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.transcode.MediaCompressionHandler;

public final class ResolverContinuation extends ContinuationImpl {
    public boolean Z$0;
    public boolean Z$1;
    public Object result;
    public int label;
    public final MediaCompressionHandler resolver;

    public ResolverContinuation(MediaCompressionHandler resolver, Continuation continuation) {
        super(continuation);
        this.resolver = resolver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.resolver.checkHevcKeepHdr(null, false, false, this);
    }
}
