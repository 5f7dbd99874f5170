/*
 * Stand-in for the IM library's message input box (the IM library is not served here): a plain
 * text box.
 */
package com.mogujie.tt.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditView extends EditText {
    public CustomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
