/*
 * An ImageButton subclass whose one constructor hands its context and XML attributes straight to
 * ImageButton.
 */
package com.taldatix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class RotateImageButton extends ImageButton {
    public RotateImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
