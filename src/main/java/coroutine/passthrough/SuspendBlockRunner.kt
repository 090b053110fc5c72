/*
 * Runs a suspend block against a receiver as one resumable step whose continuation is this object,
 * so a block that suspends resumes here and its result then goes on to functionCompletion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package coroutine.passthrough

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

// Runs a suspend block once against its receiver; a second resume only hands back the result.
internal class SuspendBlockRunner (private val fn: suspend Continuation<Any?>.() -> Any?, functionCompletion: Continuation<Any?>, private val receiver: Continuation<Any?>): RestrictedContinuationImpl(functionCompletion) {
    /**
     * 0 means not started, 1 means the block is running or suspended, and 2 means its result was
     * returned; any further call throws.
     */
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val state = label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("This coroutine had already completed")
            }
            label = 2
            return result.getOrThrow()
        }
        label = 1
        result.getOrThrow()
        // The extension block is called with its receiver and this object as its continuation. A
        // COROUTINE_SUSPENDED return sends the next resume into state 1.
        return (fn as Function2<Continuation<Any?>, Continuation<Any?>, Any?>).invoke(receiver, this)
    }
}
