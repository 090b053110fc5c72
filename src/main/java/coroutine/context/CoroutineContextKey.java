/*
 * Key that identifies one kind of element in a coroutine context.
 */
package coroutine.context;

public interface CoroutineContextKey {
}
