/*
 * Lists campus posts, one row per entry, with the post name on the first line and its time span
 * below it. The base section view calls describe for each row's text and onItemClick on a tap,
 * which goes to the listener if one is set.
 */
package com.taldatix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taldatix.app.Item.MyResumeCollegeJobItem;

/**
 * The resume page's 在校经历 (campus post) entries.
 */
public class NewResumeCollegeView extends NewResumeSectionView<MyResumeCollegeJobItem> {
    public interface OnItemClickListener {
        void onItemClick(View view, MyResumeCollegeJobItem collegeJob);
    }

    private OnItemClickListener listener;

    public NewResumeCollegeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String describe(MyResumeCollegeJobItem collegeJob) {
        // Values are read by key from the item; period joins start and end with " - ", so a start
        // of A and an end of B show as "A - B".
        return collegeJob.get("job_name") + "\n" + period(collegeJob.get("start_time"), collegeJob.get("end_time"));
    }

    @Override
    protected void onItemClick(View view, MyResumeCollegeJobItem collegeJob) {
        if (listener != null) {
            listener.onItemClick(view, collegeJob);
        }
    }
}
