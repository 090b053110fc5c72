/*
 * Stand-in for Flutter's activity binding (the engine is not served): the activity that a plugin
 * is attached to.
 */
package app.activitybinding;

import android.app.Activity;

public final class ActivityBinding {
    public final Activity activity;

    public ActivityBinding(Activity activity) {
        this.activity = activity;
    }
}
