/*
 * Shows each award as a row with its title on the first line and the item's "detail" value on the
 * second. The base section view builds the rows and routes each tap to onItemClick, which passes
 * it on to the listener set by setOnItemClickListener.
 */
package com.taldatix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taldatix.app.Item.AwardItem;

/**
 * The resume page's 荣誉奖项 (awards) section.
 */
public class NewResumeAwardView extends NewResumeSectionView<AwardItem> {
    public interface OnItemClickListener {
        void onItemClick(View view, AwardItem award);
    }

    private OnItemClickListener listener;

    public NewResumeAwardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String describe(AwardItem award) {
        return award.getTitle() + "\n" + award.get("detail");
    }

    @Override
    protected void onItemClick(View view, AwardItem award) {
        // With no listener set, taps on rows do nothing.
        if (listener != null) {
            listener.onItemClick(view, award);
        }
    }
}
