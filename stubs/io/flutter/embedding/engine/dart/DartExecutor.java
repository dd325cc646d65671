// Stand-in for Flutter's embedding (no registry serves it): the engine's link to the Dart side.
// No Dart VM runs; whoever plays the Dart side sends calls with send() and hears the app's calls
// through its DartHandler.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    public interface DartHandler {
        void onAppCall(String channel, MethodCall call, MethodChannel.Result callback);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartHandler dartHandler;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeDart(String channel, MethodCall call, MethodChannel.Result callback) {
        if (dartHandler != null) {
            dartHandler.onAppCall(channel, call, callback);
        } else if (callback != null) {
            callback.notImplemented();
        }
    }

    public void setDartHandler(DartHandler dartHandler) {
        this.dartHandler = dartHandler;
    }

    /** A call from the Dart side to the handler registered for the channel's name. */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
