/*
 * A TransformResult for a cancelled run that carries a reason string; two instances are equal when
 * their reasons compare equal through D2.h_2.a.
 */
package app.transcoder;

import kotlin.jvm.internal.Intrinsics;

public final class Cancelled extends TransformResult {
    public final String reason;

    public Cancelled(String reason) {
        Intrinsics.checkNotNullParameter(reason, "reason");
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Cancelled)) {
            return false;
        }

        Cancelled cancelled = (Cancelled) obj;

        return Intrinsics.areEqual(this.reason, cancelled.reason);
    }

    @Override
    public final int hashCode() {
        // Dereferences reason, so hashing needs a non-null reason.
        return this.reason.hashCode();
    }

    public String toString() {
        return "Cancelled(reason=" + this.reason + ")";
    }
}
