/*
 * Reports completed progress as a two-parameter suspend step. Each invoke creates a copy that
 * calls onProgress with 100.0 and returns Unit, or returns the suspension marker if onProgress
 * suspends.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.transcoder

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

internal class ReportFullProgressLambda(@JvmField val onProgress: Function2<Double, Continuation<Unit>, Any?>, completion: Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * 0 before onProgress is called and 1 after; any other value throws.
     */
    @JvmField var label = 0

    override fun invoke(value: CoroutineScope, completion: Continuation<Unit>): Any? {
        return (create(value, completion) as ReportFullProgressLambda).invokeSuspend(Result.success(Unit))
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The CoroutineScope argument is not stored; only onProgress carries over.
        return ReportFullProgressLambda(onProgress, (completion as Continuation<Any?>))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val state = label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Reached on resume after onProgress suspended: its failure is rethrown, otherwise
            // Unit is returned.
            result.getOrThrow()
        } else {
            result.getOrThrow()
            label = 1
            val outcome = onProgress.invoke(100.0, (this as Continuation<Unit>))
            if (outcome === COROUTINE_SUSPENDED) {
                return outcome
            }
        }
        return Unit
    }
}
