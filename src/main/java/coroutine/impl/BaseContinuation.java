/*
 * One step of a coroutine in the project's own core: resumeWith runs invokeStep with the result
 * and, unless the step suspends, resumes the completion with what it returned or threw, walking
 * up a chain of these steps in a loop. The context is the completion's.
 */
package coroutine.impl;

import coroutine.context.CoroutineContext;
import coroutine.context.Resumable;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class BaseContinuation implements Resumable {
    public final Resumable completion;

    public BaseContinuation(Resumable completion) {
        this.completion = completion;
    }

    public abstract Object invokeStep(Object result);

    @Override
    public CoroutineContext getContext() {
        return completion.getContext();
    }

    @Override
    public final void resumeWith(Object result) {
        BaseContinuation current = this;
        Object param = result;
        while (true) {
            Resumable next = current.completion;
            Object outcome;
            try {
                outcome = current.invokeStep(param);
                if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return;
                }
            } catch (Throwable exception) {
                outcome = ResultKt.createFailure(exception);
            }
            if (next instanceof BaseContinuation) {
                current = (BaseContinuation) next;
                param = outcome;
            } else {
                next.resumeWith(outcome);
                return;
            }
        }
    }
}
