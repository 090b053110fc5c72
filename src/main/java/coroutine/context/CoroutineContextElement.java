/*
 * A coroutine context entry that is itself a context holding only itself under its key. The static
 * methods are the defaults that elements use for plus, get and minusKey.
 */
package coroutine.context;

public interface CoroutineContextElement extends CoroutineContext {
    CoroutineContextKey getKey();

    // Adds context on top of element: an entry of context replaces one of element with the same key.
    static CoroutineContext plus(CoroutineContextElement element, CoroutineContext context) {
        return CombinedContext.combine(element, context);
    }

    static CoroutineContextElement get(CoroutineContextElement element, CoroutineContextKey key) {
        return element.getKey() == key ? element : null;
    }

    static CoroutineContext minusKey(CoroutineContextElement element, CoroutineContextKey key) {
        return element.getKey() == key ? EmptyCoroutineContext.INSTANCE : element;
    }
}
