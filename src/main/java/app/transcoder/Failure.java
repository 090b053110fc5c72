/*
 * A TransformResult holding the ExportException exception of a failed run; equality and hash depend on that
 * exception alone.
 */
package app.transcoder;

import androidx.media3.transformer.ExportException;
import kotlin.jvm.internal.Intrinsics;

public final class Failure extends TransformResult {
    public final ExportException exception;

    public Failure(ExportException exception) {
        this.exception = exception;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Failure)) {
            return false;
        }

        Failure failure = (Failure) obj;

        return Intrinsics.areEqual(this.exception, failure.exception);
    }

    @Override
    public final int hashCode() {
        // Calls exception.hashCode(), so a Failure built with null cannot be hashed.
        return this.exception.hashCode();
    }

    public String toString() {
        return "Failure(exception=" + this.exception + ")";
    }
}
