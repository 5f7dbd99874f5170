/*
 * Stand-in for the IM library's Application base (the IM library is not served here): keeps the
 * application so the library's helpers can reach its resources, and loads the IM database's seed
 * once for the app's run.
 */
package com.mogujie.tt.app;

import android.app.Application;

import com.mogujie.tt.DB.DBInterface;

public class IMApplication extends Application {
    static Application app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        DBInterface.instance().seed();
    }

    public static Application get() {
        return app;
    }
}
