/*
 * Reads the current window insets from the given context's WindowManager and wraps them in a
 * WindowInsetsWrapper; the class holds no state and is used through its INSTANCE.
 */
package window.insets;

import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.WindowInsets;
import android.view.WindowManager;

public final class WindowInsetsProvider {
    public static final WindowInsetsProvider INSTANCE = new WindowInsetsProvider();

    public final WindowInsetsCompat currentInsets(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // getCurrentWindowMetrics exists only from API level 30, so callers must not reach this on
        // older devices.
        WindowInsets windowInsets = context.getSystemService(WindowManager.class).getCurrentWindowMetrics().getWindowInsets();
        Intrinsics.checkNotNullExpressionValue(windowInsets, "context.getSystemService\u2026indowMetrics.windowInsets");
        return WindowInsetsCompat.toWindowInsetsCompat(windowInsets);
    }
}
