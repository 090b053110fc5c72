/*
 * The suspend blocks that ChannelCallHandler launches for awaitCompressResult, estimate and
 * clearCache: each calls the compression host, suspending if it does, and replies with a
 * one-element result list or a three-element error list.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.transcoder

import android.util.Log
import channels.MessageChannel
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Shared body of the three blocks: each subclass names the host call, and this class runs it and
 * replies once with its outcome. label 0 is the first run and label 1 a resume carrying the host's
 * value.
 */
internal abstract class HostCallContinuation(@JvmField val handler: CompressionHost, @JvmField val reply: MessageChannel.Reply, completion: Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    @JvmField var label = 0

    abstract fun call(): Any?

    override fun invoke(value: CoroutineScope, completion: Continuation<Unit>): Any? {
        // Each invoke runs on a fresh copy made by create, so one launched block never reuses
        // another's label.
        return (create(value, completion) as HostCallContinuation).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val list = try {
            val outcome = if (label == 0) {
                result.getOrThrow()
                label = 1
                // When the host suspends, the marker goes back to the coroutine machinery and the
                // reply waits for the resume.
                call().also { if (it === COROUTINE_SUSPENDED) return it }
            } else {
                // On resume a failed host call is rethrown here and reported the same way as an
                // error thrown directly.
                result.getOrThrow()
            }
            listOf(outcome)
        } catch (error: Throwable) {
            // A CompressException keeps its code, message and details. Anything else sends its
            // class name, its text, and its cause with the stack trace.
            when (error) {
                is CompressException -> listOf(error.code, error.message, error.details)
                else -> listOf(error.javaClass.simpleName, error.toString(), "Cause: ${error.cause}, Stacktrace: ${Log.getStackTraceString(error)}")
            }
        }
        reply.reply(list)
        return Unit
    }
}

internal class TextCallContinuation(handler: CompressionHost, @JvmField val path: String, reply: MessageChannel.Reply, completion: Continuation<Any?>?) :
    HostCallContinuation(handler, reply, completion) {
    override fun call(): Any? = handler.awaitCompressResult(path, this)

    /**
     * create copies the arguments so that the fresh instance can make the same host call.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        TextCallContinuation(handler, path, reply, completion as Continuation<Any?>)
}

internal class TextMessageCallContinuation(handler: CompressionHost, @JvmField val path: String, @JvmField val request: CompressRequest, reply: MessageChannel.Reply, completion: Continuation<Any?>?) :
    HostCallContinuation(handler, reply, completion) {
    override fun call(): Any? = handler.estimate(path, request, this)

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        TextMessageCallContinuation(handler, path, request, reply, completion as Continuation<Any?>)
}

internal class NoArgCallContinuation(handler: CompressionHost, reply: MessageChannel.Reply, completion: Continuation<Any?>?) :
    HostCallContinuation(handler, reply, completion) {
    override fun call(): Any? = handler.clearCache(this)

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        NoArgCallContinuation(handler, reply, completion as Continuation<Any?>)
}
