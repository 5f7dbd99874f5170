package com.taldatix.photoviewer.photoview;

/**
 * Carries no position or view, only the fact that the finger lifted.
 */
public interface OnViewFingerUpListener {

    /**
     * Callback for when the finger is up
     */
    void onViewFingerUp();

}
