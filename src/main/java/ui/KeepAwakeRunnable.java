/*
 * Runs on the UI thread for the keepAwake call: sets or clears the activity window's keep-screen-on
 * flag and then answers the call with null.
 */
package ui;

import android.app.Activity;
import android.view.WindowManager;

import reply.ReplyResult;

public final class KeepAwakeRunnable implements Runnable {
    public final boolean enabled;
    public final Activity activity;
    public final ReplyResult result;

    public KeepAwakeRunnable(boolean enabled, Activity activity, ReplyResult result) {
        this.enabled = enabled;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        if (enabled) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        result.success(null);
    }
}
