/*
 * Lists other-information entries as two-line rows, title above detail. The base section view
 * turns each entry into a row, and a tap on a row reaches the listener through onItemClick.
 */
package com.taldatix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taldatix.app.Item.MyResumeOtherInfoItem;

/**
 * The resume page's 其他信息 (other information) entries.
 */
public class NewResumeOtherView extends NewResumeSectionView<MyResumeOtherInfoItem> {
    public interface OnItemClickListener {
        void onItemClick(View view, MyResumeOtherInfoItem otherInfo);
    }

    private OnItemClickListener listener;

    public NewResumeOtherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String describe(MyResumeOtherInfoItem otherInfo) {
        // Unlike the award row, both parts come from typed getters instead of a key lookup.
        return otherInfo.getTitle() + "\n" + otherInfo.getDetail();
    }

    @Override
    protected void onItemClick(View view, MyResumeOtherInfoItem otherInfo) {
        if (listener != null) {
            listener.onItemClick(view, otherInfo);
        }
    }
}
