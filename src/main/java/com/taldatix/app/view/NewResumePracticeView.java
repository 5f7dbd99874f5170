/*
 * Lists practice entries, one row each, with the practice name above its start-to-end span. The
 * base section view supplies the rows and the tap wiring, and onItemClick passes the tap on to the
 * listener.
 */
package com.taldatix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taldatix.app.Item.MyResumePracticeItem;

/**
 * The resume page's 实践经验 (practice) entries.
 */
public class NewResumePracticeView extends NewResumeSectionView<MyResumePracticeItem> {
    public interface OnItemClickListener {
        void onItemClick(View view, MyResumePracticeItem practice);
    }

    private OnItemClickListener listener;

    public NewResumePracticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String describe(MyResumePracticeItem practice) {
        // Reads typed getters, and period puts " - " between the start and end times.
        return practice.getPracticeName() + "\n" + period(practice.getStartTime(), practice.getEndTime());
    }

    @Override
    protected void onItemClick(View view, MyResumePracticeItem practice) {
        if (listener != null) {
            listener.onItemClick(view, practice);
        }
    }
}
