/*
 * Contract for coroutine contexts: fold over entries, combine with plus, look up by key, remove by
 * key.
 */
package coroutine.context;

import functions.TwoArgFunction;

public interface CoroutineContext {
    Object fold(Object initial, TwoArgFunction operation);

    CoroutineContext plus(CoroutineContext coroutineContext);

    CoroutineContextElement get(CoroutineContextKey coroutineContextKey);

    CoroutineContext minusKey(CoroutineContextKey coroutineContextKey);
}
