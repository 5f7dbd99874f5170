// Stand-in for Flutter's FlutterActivity (Flutter can't be had here): onCreate takes the engine
// from provideFlutterEngine (a new one if it gives none), has configureFlutterEngine set it up, and
// shows an empty view where Flutter would draw.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterEngine engine = provideFlutterEngine(this);
        configureFlutterEngine(engine != null ? engine : new FlutterEngine(this));
        setContentView(new FrameLayout(this));
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
