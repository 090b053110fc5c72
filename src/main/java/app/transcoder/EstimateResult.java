/*
 * Holds a size estimate for a compression run: output bytes, duration, width, height, and two
 * booleans for whether the run would transmux or reuse the original. All six fields are
 * primitives, so none can be null. equals, hashCode and toString cover all six fields in
 * declaration order.
 */
package app.transcoder;

import values.Values;

public final class EstimateResult {
    public final long outputBytes;
    public final long durationMs;
    public final long widthPx;
    public final long heightPx;
    public final boolean wouldTransmux;
    public final boolean wouldUseOriginal;

    public EstimateResult(long outputBytes, long durationMs, long widthPx, long heightPx, boolean wouldTransmux, boolean wouldUseOriginal) {
        this.outputBytes = outputBytes;
        this.durationMs = durationMs;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.wouldTransmux = wouldTransmux;
        this.wouldUseOriginal = wouldUseOriginal;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null || !other.getClass().equals(EstimateResult.class)) {
            return false;
        }
        if (this == other) {
            return true;
        }
        EstimateResult estimateResult = (EstimateResult) other;
        // Stops at the first field that differs, checking in declaration order after the
        // exact-class and identity tests.
        return Values.equal(this.outputBytes, estimateResult.outputBytes) && Values.equal(this.durationMs, estimateResult.durationMs) && Values.equal(this.widthPx, estimateResult.widthPx) && Values.equal(this.heightPx, estimateResult.heightPx) && Values.equal(this.wouldTransmux, estimateResult.wouldTransmux) && Values.equal(this.wouldUseOriginal, estimateResult.wouldUseOriginal);
    }

    @Override
    public final int hashCode() {
        // Folds as result = (fieldHash + result) * 31, starting from the class hash times 31, and
        // adds wouldUseOriginal last without a multiply. With six fields, the class hash is
        // multiplied by 31 six times before the last hash is added.
        int result = EstimateResult.class.hashCode() * 31;
        result = (Values.hash(this.outputBytes) + result) * 31;
        result = (Values.hash(this.durationMs) + result) * 31;
        result = (Values.hash(this.widthPx) + result) * 31;
        result = (Values.hash(this.heightPx) + result) * 31;
        result = (Values.hash(this.wouldTransmux) + result) * 31;
        return Values.hash(this.wouldUseOriginal) + result;
    }

    @Override
    public final String toString() {
        // The text is labelled EstimateMessage, not with the class name.
        StringBuilder sb = new StringBuilder("EstimateMessage(outputBytes=");
        sb.append(this.outputBytes);
        sb.append(", durationMs=");
        sb.append(this.durationMs);
        sb.append(", widthPx=");
        sb.append(this.widthPx);
        sb.append(", heightPx=");
        sb.append(this.heightPx);
        sb.append(", wouldTransmux=");
        sb.append(this.wouldTransmux);
        sb.append(", wouldUseOriginal=");
        sb.append(this.wouldUseOriginal);
        sb.append(")");
        return sb.toString();
    }
}
