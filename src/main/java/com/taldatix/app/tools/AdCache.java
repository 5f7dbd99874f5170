/*
 * Keeps one shared launch-screen ad in memory. load posts to the ad/launch api with no body. When
 * the reply names an image, load fetches that picture through the image loader. The reply's text
 * and id are stored only once the picture arrives, together with the bitmap, so the getters give
 * either the earlier ad or the new one whole. onAdClick reports the stored id to the ad/click api.
 */
package com.taldatix.app.tools;

import android.graphics.Bitmap;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONObject;

/**
 * The launch screen's ad: its text and picture, loaded from the server for the next launch.
 */
public class AdCache {
    private static final AdCache instance = new AdCache();
    private Bitmap bitmap;
    private String text, id;

    public static AdCache getInstance() {
        return instance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getText() {
        return text;
    }

    public void load() {
        RequestManager.getInstance().addRequest(new JsonPostRequest(new ApiEndpoint("ad/launch").getUrl(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // A reply without an image leaves the cached ad untouched.
                        if (!response.has("image")) return;
                        ImageLoader.getInstance().loadImage(response.optString("image"), new ImageLoadingListener() {
                            public void onLoadingStarted(String uri, View view) {
                            }

                            public void onLoadingFailed(String uri, View view, FailReason reason) {
                            }

                            // Text and id are taken here rather than in onResponse, so they change
                            // together with the bitmap; a failed or cancelled picture load keeps
                            // the previous ad.
                            public void onLoadingComplete(String uri, View view, Bitmap loaded) {
                                text = response.optString("text");
                                id = response.optString("id");
                                bitmap = loaded;
                            }

                            public void onLoadingCancelled(String uri, View view) {
                            }
                        });
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
    }

    /** Tells the server the shown ad was opened. */
    public void onAdClick() {
        // Without a bitmap no ad has been stored and id is still null, so nothing is reported.
        if (bitmap == null) return;
        RequestManager.getInstance().addRequest(new JsonPostRequest(new ApiEndpoint("ad/click").addParam("id", id).getUrl(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, null));
    }
}
