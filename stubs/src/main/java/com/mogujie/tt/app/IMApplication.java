/*
 * Stand-in for the IM library's Application base (the IM library is not served here): keeps the
 * application so the library's helpers can reach its resources.
 */
package com.mogujie.tt.app;

import android.app.Application;

public class IMApplication extends Application {
    static Application app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static Application get() {
        return app;
    }
}
