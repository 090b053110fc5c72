/*
 * Empty coroutine context kept as the Serializable singleton INSTANCE; each operation leaves the
 * other side as it is, so fold returns its seed, plus returns its argument and minusKey returns
 * this.
 */
package coroutine.context;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return initial;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        Intrinsics.checkNotNullParameter(coroutineContext, "context");
        return coroutineContext;
    }

    /**
     * A constant 0 fits a context with no contents; equals is not overridden, so equality stays
     * identity.
     */
    public final int hashCode() {
        return 0;
    }

    @Override
    public final CoroutineContextElement get(CoroutineContextKey coroutineContextKey) {
        Intrinsics.checkNotNullParameter(coroutineContextKey, "key");
        // Lookup never finds anything, yet a null key is still rejected before null is returned.
        return null;
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContextKey coroutineContextKey) {
        Intrinsics.checkNotNullParameter(coroutineContextKey, "key");
        return this;
    }

    public final String toString() {
        return "EmptyCoroutineContext";
    }

    // Deserializing hands back INSTANCE, so the identity checks against it still hold.
    private Object readResolve() {
        return INSTANCE;
    }
}
