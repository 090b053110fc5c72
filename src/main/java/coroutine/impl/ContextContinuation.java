/*
 * A BaseContinuation step that carries its own coroutine context instead of its completion's.
 */
package coroutine.impl;

import coroutine.context.CoroutineContext;
import coroutine.context.Resumable;

public abstract class ContextContinuation extends BaseContinuation {
    private final CoroutineContext context;

    public ContextContinuation(Resumable completion, CoroutineContext context) {
        super(completion);
        this.context = context;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }
}
