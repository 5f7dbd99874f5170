package com.taldatix.app.widget.datapicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * The date picker of the basic-information date popup.
 */
public class MyDatePicker extends DatePicker {
    public MyDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
