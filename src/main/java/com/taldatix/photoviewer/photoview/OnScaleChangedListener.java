/*
 * Reports each scale change together with the focus point of the scaling.
 */
package com.taldatix.photoviewer.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
