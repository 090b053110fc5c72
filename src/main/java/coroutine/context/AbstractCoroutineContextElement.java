/*
 * Base for context elements that each act as a one-entry context, keyed by the key fixed at
 * construction; plus, get and minusKey hand this element to static calls on a shared class instead
 * of working locally.
 */
package coroutine.context;

import functions.TwoArgFunction;

public abstract class AbstractCoroutineContextElement implements CoroutineContextElement {
    public final CoroutineContextKey key;

    public AbstractCoroutineContextElement(CoroutineContextKey coroutineContextKey) {
        super();
        this.key = coroutineContextKey;
    }

    @Override
    public final Object fold(Object initial, TwoArgFunction operation) {
        // A single element is folded in one step, so the result is exactly operation(initial,
        // this).
        return operation.invoke(initial, this);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        return androidx.datastore.preferences.protobuf.d_2.F(this, coroutineContext);
    }

    @Override
    public final CoroutineContextKey getKey() {
        return this.key;
    }

    @Override
    public CoroutineContextElement get(CoroutineContextKey coroutineContextKey) {
        return androidx.datastore.preferences.protobuf.d_2.w(this, coroutineContextKey);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContextKey coroutineContextKey) {
        return androidx.datastore.preferences.protobuf.d_2.C(this, coroutineContextKey);
    }
}
