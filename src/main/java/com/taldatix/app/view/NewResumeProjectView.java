/*
 * Lists project entries as rows: the project and the position held, separated by two spaces, then
 * the time span. The base section view builds each row from describe and sends taps to the
 * listener through onItemClick.
 */
package com.taldatix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taldatix.app.Item.MyResumeProExpItem;

/**
 * The resume page's 项目经验 (project) entries.
 */
public class NewResumeProjectView extends NewResumeSectionView<MyResumeProExpItem> {
    public interface OnItemClickListener {
        void onItemClick(View view, MyResumeProExpItem project);
    }

    private OnItemClickListener listener;

    public NewResumeProjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String describe(MyResumeProExpItem project) {
        // With start A and end B, the second line reads "A - B".
        return project.getProjectName() + "  " + project.getPositionName() + "\n"
                + period(project.getStartTime(), project.getEndTime());
    }

    @Override
    protected void onItemClick(View view, MyResumeProExpItem project) {
        if (listener != null) {
            listener.onItemClick(view, project);
        }
    }
}
