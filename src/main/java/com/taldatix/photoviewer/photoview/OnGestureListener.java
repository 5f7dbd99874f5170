/*
 * Receives drag deltas, fling velocities and scale factors with their focus point.
 */
package com.taldatix.photoviewer.photoview;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
