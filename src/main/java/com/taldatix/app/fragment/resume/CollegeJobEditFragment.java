/*
 * Campus-post editor with four fields, where only the job name is required. getEntryId reads the
 * id from a MyResumeCollegeJobItem so the base class loads that entry and offers delete for it.
 */
package com.taldatix.app.fragment.resume;

import android.os.Parcelable;

import com.taldatix.app.Item.MyResumeCollegeJobItem;

/**
 * Edits an entry of the resume's 在校经历 (campus posts).
 */
public class CollegeJobEditFragment extends SectionEditFragment {
    public CollegeJobEditFragment() {
        super("collegeJob", "在校经历", 1, "job_name", "职务名称",
                "start_time", "开始时间", "end_time", "结束时间", "detail", "经历描述");
    }

    @Override
    protected int getEntryId(Parcelable item) {
        return ((MyResumeCollegeJobItem) item).getId();
    }
}
