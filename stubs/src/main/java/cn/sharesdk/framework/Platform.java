/*
 * Stand-in for ShareSDK (not served here). A platform shares through its client app: when the
 * client is not installed the listener gets onError, as the real SDK reports it; otherwise the
 * share is recorded in ShareSDK.getShared() and the listener gets onComplete. Nothing is sent.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private final String clientPackage;
    private PlatformActionListener platformActionListener;

    protected Platform(Context context, String name, String clientPackage) {
        this.context = context;
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        platformActionListener = listener;
    }

    public void share(ShareParams params) {
        PlatformActionListener listener = platformActionListener;
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, new IllegalStateException(clientPackage + " is not installed"));
            }
            return;
        }
        // Records the share in memory and reports success without sending anything, unlike
        // ShareSDK, which hands the content on to the platform to be shared.
        ShareSDK.getShared().add(new Object[]{name, params});
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {
        private int contentType;
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
