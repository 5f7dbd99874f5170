package com.taldatix.photoviewer.photoview;

import android.widget.ImageView;

/**
 * Only the view is passed, since the tap missed the drawable.
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive when the user taps on a photo matrix outside of
     * the draw bounds.
     *
     * @param imageView - View the user tapped.
     */
    void onOutsidePhotoTap(ImageView imageView);

}
