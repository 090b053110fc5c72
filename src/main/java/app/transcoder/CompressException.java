/*
 * An unchecked exception holding a code that ArgChecks checks, a message and details. The
 * superclass gets no text, so getMessage returns only the stored message field.
 */
package app.transcoder;

import kotlin.jvm.internal.Intrinsics;

public final class CompressException extends RuntimeException {
    public final String code;
    public final String message;
    public final Object details;

    public CompressException(String code, String message, String details) {
        super();
        Intrinsics.checkNotNullParameter(code, "code");
        this.code = code;
        this.message = message;
        this.details = details;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }
}
