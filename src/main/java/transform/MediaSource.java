/*
 * The running transform of one compression; cancel stops it.
 */
package transform;

public interface MediaSource {
    void cancel();
}
