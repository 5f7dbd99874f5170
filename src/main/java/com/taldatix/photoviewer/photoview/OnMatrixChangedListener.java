package com.taldatix.photoviewer.photoview;

import android.graphics.RectF;

/**
 * Called each time the display matrix changes, with the drawable's resulting bounds.
 */
public interface OnMatrixChangedListener {

    /**
     * Callback for when the Matrix displaying the Drawable has changed.
     *
     * @param rect - Rectangle displaying the Drawable's new bounds.
     */
    void onMatrixChanged(RectF rect);

}
