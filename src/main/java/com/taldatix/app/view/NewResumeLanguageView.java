/*
 * Lists languages with their listening-speaking and reading-writing levels, one row per language,
 * and hands each row tap to the registered listener. The base section view builds the rows and
 * calls describe and onItemClick.
 */
package com.taldatix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taldatix.app.Item.LanguageAbilityItem;
import com.taldatix.app.tools.DataTransTools;

/**
 * The 语言能力 screen's languages with their speaking and writing levels.
 */
public class NewResumeLanguageView extends NewResumeSectionView<LanguageAbilityItem> {
    public interface OnItemClickListener {
        void onItemClick(View view, LanguageAbilityItem item);
    }

    private OnItemClickListener listener;

    public NewResumeLanguageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String describe(LanguageAbilityItem item) {
        // The levels are 1-based into DataTransTools.Ablity: level 1 takes the first constant's
        // name and level 2 the second. The language name comes first, then each labelled level,
        // with two spaces between the parts.
        return item.getLanguage() + "  听说" + DataTransTools.Ablity.values()[item.getVerbal() - 1].name()
                + "  读写" + DataTransTools.Ablity.values()[item.getWriting() - 1].name();
    }

    @Override
    protected void onItemClick(View view, LanguageAbilityItem item) {
        if (listener != null) {
            listener.onItemClick(view, item);
        }
    }
}
