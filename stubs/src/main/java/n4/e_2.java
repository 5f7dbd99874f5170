// Stand-in for Flutter's FlutterActivity under its obfuscated name n4.e_2 (Flutter can't be had
// here): onCreate takes the engine from a() (provideFlutterEngine; a new one if it gives none),
// has e() (configureFlutterEngine) set it up, and shows an empty view where Flutter would draw.
package n4;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class e_2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterEngine engine = a(this);
        e(engine != null ? engine : new FlutterEngine(this));
        setContentView(new FrameLayout(this));
    }

    public FlutterEngine a(e_2 activity) {
        return null;
    }

    public void e(FlutterEngine flutterEngine) {
    }
}
