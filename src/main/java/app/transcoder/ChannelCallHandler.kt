/*
 * Reads arguments from a message list and, for each call, launches a coroutine on Main that works
 * with the compression host. Calls 0 and 1 build a result or error list here and pass it to
 * reply.r. Call 2, call 3 and every other value instead hand handler, arguments and reply to
 * TextCallContinuation, TextMessageCallContinuation and NoArgCallContinuation, which are then
 * launched.
 */
package app.transcoder

import android.util.Log
import channels.MessageChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Dispatches an incoming message to the compression host; [arg] selects the call.
internal class ChannelCallHandler(@JvmField val handler: CompressionHost, @JvmField val arg: Int) : MessageChannel.MessageHandler {
    override fun onMessage(message: Any?, reply: MessageChannel.Reply) {
        // Any arg outside 0 to 3 reaches the else branch, which reads nothing from message.
        when (arg) {
            0 -> {
                // A null message fails the !! here, before any coroutine starts.
                val args = (message as List<*>?)!!
                val path = args[0] as String
                val outputPath = args[1] as String
                val request = args[2] as CompressRequest
                CoroutineScope(Dispatchers.Main).launch {
                    val list = try {
                        // There is no withContext here, so compress is called from the
                        // Main-dispatched coroutine; a failed handler cast is reported as an error
                        // list.
                        val result = (handler as VideoCompressor).compress(path, outputPath, request)
                        listOf(result)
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
                }
            }

            1 -> {
                val args = (message as List<*>?)!!
                val path = args[0] as String
                CoroutineScope(Dispatchers.Main).launch {
                    val list = try {
                        // Order matters for failures: if cancelCompression throws, completeJob is
                        // skipped and the error list is sent instead of [null].
                        VideoCompressor.logEvent("cancel")
                        VideoCompressor.cancelCompression(path)
                        JobRegistry.completeJob(path, "cancelled")
                        listOf(null)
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
                }
            }

            2 -> {
                val args = (message as List<*>?)!!
                val path = args[0] as String
                // Passed to launch as the block, with a null completion; what it passes to reply
                // is decided by that class.
                CoroutineScope(Dispatchers.Main).launch(block = TextCallContinuation(handler, path, reply, null) as suspend CoroutineScope.() -> Unit)
            }

            3 -> {
                val args = (message as List<*>?)!!
                val path = args[0] as String
                val request = args[1] as CompressRequest
                CoroutineScope(Dispatchers.Main).launch(block = TextMessageCallContinuation(handler, path, request, reply, null) as suspend CoroutineScope.() -> Unit)
            }

            else -> CoroutineScope(Dispatchers.Main).launch(block = NoArgCallContinuation(handler, reply, null) as suspend CoroutineScope.() -> Unit)
        }
    }
}
