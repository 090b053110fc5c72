/*
 * A TransformResult wrapping the e1.Z_2 export result; equality and hash follow that result alone,
 * through D2.h_2.a and its own hashCode.
 */
package app.transcoder;

public final class Success extends TransformResult {
    public final e1.Z_2 exportResult;

    public Success(e1.Z_2 exportResult) {
        this.exportResult = exportResult;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Success)) {
            return false;
        }

        Success success = (Success) obj;

        return D2.h_2.a(this.exportResult, success.exportResult);
    }

    @Override
    public final int hashCode() {
        // Needs a non-null exportResult; hashing an instance built with null throws
        // NullPointerException.
        return this.exportResult.hashCode();
    }

    public String toString() {
        return "Success(exportResult=" + this.exportResult + ")";
    }
}
