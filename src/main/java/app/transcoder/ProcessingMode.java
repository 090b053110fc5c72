/*
 * Three processing modes, each with an int value equal to its declaration position.
 */
package app.transcoder;

public enum ProcessingMode {
    PASSTHROUGH(0),
    REENCODE(1),
    STRIP(2);

    public static final probe.ProbeHostApiImpl code = new probe.ProbeHostApiImpl(16);
    public final int value;

    ProcessingMode(int value) {
        this.value = value;
    }

}
