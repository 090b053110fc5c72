/*
 * A TransformResult wrapping the ExportResult export result; equality and hash follow that result alone,
 * through D2.h_2.a and its own hashCode.
 */
package app.transcoder;

import androidx.media3.transformer.ExportResult;
import kotlin.jvm.internal.Intrinsics;

public final class Success extends TransformResult {
    public final ExportResult exportResult;

    public Success(ExportResult exportResult) {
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

        return Intrinsics.areEqual(this.exportResult, success.exportResult);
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
