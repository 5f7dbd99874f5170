/*
 * Lists education entries, one row per school: school, major and degree on the first line,
 * separated by two spaces, and the study period on the second. Rows come from the base section
 * view, and a tap reaches the listener through onItemClick.
 */
package com.taldatix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taldatix.app.Item.MyResumeEduItem;

/**
 * The resume page's 教育背景 (education) entries.
 */
public class NewResumeEduView extends NewResumeSectionView<MyResumeEduItem> {
    public interface OnItemClickListener {
        void onItemClick(View view, MyResumeEduItem edu);
    }

    private OnItemClickListener listener;

    public NewResumeEduView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String describe(MyResumeEduItem edu) {
        // Fields are read by key from the item. Concatenation turns a missing value into the text
        // "null" instead of failing.
        return edu.get("school") + "  " + edu.get("major") + "  " + edu.get("degree") + "\n"
                + period(edu.get("start_time"), edu.get("end_time"));
    }

    @Override
    protected void onItemClick(View view, MyResumeEduItem edu) {
        if (listener != null) {
            listener.onItemClick(view, edu);
        }
    }
}
