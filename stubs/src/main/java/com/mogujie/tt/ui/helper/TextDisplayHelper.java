/*
 * Stand-in for the IM library's text formatter (the IM library is not served here): the library
 * turns its emoji codes into images; this IM has no emoji set, so a text shows as it is.
 */
package com.mogujie.tt.ui.helper;

import android.content.Context;

public class TextDisplayHelper {
    private static final TextDisplayHelper instance = new TextDisplayHelper();

    public static TextDisplayHelper getInstance(Context context) {
        return instance;
    }

    public CharSequence format(String text) {
        return text;
    }
}
