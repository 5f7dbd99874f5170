/*
 * Internship editor with five fields, where company and position name are required. getEntryId
 * reads the id from a MyResumeJobExpItem so the base class loads that entry and offers delete for
 * it.
 */
package com.taldatix.app.fragment.resume;

import android.os.Parcelable;

import com.taldatix.app.Item.MyResumeJobExpItem;

/**
 * Edits an entry of the resume's 实习经验 (internships).
 */
public class JobExpEditFragment extends SectionEditFragment {
    public JobExpEditFragment() {
        super("jobExp", "实习经验", 2, "company_name", "公司名称", "position_name", "职位名称",
                "start_time", "开始时间", "end_time", "结束时间", "detail", "工作描述");
    }

    @Override
    protected int getEntryId(Parcelable item) {
        return ((MyResumeJobExpItem) item).getId();
    }
}
