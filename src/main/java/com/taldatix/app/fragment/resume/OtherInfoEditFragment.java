package com.taldatix.app.fragment.resume;

import android.os.Parcelable;

import com.taldatix.app.Item.MyResumeOtherInfoItem;

/**
 * Edits an entry of the resume's 其他信息 (other information).
 */
public class OtherInfoEditFragment extends SectionEditFragment {
    public OtherInfoEditFragment() {
        super("otherInfo", "其他信息", 1, "title", "标题", "detail", "内容");
    }

    @Override
    protected int getEntryId(Parcelable item) {
        return ((MyResumeOtherInfoItem) item).getId();
    }
}
