// Stand-in for Flutter's embedding (no registry serves it): the messenger between the app and the
// Dart side. Here it routes method calls by channel name; no Dart VM runs.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers the handler that receives the calls sent to the channel, or removes it (null). */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from the app to the Dart side of the channel. */
    void invokeDart(String channel, MethodCall call, MethodChannel.Result callback);
}
