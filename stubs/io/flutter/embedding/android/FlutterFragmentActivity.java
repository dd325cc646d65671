// Stand-in for Flutter's embedding (no registry serves it): an activity that creates its engine,
// lets the app configure it (the app's generated plug-in registrant by default), attaches the
// plug-ins to itself and hands them its activity results.
package io.flutter.embedding.android;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        flutterEngine.attachToActivity(this);
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** Registers the plug-ins that the app's generated registrant names, as the build tool would. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Plug-ins could not be registered", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        flutterEngine.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        flutterEngine.detachFromActivity();
        flutterEngine.destroy();
        super.onDestroy();
    }
}
