// Stand-in for Flutter's engine plugin registry (Flutter can't be had here): the plugins added to
// an engine, by plugin class. Flutter's takes FlutterPlugin objects; this one takes any object,
// as the app's NetPlugin is a plain class here.
package io.flutter.embedding.engine.plugins;

import java.util.HashMap;
import java.util.Map;

public class PluginRegistry {
    private final Map<Class<?>, Object> plugins = new HashMap<>();

    public void add(Object plugin) {
        plugins.put(plugin.getClass(), plugin);
    }

    /** The plugin of this class, or null. */
    public Object get(Class<?> pluginClass) {
        return plugins.get(pluginClass);
    }
}
