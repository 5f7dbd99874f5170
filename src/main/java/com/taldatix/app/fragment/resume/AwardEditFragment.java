package com.taldatix.app.fragment.resume;

/**
 * Edits the resume's 荣誉奖项 (awards).
 */
public class AwardEditFragment extends SectionEditFragment {
    public AwardEditFragment() {
        super("award", "荣誉奖项", 1, "title", "奖项名称", "detail", "获奖描述");
    }
}
