// Stand-in for Flutter's FlutterEngine (Flutter can't be had here): no Dart runs; it holds only
// its plugin registry (getPlugins()), where the app's MainActivity finds its NetPlugin.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final PluginRegistry plugins = new PluginRegistry();

    public FlutterEngine(Context context) {
    }

    /** The engine's plugins. */
    public PluginRegistry getPlugins() {
        return plugins;
    }
}
