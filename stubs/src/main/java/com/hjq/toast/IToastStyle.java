/*
 * Stand-in for the com.hjq.toast library (not served here): the style interface that the
 * app's ToastSystemStyle implements.
 */
package com.hjq.toast;

public interface IToastStyle {
    int getCornerRadius();
    float getTextSize();
    int getMaxLines();
    int getPaddingStart();
    int getPaddingTop();
    int getPaddingEnd();
    int getPaddingBottom();
    int getBackgroundColor();
    int getTextColor();
    int getGravity();
    int getXOffset();
    int getYOffset();
    int getZ();
}
