/*
 * Runs a suspend block against a receiver as a single resumable step under an explicitly supplied
 * context. The block gets this object as its continuation, so after a suspension the resume
 * returns the block's result toward functionCompletion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package coroutine.passthrough

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ContextSuspendBlockRunner constructor(functionCompletion: Continuation<Any?>, context: CoroutineContext,  private val fn: suspend Continuation<Any?>.() -> Any?, private val receiver: Continuation<Any?>): ContinuationImpl(functionCompletion, context) {
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val state = label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("This coroutine had already completed")
            }
            // Set to 2 before getOrThrow, so a failed resume also ends the runner.
            label = 2
            return result.getOrThrow()
        }
        label = 1
        result.getOrThrow()
        return (fn as Function2<Continuation<Any?>, Continuation<Any?>, Any?>).invoke(receiver, this)
    }
}
