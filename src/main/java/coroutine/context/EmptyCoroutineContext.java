/*
 * Empty coroutine context kept as the Serializable singleton INSTANCE; each operation leaves the
 * other side as it is, so fold returns its seed, plus returns its argument and minusKey returns
 * this.
 */
package coroutine.context;

import functions.TwoArgFunction;

import checks.ArgChecks;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public final Object fold(Object initial, TwoArgFunction operation) {
        return initial;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        ArgChecks.requireParamNotNull(coroutineContext, "context");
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
        ArgChecks.requireParamNotNull(coroutineContextKey, "key");
        // Lookup never finds anything, yet a null key is still rejected before null is returned.
        return null;
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContextKey coroutineContextKey) {
        ArgChecks.requireParamNotNull(coroutineContextKey, "key");
        return this;
    }

    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
