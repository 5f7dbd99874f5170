/*
 * Shows the resume's basic information as a single three-line row and passes a tap on it to the
 * registered listener. The base section view builds the row from describe, and updateItem replaces
 * it after an edit.
 */
package com.taldatix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taldatix.app.Item.MyResumeBaseInfoItem;
import com.taldatix.app.tools.Gender;

/**
 * The resume page's 基本信息 (basic information).
 */
public class NewResumeBasicInfoView extends NewResumeSectionView<MyResumeBaseInfoItem> {
    public interface OnItemClickListener {
        void onItemClick(View view, MyResumeBaseInfoItem info);
    }

    private OnItemClickListener listener;

    public NewResumeBasicInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String describe(MyResumeBaseInfoItem info) {
        // sex is 1-based into Gender: 1 takes the first constant, 2 the second, and 0 or below
        // leaves the gender blank. Each line pairs two fields with two spaces between them: name
        // and gender, then phone and email, then birth date and origin.
        return info.name + "  " + (info.sex > 0 ? Gender.values()[info.sex - 1].name() : "") + "\n" + info.phone + "  "
                + info.email + "\n" + info.birthDate + "  " + info.origin;
    }

    @Override
    protected void onItemClick(View view, MyResumeBaseInfoItem info) {
        if (listener != null) {
            listener.onItemClick(view, info);
        }
    }

    /** Shows the edited information. */
    public void updateItem(MyResumeBaseInfoItem info) {
        // Goes through setItem, so the old row is removed and one new row is built; null leaves
        // the section empty.
        setItem(info);
    }
}
