/*
 * Practice editor with four fields, where only the practice name is required. getEntryId takes the
 * id of the MyResumePracticeItem the host passes, which selects the loaded entry and shows delete
 * when above 0.
 */
package com.taldatix.app.fragment.resume;

import android.os.Parcelable;

import com.taldatix.app.Item.MyResumePracticeItem;

/**
 * Edits an entry of the resume's 实践经验 (practice).
 */
public class PracticeEditFragment extends SectionEditFragment {
    public PracticeEditFragment() {
        super("practice", "实践经验", 1, "practice_name", "实践名称",
                "start_time", "开始时间", "end_time", "结束时间", "detail", "实践描述");
    }

    @Override
    protected int getEntryId(Parcelable item) {
        return ((MyResumePracticeItem) item).getId();
    }
}
