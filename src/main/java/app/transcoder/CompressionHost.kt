/*
 * The compression calls that the call continuations make, each taking the caller's continuation
 * and returning COROUTINE_SUSPENDED until its answer is ready: awaitCompressResult waits for a
 * job's result, estimate plans a request for a source, and clearCache empties the plugin's output
 * folder.
 */
package app.transcoder

import kotlin.coroutines.Continuation

interface CompressionHost {
    fun awaitCompressResult(jobId: String?, continuation: Continuation<Any?>): Any?

    fun estimate(path: String?, request: CompressRequest?, continuation: Continuation<Any?>): Any?

    fun clearCache(continuation: Continuation<Any?>): Any?
}
