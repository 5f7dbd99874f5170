package me.gujun.android.taggroup;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's tag group (the live list's history rows): the library's TagGroup, its tags tapped to
 * open the recording at that point.
 */
public class HaitouTagGroup extends TagGroup {
    public HaitouTagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
