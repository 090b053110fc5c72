/*
 * Exposes the shared ProbeHostApiSetup singleton as an interface constant.
 */
package app.transcoder;

public interface ProbeHostApiProvider {
    ProbeHostApiSetup probeHostApi = ProbeHostApiSetup.INSTANCE;
}
