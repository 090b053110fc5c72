/*
 * An immutable set of three notification strings (title, text and icon resource name) with value
 * equality over all three.
 */
package app.transcoder;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class ForegroundServiceOptions {
    public final String notificationTitle;
    public final String notificationText;
    public final String notificationIconResourceName;

    public ForegroundServiceOptions(String notificationTitle, String notificationText, String notificationIconResourceName) {
        this.notificationTitle = notificationTitle;
        this.notificationText = notificationText;
        this.notificationIconResourceName = notificationIconResourceName;
    }

    @Override
    public final boolean equals(Object obj) {
        // Requires exactly the same runtime class, so a subclass instance is never equal to this
        // one; null is rejected before the identity check.
        if (obj != null && obj.getClass().equals(ForegroundServiceOptions.class)) {
            if (this == obj) {
                return true;
            }

            ForegroundServiceOptions foregroundServiceOptions = (ForegroundServiceOptions) obj;

            // All three strings must match under a1.I.q, and a single differing field makes the
            // objects unequal.
            return Intrinsics.areEqual(this.notificationTitle, foregroundServiceOptions.notificationTitle) && Intrinsics.areEqual(this.notificationText, foregroundServiceOptions.notificationText) && Intrinsics.areEqual(this.notificationIconResourceName, foregroundServiceOptions.notificationIconResourceName);
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Starts from the class hash and folds in each string's a1.I.t value with factor 31,
        // taking the title first, then the text, then the icon name.
        return ((((ForegroundServiceOptions.class.hashCode() * 31) + Objects.hashCode(this.notificationTitle)) * 31) + Objects.hashCode(this.notificationText)) * 31 + Objects.hashCode(this.notificationIconResourceName);
    }

    public String toString() {
        return "AndroidForegroundServiceOptionsMessage(notificationTitle=" + this.notificationTitle + ", notificationText=" + this.notificationText + ", notificationIconResourceName=" + this.notificationIconResourceName + ")";
    }
}
