package com.taldatix.photoviewer.photoview;

import android.view.View;

/**
 * The position is relative to the whole view, unlike OnPhotoTapListener, which uses the drawable.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a ImageView.
     *
     * @param view - View the user tapped.
     * @param x    - where the user tapped from the left of the ImageView, as percentage of the ImageView width.
     * @param y    - where the user tapped from the top of the ImageView, as percentage of the ImageView height.
     */
    void onViewTap(View view, float x, float y);

}
