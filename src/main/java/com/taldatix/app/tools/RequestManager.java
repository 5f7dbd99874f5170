package com.taldatix.app.tools;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class RequestManager {
    private static final RequestManager instance = new RequestManager();
    private RequestQueue queue;

    public static RequestManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    public void addRequest(Request<?> request) {
        request.setTag(this);
        queue.add(request);
    }

    /** Cancels every request still waiting or running. */
    public void cancelAll() {
        queue.cancelAll(this);
    }

    public void release() {
        queue.stop();
    }
}
