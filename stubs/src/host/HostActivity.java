/*
 * Stand-in for FlutterActivity (the Flutter engine is not served): an Activity that makes one
 * engine with a messenger when it is created and calls configureFlutterEngine with it once. The
 * engine attaches plugins to its messenger, tells plugins that follow activities about this one,
 * and detaches them all when the activity is destroyed.
 */
package host;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.activitybinding.ActivityAwareListener;
import app.activitybinding.ActivityBinding;
import messaging.BinaryMessenger;
import plugin.FlutterPlugin;
import plugin.FlutterPluginBinding;

public class HostActivity extends Activity {
    public final class Engine {
        public final BinaryMessenger binaryMessenger = new BinaryMessenger();
        public final List<FlutterPlugin> plugins = new ArrayList<>();

        public void addPlugin(FlutterPlugin plugin) {
            plugins.add(plugin);
            plugin.onAttachedToEngine(new FlutterPluginBinding(getApplicationContext(), binaryMessenger));
            if (plugin instanceof ActivityAwareListener) {
                ((ActivityAwareListener) plugin).onAttachedToActivity(new ActivityBinding(HostActivity.this));
            }
        }
    }

    public Engine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new Engine();
        configureFlutterEngine(engine);
    }

    public void configureFlutterEngine(Engine engine) {
    }

    @Override
    protected void onDestroy() {
        for (FlutterPlugin plugin : engine.plugins) {
            if (plugin instanceof ActivityAwareListener) {
                ((ActivityAwareListener) plugin).onDetachedFromActivity();
            }
            plugin.onDetachedFromEngine(new FlutterPluginBinding(getApplicationContext(), engine.binaryMessenger));
        }
        super.onDestroy();
    }
}
