/*
 * Stand-in for Flutter's plugin interface (the engine is not served).
 */
package plugin;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);
}
