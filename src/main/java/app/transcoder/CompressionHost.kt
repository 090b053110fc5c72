/*
 * The compression calls that the call continuations make, each taking the caller's continuation
 * and returning COROUTINE_SUSPENDED until its answer is ready: startCompress waits for a job's
 * result, estimate plans a request for a source, and cancel empties the plugin's output folder.
 */
package app.transcoder

import kotlin.coroutines.Continuation

interface CompressionHost {
    fun startCompress(jobId: String?, continuation: Continuation<Any?>): Any?

    fun estimate(path: String?, request: CompressRequest?, continuation: Continuation<Any?>): Any?

    fun cancel(unusedA: Any?, unusedB: Any?, unusedC: Any?, unusedD: Any?, continuation: Continuation<Any?>): Any?
}
