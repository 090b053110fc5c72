/*
 * Same pass-through step as PassThroughContinuation, but built on ContextContinuation, so it
 * carries an explicit CoroutineContext next to the continuation it wraps.
 */
package coroutine.passthrough;

import kotlin.ResultKt;

import coroutine.context.CoroutineContext;

import coroutine.context.Resumable;

import coroutine.impl.ContextContinuation;

public final class PassThroughContextContinuation extends ContextContinuation {
    @Override
    public final Object invokeStep(Object obj) {
        ResultKt.throwOnFailure(obj);
        return obj;
    }

    public PassThroughContextContinuation(Resumable continuation, CoroutineContext coroutineContext) {
        super(continuation, coroutineContext);
    }
}
