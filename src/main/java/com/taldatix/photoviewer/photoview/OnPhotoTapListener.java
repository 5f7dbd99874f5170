package com.taldatix.photoviewer.photoview;

import android.widget.ImageView;

/**
 * The position is relative to the drawable, not the view. OnViewTapListener reports view-relative
 * positions.
 */
public interface OnPhotoTapListener {

    /**
     * A callback to receive where the user taps on a photo.
     *
     * @param view - View the user tapped.
     * @param x    - where the user tapped from the left of the Drawable, as percentage
     *             of the Drawable width.
     * @param y    - where the user tapped from the top of the Drawable, as
     *             percentage of the Drawable height.
     */
    void onPhotoTap(ImageView view, float x, float y);

}
