/*
 * Base for context elements that each act as a one-entry context, keyed by the key fixed at
 * construction; plus, get and minusKey hand this element to static calls on a shared class instead
 * of working locally.
 */
package coroutine.context;

import kotlin.jvm.functions.Function2;

public abstract class AbstractCoroutineContextElement implements CoroutineContextElement {
    public final CoroutineContextKey key;

    public AbstractCoroutineContextElement(CoroutineContextKey coroutineContextKey) {
        super();
        this.key = coroutineContextKey;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        // A single element is folded in one step, so the result is exactly operation(initial,
        // this).
        return operation.invoke(initial, this);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        return CoroutineContextElement.plus(this, coroutineContext);
    }

    @Override
    public final CoroutineContextKey getKey() {
        return this.key;
    }

    @Override
    public CoroutineContextElement get(CoroutineContextKey coroutineContextKey) {
        return CoroutineContextElement.get(this, coroutineContextKey);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContextKey coroutineContextKey) {
        return CoroutineContextElement.minusKey(this, coroutineContextKey);
    }
}
