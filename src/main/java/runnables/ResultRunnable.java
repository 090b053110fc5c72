/*
 * Hands a background job's outcome to its reply on the thread that runs it: id 18 answers with the
 * value, id 19 answers with an error carrying the exception's message.
 */
package runnables;

import reply.ReplyResult;

public final class ResultRunnable implements Runnable {
    public final int id;
    public final ReplyResult result;
    public final Object value;

    public ResultRunnable(int id, ReplyResult result, Object value) {
        this.id = id;
        this.result = result;
        this.value = value;
    }

    @Override
    public final void run() {
        if (id == 18) {
            result.success(value);
        } else {
            Exception error = (Exception) value;
            result.error("trim_failed", error.getMessage(), null);
        }
    }
}
