/*
 * Suspend step that sends 100.0 to onProgress once per launch. invoke clones the lambda against
 * the new completion and runs its first state directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.transcoder

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

internal class ReportFullProgressAltLambda(@JvmField val onProgress: Function2<Double, Continuation<Unit>, Any?>, completion: Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Goes from 0 to 1 just before onProgress runs, so a resume lands in the second branch; any
     * other value throws.
     */
    @JvmField var label = 0

    override fun invoke(value: CoroutineScope, completion: Continuation<Unit>): Any? {
        return (create(value, completion) as ReportFullProgressAltLambda).invokeSuspend(Result.success(Unit))
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Only onProgress is copied; the scope passed in is ignored.
        return ReportFullProgressAltLambda(onProgress, (completion as Continuation<Any?>))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val state = label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            result.getOrThrow()
        } else {
            // A failed start is thrown before onProgress is ever called.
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
