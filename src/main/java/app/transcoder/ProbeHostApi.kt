/*
 * The probe API that Dart calls: getMediaInfo takes the caller's continuation
 * and returns COROUTINE_SUSPENDED until the file's MediaInfoMessage is read. Companion registers
 * an implementation on a messenger.
 */
package app.transcoder

import kotlin.coroutines.Continuation

interface ProbeHostApi {
    fun getMediaInfo(path: String?, continuation: Continuation<Any?>): Any?

    // Java callers read ProbeHostApi.Companion.
    companion object Setup {
        @JvmField val Companion: ProbeHostApiSetup = ProbeHostApiSetup.INSTANCE
    }
}
