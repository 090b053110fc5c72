/*
 * The probe API that Dart calls through getMediaInfo: probeHostApi suspends until the file's
 * MediaInfoMessage is read. Companion registers an implementation on a messenger.
 */
package app.transcoder;

import kotlin.coroutines.Continuation;

public interface ProbeHostApi {
    ProbeHostApiSetup Companion = ProbeHostApiSetup.INSTANCE;

    Object probeHostApi(String path, Continuation continuation);
}
