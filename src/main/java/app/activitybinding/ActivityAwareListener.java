/*
 * Callbacks for following an activity binding through attach, config-change detach and reattach,
 * and final detach.
 */
package app.activitybinding;

public interface ActivityAwareListener {
    void onAttachedToActivity(ActivityBinding bind);
    void onDetachedFromActivityForConfigChanges();
    void onReattachedToActivityForConfigChanges(ActivityBinding bind);
    void onDetachedFromActivity();
}
