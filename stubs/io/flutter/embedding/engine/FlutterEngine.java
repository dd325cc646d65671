// Stand-in for Flutter's embedding (no registry serves it): holds the Dart link, the plug-ins and
// the activity they are attached to, and hands activity results to the plug-ins' listeners.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final List<ActivityResultListener> resultListeners = new ArrayList<>();
    private Activity activity;

    private final ActivityPluginBinding activityBinding = new ActivityPluginBinding() {
        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void addActivityResultListener(ActivityResultListener listener) {
            resultListeners.add(listener);
        }

        @Override
        public void removeActivityResultListener(ActivityResultListener listener) {
            resultListeners.remove(listener);
        }
    };

    private final PluginRegistry registry;

    public FlutterEngine(Context context) {
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor);
        // Flutter's registry skips a plug-in whose class is already registered, but this stub adds
        // and attaches a repeat again.
        registry = plugin -> {
            plugins.add(plugin);
            plugin.onAttachedToEngine(pluginBinding);
            if (activity != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        };
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return registry;
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        for (FlutterPlugin plugin : new ArrayList<>(plugins)) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    public void detachFromActivity() {
        for (FlutterPlugin plugin : new ArrayList<>(plugins)) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        activity = null;
    }

    public void destroy() {
        for (FlutterPlugin plugin : new ArrayList<>(plugins)) {
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.clear();
    }

    /** Hands the result to each listener until one of them takes it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Flutter's engine offers the result to every listener and returns true if any took it;
        // this stub stops at the first that does, so later listeners never see it.
        for (ActivityResultListener listener : new ArrayList<>(resultListeners)) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }
}
