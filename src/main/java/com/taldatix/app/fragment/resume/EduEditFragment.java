/*
 * Education editor with five fields, where school and major are required. School and major are
 * picked on other screens rather than typed. initViews lets the base class build the fields first,
 * then makes these two non-focusable and starts the picker for a result on a tap. onActivityResult
 * writes the picked value back into the same field, and it is then saved like typed text.
 */
package com.taldatix.app.fragment.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taldatix.app.EduMajorActivity;
import com.taldatix.app.EduSchoolActivity;
import com.taldatix.app.Item.MyResumeEduItem;

import java.util.Map;

/**
 * Edits an entry of the resume's 教育背景 (education); its school and major are picked on
 * EduSchoolActivity and EduMajorActivity, which return them in the "EduItem" map.
 */
public class EduEditFragment extends SectionEditFragment {
    /**
     * Request codes that tell onActivityResult which field a returned pick belongs to.
     */
    private static final int SCHOOL = 1, MAJOR = 2;

    public EduEditFragment() {
        super("edu", "教育背景", 2, "school", "学校", "major", "专业", "degree", "学历",
                "start_time", "入学时间", "end_time", "毕业时间");
    }

    @Override
    protected int getEntryId(Parcelable item) {
        return ((MyResumeEduItem) item).getId();
    }

    @Override
    public void initViews(View view) {
        // Must run first, because the base class's initViews fills the edits map that pickOn
        // reads.
        super.initViews(view);
        pickOn(edits.get("school"), EduSchoolActivity.class, "MySchool", SCHOOL);
        pickOn(edits.get("major"), EduMajorActivity.class, "myMajorName", MAJOR);
    }

    private void pickOn(final EditText edit, final Class<?> screen, final String extra, final int requestCode) {
        // Without focus, a tap reaches the click listener directly instead of opening the
        // keyboard.
        edit.setFocusable(false);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), screen);
                // isNew is true while the field is empty; the current text goes under the picker's
                // own key, for example "MySchool" for the school screen.
                intent.putExtra("isNew", edit.getText().length() == 0);
                intent.putExtra(extra, edit.getText().toString());
                startActivityForResult(intent, requestCode);
            }
        });
    }

    /** The typed major name, else the major picked from the list. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the field unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        Map<?, ?> picked = (Map<?, ?>) data.getSerializableExtra("EduItem");
        // Any request code other than SCHOOL is treated as the major picker's.
        if (requestCode == SCHOOL) {
            edits.get("school").setText(String.valueOf(picked.get("MySchool")));
        } else {
            String name = String.valueOf(picked.get("myMajorName"));
            // An empty myMajorName falls back to myMajorType; for example, name "" and type "X"
            // fills the field with "X".
            edits.get("major").setText(TextUtils.isEmpty(name) ? String.valueOf(picked.get("myMajorType")) : name);
        }
    }
}
