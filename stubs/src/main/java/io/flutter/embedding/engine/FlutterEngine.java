// Stand-in for Flutter's FlutterEngine (Flutter can't be had here): no Dart runs; it holds only
// the plugin registry, under the obfuscated names the app's MainActivity reads (d, its map a).
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngine {
    /** The engine's plugins, by plugin class. */
    public final Plugins d = new Plugins();

    public FlutterEngine(Context context) {
    }

    public static final class Plugins {
        public final Map<Class<?>, Object> a = new HashMap<>();
    }
}
