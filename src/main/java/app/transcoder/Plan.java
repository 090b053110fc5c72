/*
 * Immutable value holding a target size, frame rate, video and audio bitrates, output duration,
 * predicted output bytes, and flags for transmuxing or using the original. It provides
 * field-by-field equals, hashCode and toString.
 */
package app.transcoder;

public final class Plan {
    public final int targetWidthPx;
    public final int targetHeightPx;
    public final int effectiveFps;
    public final long videoBitrateBps;
    public final long audioBitrateBps;
    public final long outputDurationMs;
    public final long predictedOutputBytes;
    public final boolean wouldTransmux;
    public final boolean wouldUseOriginal;

    public Plan(int targetWidthPx, int targetHeightPx, int effectiveFps, long videoBitrateBps, long audioBitrateBps, long outputDurationMs, long predictedOutputBytes, boolean wouldTransmux, boolean wouldUseOriginal) {
        this.targetWidthPx = targetWidthPx;
        this.targetHeightPx = targetHeightPx;
        this.effectiveFps = effectiveFps;
        this.videoBitrateBps = videoBitrateBps;
        this.audioBitrateBps = audioBitrateBps;
        this.outputDurationMs = outputDurationMs;
        this.predictedOutputBytes = predictedOutputBytes;
        this.wouldTransmux = wouldTransmux;
        this.wouldUseOriginal = wouldUseOriginal;
    }

    /**
     * The identity test comes first, and instanceof also rejects null. The fields are then
     * compared with primitive == in declaration order, so the first field that differs returns
     * false.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Plan)) {
            return false;
        } else {
            Plan that = (Plan) other;

            if (this.targetWidthPx != that.targetWidthPx) {
                return false;
            }

            if (this.targetHeightPx != that.targetHeightPx) {
                return false;
            }

            if (this.effectiveFps != that.effectiveFps) {
                return false;
            }

            if (this.videoBitrateBps != that.videoBitrateBps) {
                return false;
            }

            if (this.audioBitrateBps != that.audioBitrateBps) {
                return false;
            }

            if (this.outputDurationMs != that.outputDurationMs) {
                return false;
            }

            if (this.predictedOutputBytes != that.predictedOutputBytes) {
                return false;
            }

            // If wouldTransmux differs the result is false; otherwise it is whether
            // wouldUseOriginal matches.
            return this.wouldTransmux != that.wouldTransmux ? false : this.wouldUseOriginal == that.wouldUseOriginal;
        }
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier fold over the fields in declaration order. Long.hashCode(v) is (int)(v ^
        // (v >>> 32)), so 4294967297 (2^32 + 1) hashes to 0, and Boolean.hashCode gives 1231 for
        // true and 1237 for false.
        int result = Integer.hashCode(this.targetWidthPx);
        result = result * 31 + Integer.hashCode(this.targetHeightPx);
        result = result * 31 + Integer.hashCode(this.effectiveFps);
        result = result * 31 + Long.hashCode(this.videoBitrateBps);
        result = result * 31 + Long.hashCode(this.audioBitrateBps);
        result = result * 31 + Long.hashCode(this.outputDurationMs);
        result = result * 31 + Long.hashCode(this.predictedOutputBytes);
        result = result * 31 + Boolean.hashCode(this.wouldTransmux);
        return result * 31 + Boolean.hashCode(this.wouldUseOriginal);
    }

    @Override
    public final String toString() {
        // Prints every field in declaration order as name=value pairs.
        return "Plan(targetWidthPx=" + this.targetWidthPx + ", targetHeightPx=" + this.targetHeightPx + ", effectiveFps=" + this.effectiveFps + ", videoBitrateBps=" + this.videoBitrateBps + ", audioBitrateBps=" + this.audioBitrateBps + ", outputDurationMs=" + this.outputDurationMs + ", predictedOutputBytes=" + this.predictedOutputBytes + ", wouldTransmux=" + this.wouldTransmux + ", wouldUseOriginal=" + this.wouldUseOriginal + ")";
    }
}
