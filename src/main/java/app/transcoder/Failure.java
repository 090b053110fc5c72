/*
 * A TransformResult holding the e1.W_2 exception of a failed run; equality and hash depend on that
 * exception alone.
 */
package app.transcoder;

public final class Failure extends TransformResult {
    public final e1.W_2 exception;

    public Failure(e1.W_2 exception) {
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

        return D2.h_2.a(this.exception, failure.exception);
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
