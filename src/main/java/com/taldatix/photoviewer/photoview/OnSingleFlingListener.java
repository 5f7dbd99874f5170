package com.taldatix.photoviewer.photoview;

import android.view.MotionEvent;

/**
 * Lets a client handle a fling before default handling. Returning true consumes the event, per the
 * method's contract.
 */
public interface OnSingleFlingListener {

    /**
     * A callback to receive onFling event.
     *
     * @param e1        The first down motion event that started the fling.
     * @param e2        The move motion event that triggered the current onFling.
     * @param velocityX The velocity of this fling measured in pixels per second along the x axis.
     * @param velocityY The velocity of this fling measured in pixels per second along the y axis.
     * @return true if the event is consumed, else false.
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

}
