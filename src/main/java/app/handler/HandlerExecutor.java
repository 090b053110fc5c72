/*
 * Executor that runs each task by posting it to one Android Handler, so tasks run on that
 * handler's looper thread.
 */
package app.handler;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
    public final int mode;

    public final Handler handler;

    @Override
    public final void execute(Runnable runnable) {
        switch (this.mode) {
            case 0:
                // getClass() makes a null runnable fail with NullPointerException before anything
                // is posted.
                runnable.getClass();
                Handler handler = this.handler;
                // post returns false when the message cannot be queued, for instance while the
                // looper is quitting; that refusal is reported as RejectedExecutionException, as
                // Executor expects.
                if (!handler.post(runnable)) {
                    throw new RejectedExecutionException(handler + " is shutting down");
                }
                break;
            default:
                runnable.getClass();
                Handler handler2 = this.handler;
                if (!handler2.post(runnable)) {
                    throw new RejectedExecutionException(handler2 + " is shutting down");
                }
                break;
        }
    }

    public HandlerExecutor(Handler handler, int mode) {
        super();
        this.mode = mode;
        this.handler = handler;
    }
}
