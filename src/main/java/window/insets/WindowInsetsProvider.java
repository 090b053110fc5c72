/*
 * Reads the current window insets from the given context's WindowManager and wraps them in a
 * WindowInsetsWrapper; the class holds no state and is used through its INSTANCE.
 */
package window.insets;

import compat.WindowInsetsWrapper;

import checks.ArgChecks;

import android.content.Context;
import android.view.WindowInsets;
import android.view.WindowManager;

public final class WindowInsetsProvider {
    public static final WindowInsetsProvider INSTANCE = new WindowInsetsProvider();

    public final WindowInsetsWrapper currentInsets(Context context) {
        ArgChecks.requireParamNotNull(context, "context");
        // getCurrentWindowMetrics exists only from API level 30, so callers must not reach this on
        // older devices.
        WindowInsets windowInsets = context.getSystemService(WindowManager.class).getCurrentWindowMetrics().getWindowInsets();
        ArgChecks.requireValueNotNull(windowInsets, "context.getSystemService\u2026indowMetrics.windowInsets");
        return new WindowInsetsWrapper(windowInsets);
    }
}
