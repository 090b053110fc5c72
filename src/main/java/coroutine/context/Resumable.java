/*
 * A continuation of the project's own coroutine core: it has a context and is resumed with a
 * result, which is a value or a kotlin.Result failure.
 */
package coroutine.context;

public interface Resumable {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
