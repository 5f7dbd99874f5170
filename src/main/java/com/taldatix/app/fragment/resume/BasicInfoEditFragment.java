/*
 * Basic information editor with five fields, where only the name is required; the default
 * getEntryId keeps it a single entry with id 0.
 */
package com.taldatix.app.fragment.resume;

/**
 * Edits the resume's 基本信息 (basic information).
 */
public class BasicInfoEditFragment extends SectionEditFragment {
    public BasicInfoEditFragment() {
        super("basicInfo", "基本信息", 1, "name", "姓名", "phone", "手机号码", "email", "接收邮箱",
                "birth_date", "出生日期", "origin", "籍贯");
    }
}
