/*
 * The context that plus returns for two or more elements: a left context with one element added,
 * folded left to right and searched from the newest element back.
 */
package coroutine.context;

import kotlin.jvm.functions.Function2;

public final class CombinedContext implements CoroutineContext {
    public final CoroutineContext left;
    public final CoroutineContextElement element;

    public CombinedContext(CoroutineContext left, CoroutineContextElement element) {
        this.left = left;
        this.element = element;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return operation.invoke(left.fold(initial, operation), element);
    }

    @Override
    public CoroutineContext plus(CoroutineContext coroutineContext) {
        return combine(this, coroutineContext);
    }

    // Folds each element of added onto base, so an element of added replaces one with its key.
    public static CoroutineContext combine(CoroutineContext base, CoroutineContext added) {
        return (CoroutineContext) added.fold(base, (acc, entry) -> {
            CoroutineContext removed = ((CoroutineContext) acc).minusKey(((CoroutineContextElement) entry).getKey());
            return removed == EmptyCoroutineContext.INSTANCE ? entry : new CombinedContext(removed, (CoroutineContextElement) entry);
        });
    }

    @Override
    public CoroutineContextElement get(CoroutineContextKey key) {
        CoroutineContextElement found = element.get(key);
        return found != null ? found : left.get(key);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContextKey key) {
        if (element.get(key) != null) {
            return left;
        }
        CoroutineContext newLeft = left.minusKey(key);
        if (newLeft == left) {
            return this;
        }
        return newLeft == EmptyCoroutineContext.INSTANCE ? element : new CombinedContext(newLeft, element);
    }
}
