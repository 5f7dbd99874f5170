/*
 * Stand-in for the IM library's avatar view (the IM library is not served here): shows the image
 * at a URL through Universal Image Loader, or the default image when there is none; corners are
 * not rounded.
 */
package com.mogujie.tt.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class IMBaseImageView extends ImageView {
    private int defaultImageRes;

    public IMBaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageRes(int resId) {
        defaultImageRes = resId;
    }

    public void setCorner(int corner) {
    }

    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(defaultImageRes);
        } else {
            ImageLoader.getInstance().displayImage(url, this);
        }
    }
}
