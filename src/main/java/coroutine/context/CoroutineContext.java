/*
 * Contract for coroutine contexts: fold over entries, combine with plus, look up by key, remove by
 * key.
 */
package coroutine.context;

import kotlin.jvm.functions.Function2;

public interface CoroutineContext {
    Object fold(Object initial, Function2 operation);

    CoroutineContext plus(CoroutineContext coroutineContext);

    CoroutineContextElement get(CoroutineContextKey coroutineContextKey);

    CoroutineContext minusKey(CoroutineContextKey coroutineContextKey);
}
