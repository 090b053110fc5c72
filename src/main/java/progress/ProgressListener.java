/*
 * Told when a running compression is cancelled, with the reason.
 */
package progress;

public interface ProgressListener {
    void onCancelled(String reason);
}
