/*
 * An immutable pair of HEVC flags, outputIsHevc and hevcFallback, that is compared and hashed by
 * both values.
 */
package app.transcoder;

public final class HevcOutputDecision {
    public final boolean outputIsHevc;
    public final boolean hevcFallback;

    public HevcOutputDecision(boolean outputIsHevc, boolean hevcFallback) {
        this.outputIsHevc = outputIsHevc;
        this.hevcFallback = hevcFallback;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof HevcOutputDecision)) {
            return false;
        }

        HevcOutputDecision hevcOutputDecision = (HevcOutputDecision) obj;

        return this.outputIsHevc == hevcOutputDecision.outputIsHevc && this.hevcFallback == hevcOutputDecision.hevcFallback;
    }

    @Override
    public final int hashCode() {
        // Combines both flags with factor 31. Boolean.hashCode gives 1231 for true and 1237 for
        // false, so (true, false) hashes to 1231*31+1237 = 39398 and (false, true) to 1237*31+1231
        // = 39578; swapped flags therefore differ.
        return ((Boolean.hashCode(this.outputIsHevc) * 31) + Boolean.hashCode(this.hevcFallback));
    }

    public String toString() {
        return "HevcOutputDecision(outputIsHevc=" + this.outputIsHevc + ", hevcFallback=" + this.hevcFallback + ")";
    }
}
