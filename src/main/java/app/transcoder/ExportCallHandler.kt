/*
 * Unpacks a message list into thumbnail arguments and runs the editor call on the IO dispatcher,
 * inside a coroutine launched on Main. It then passes either a one-element result list or a
 * three-element error list to reply.r. With arg 0 it calls getThumbnail; any other value calls
 * getThumbnailFile, which also takes a nullable fifth string.
 */
package app.transcoder

import android.util.Log
import channels.MessageChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ExportCallHandler(@JvmField val handler: ThumbnailHostApi, @JvmField val arg: Int) : MessageChannel.MessageHandler {
    override fun onMessage(message: Any?, reply: MessageChannel.Reply) {
        when (arg) {
            0 -> {
                // The casts and index reads run before launch, so a short list or wrong types
                // throw from d itself and nothing is passed to reply.
                val args = message as List<Any?>
                val path = args[0] as String
                val startTimeMs = args[1] as Long
                val endTimeMs = args[2] as Long
                // Only the count entry may be null; path and both times must be non-null.
                val count = args[3] as Long?
                CoroutineScope(Dispatchers.Main).launch {
                    val list = try {
                        // The cast sits inside the try, so a handler that is not a VideoEditorImpl
                        // comes back as a ClassCastException error list.
                        val editor = handler as VideoEditorImpl
                        val result =
                            withContext(Dispatchers.IO) {
                                editor.getThumbnail(
                                    path,
                                    startTimeMs,
                                    endTimeMs,
                                    count
                                )
                            }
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

            else -> {
                // Same layout as arg 0 plus index 4, so this branch needs at least five entries.
                val args = message as List<Any?>
                val path = args[0] as String
                val startTimeMs = args[1] as Long
                val endTimeMs = args[2] as Long
                val count = args[3] as Long?
                val uRI = args[4] as String?
                CoroutineScope(Dispatchers.Main).launch {
                    val list = try {
                        val editor = handler as VideoEditorImpl
                        val result = withContext(Dispatchers.IO) {
                                editor.getThumbnailFile(path, startTimeMs, endTimeMs, count, uRI)
                            }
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
        }
    }
}
