/*
 * Wraps one getMediaInfo call for a path in a coroutine step that may suspend. It then passes
 * either a one-element result list or a three-element error list to reply.r.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.transcoder

import android.util.Log
import channels.MessageChannel
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Calls the probe host API for a path and replies with its result or a wrapped error.
internal class SendReplyLambda(@JvmField val bridge: ProbeHostApi, @JvmField val path: String, @JvmField val reply: MessageChannel.Reply, completion: Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    @JvmField var label = 0

    /**
     * Each invoke builds a fresh copy bound to the caller's completion and starts it, so each
     * launch runs on its own label.
     */
    override fun invoke(value: CoroutineScope, completion: Continuation<Unit>): Any? {
        return (create(value, completion) as SendReplyLambda).invokeSuspend(Result.success(Unit))
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return SendReplyLambda(bridge, path, reply, completion as Continuation<Any?>)
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val state = label
        if (state != 0 && state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        if (state == 0) {
            // This check sits outside the try, so a failed start is thrown to the caller and is
            // not turned into an error list.
            result.getOrThrow()
        }
        // Label 0 starts the call; label 1 resumes with its result.
        val list = try {
            val probeResult = if (state == 0) {
                label = 1
                val outcome = bridge.getMediaInfo(path, this)
                if (outcome === COROUTINE_SUSPENDED) {
                    return outcome
                }
                outcome
            } else {
                // This read sits inside the try, so a failure delivered on resume is reported
                // through reply, the same as one thrown directly.
                result.getOrThrow()
            }
            listOf(probeResult)
        } catch (error: Throwable) {
            when (error) {
                is CompressException -> listOf(error.code, error.message, error.details)

                else -> listOf(
                    error.javaClass.simpleName,
                    error.toString(),
                    "Cause: ${error.cause}, Stacktrace: ${Log.getStackTraceString(error)}",
                )
            }
        }
        reply.reply(list)
        return Unit
    }
}
