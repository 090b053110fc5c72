/*
 * Continuation whose step passes its input to ResultChecks.throwIfFailure and then returns it
 * unchanged.
 */
package coroutine.passthrough;

import kotlin.ResultKt;

import coroutine.context.Resumable;

import coroutine.impl.BaseContinuation;

public final class PassThroughContinuation extends BaseContinuation {
    @Override
    public final Object invokeStep(Object obj) {
        ResultKt.throwOnFailure(obj);
        return obj;
    }

    /**
     * Wraps the given continuation through the BaseContinuation constructor.
     */
    public PassThroughContinuation(Resumable continuation) {
        super(continuation);
    }
}
