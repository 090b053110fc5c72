/*
 * Stand-in for Flutter's plugin binding (the engine is not served): the application context and
 * the engine's messenger that a plugin is attached with.
 */
package plugin;

import android.content.Context;

import messaging.BinaryMessenger;

public final class FlutterPluginBinding {
    public final Context applicationContext;
    public final BinaryMessenger binaryMessenger;

    public FlutterPluginBinding(Context applicationContext, BinaryMessenger binaryMessenger) {
        this.applicationContext = applicationContext;
        this.binaryMessenger = binaryMessenger;
    }
}
