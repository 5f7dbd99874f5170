/*
 * Posts to app/version and compares the answer's version_code with the versionCode of the
 * installed package. When the server's code is higher, it shows a dialog with the server's
 * message. Accepting the dialog queues the answer's url with DownloadManager. The stored context
 * builds the toast and the dialog when the answer arrives and fetches the download service.
 */
package com.taldatix.app.tools;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Asks the server for the latest version; a newer one is offered and, when accepted, downloaded
 * with DownloadManager (HomeActivity installs it when the download completes).
 */
public class UpgradeChecker {
    private final Context context;

    public UpgradeChecker(Context context) {
        this.context = context;
    }

    /** showLatest: also tell the user when there is no newer version. */
    public void checkUpdate(final boolean showLatest) {
        RequestManager.getInstance().addRequest(new JsonPostRequest(new ApiEndpoint("app/version").getUrl(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing version_code reads as 0, which is never above the installed
                        // code. For example, a server code of 12 against an installed code of 11
                        // offers the update, while 11 against 11 only toasts when showLatest is
                        // set.
                        if (response.optInt("version_code") > currentVersion()) {
                            offer(response.optString("message"), response.optString("url"));
                        } else if (showLatest) {
                            CommonUtils.showToast("已是最新版本", context);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
    }

    private int currentVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app cannot find its own package, the code falls back to 0, so any positive
            // server code then offers the update.
            return 0;
        }
    }

    private void offer(String message, final String url) {
        new AlertDialog.Builder(context).setTitle("发现新版本").setMessage(message)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        // The download request keeps DownloadManager's default destination and
                        // notification.
                        manager.enqueue(new DownloadManager.Request(Uri.parse(url)));
                    }
                }).setNegativeButton("以后再说", null).show();
    }
}
