// Stand-in for Flutter's embedding (no registry serves it): the engine's plug-ins.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
