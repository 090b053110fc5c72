/*
 * An immutable description of one encoder, holding its name and whether it counts as
 * hardware-accelerated, with equality over both fields.
 */
package app.transcoder;

import kotlin.jvm.internal.Intrinsics;

public final class EncoderInfo {
    public final String name;
    public final boolean isHardwareAccelerated;

    public EncoderInfo(String name, boolean isHardwareAccelerated) {
        this.name = name;
        this.isHardwareAccelerated = isHardwareAccelerated;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof EncoderInfo)) {
            return false;
        }

        EncoderInfo encoderInfo = (EncoderInfo) obj;

        // The same name with different flags gives unequal entries.
        return Intrinsics.areEqual(this.name, encoderInfo.name) && this.isHardwareAccelerated == encoderInfo.isHardwareAccelerated;
    }

    @Override
    public final int hashCode() {
        // Needs a non-null name. For a name hash h, the flag true gives h*31+1231 and false gives
        // h*31+1237.
        return (this.name.hashCode() * 31) + Boolean.hashCode(this.isHardwareAccelerated);
    }

    public String toString() {
        return "EncoderInfo(name=" + this.name + ", isHardwareAccelerated=" + this.isHardwareAccelerated + ")";
    }
}
