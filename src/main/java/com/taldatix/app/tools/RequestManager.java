package com.taldatix.app.tools;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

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
        // the queue Volley.newRequestQueue makes, without its pre-Gingerbread HttpClient branch
        queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        queue.start();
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
