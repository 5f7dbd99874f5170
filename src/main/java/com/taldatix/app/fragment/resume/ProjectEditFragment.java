package com.taldatix.app.fragment.resume;

import android.os.Parcelable;

import com.taldatix.app.Item.MyResumeProExpItem;

/**
 * Edits an entry of the resume's 项目经验 (projects).
 */
public class ProjectEditFragment extends SectionEditFragment {
    /**
     * Project editor with five fields, where only the project name is required. getEntryId reads
     * the id from a MyResumeProExpItem so the base class loads that entry and offers delete for
     * it.
     */
    public ProjectEditFragment() {
        super("proExp", "项目经验", 1, "project_name", "项目名称", "position_name", "担任职务",
                "start_time", "开始时间", "end_time", "结束时间", "detail", "项目描述");
    }

    @Override
    protected int getEntryId(Parcelable item) {
        return ((MyResumeProExpItem) item).getId();
    }
}
