/*
 * Forwards one stored progress value to onProgress from inside a coroutine. It returns Unit when
 * the call finishes, or the suspension marker when onProgress suspends; each invoke runs a fresh
 * copy.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.transcoder

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

internal class ReportProgressLambda(
    @JvmField val onProgress: Function2<Double, Continuation<Unit>, Any?>,
    @JvmField val progress: Double,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Set to 1 before the call, so a later resume only checks the result; any value other than 0
     * or 1 throws.
     */
    @JvmField var label = 0

    override fun invoke(value: CoroutineScope, completion: Continuation<Unit>): Any? {
        return (create(value, completion) as ReportProgressLambda).invokeSuspend(Result.success(Unit))
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The copy keeps both onProgress and progress, so every launch reports the same value.
        return ReportProgressLambda(onProgress, progress, (completion as Continuation<Any?>))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val state = label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            result.getOrThrow()
        } else {
            result.getOrThrow()
            label = 1
            // Example: a progress of 42.5 is passed unchanged as onProgress(42.5, this); no
            // scaling or clamping happens here.
            val outcome = onProgress.invoke(progress, (this as Continuation<Unit>))
            if (outcome === COROUTINE_SUSPENDED) {
                return outcome
            }
        }
        return Unit
    }
}
