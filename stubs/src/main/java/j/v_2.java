// Stand-in for Flutter's FlutterEngineCache under its obfuscated name j.v_2 (Flutter can't be
// had here): b() is the process-wide cache, b its engines by id.
package j;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;

public final class v_2 {
    private static final v_2 instance = new v_2();

    public final Map<String, FlutterEngine> b = new HashMap<>();

    public static v_2 b() {
        return instance;
    }
}
