/*
 * Lists internship entries, one row each, with the company and position on the first line and the
 * time span on the second. The base section view builds the rows, and a tap is handed to the
 * listener set here, if there is one.
 */
package com.taldatix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taldatix.app.Item.MyResumeJobExpItem;

/**
 * The resume page's 实习经验 (internship) entries.
 */
public class NewResumeJobView extends NewResumeSectionView<MyResumeJobExpItem> {
    public interface OnItemClickListener {
        void onItemClick(View view, MyResumeJobExpItem job);
    }

    private OnItemClickListener listener;

    public NewResumeJobView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String describe(MyResumeJobExpItem job) {
        // The two times pass through period, which puts " - " between start and end.
        return job.get("company_name") + "  " + job.get("position_name") + "\n"
                + period(job.get("start_time"), job.get("end_time"));
    }

    @Override
    protected void onItemClick(View view, MyResumeJobExpItem job) {
        if (listener != null) {
            listener.onItemClick(view, job);
        }
    }
}
