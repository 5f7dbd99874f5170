/*
 * Shows the personal qualification as one three-line row: language names, computer skill names and
 * hobbies. Each list is joined with "、". setItem turns an empty or null qualification into an
 * empty section, and the base section view builds the row and routes taps to the listener.
 */
package com.taldatix.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taldatix.app.Item.ItAbilityItem;
import com.taldatix.app.Item.LanguageAbilityItem;
import com.taldatix.app.Item.PerQualItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The resume page's 个人资质 (personal qualification): languages, computer skills, hobbies.
 */
public class NewResumePerQualView extends NewResumeSectionView<PerQualItem> {
    public interface OnItemClickListener {
        void onItemClick(View view, PerQualItem perQual);
    }

    private OnItemClickListener listener;

    public NewResumePerQualView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String describe(PerQualItem perQual) {
        // An empty list leaves its label with nothing after it, because joining no elements gives
        // an empty string. Example: two languages A and B, no skills and one hobby C give
        // "语言能力：A、B", "计算机能力：" and "兴趣爱好：C".
        return "语言能力：" + languages(perQual.languageAbilities) + "\n计算机能力：" + skills(perQual.itAbilities)
                + "\n兴趣爱好：" + TextUtils.join("、", perQual.hobbies);
    }

    @Override
    protected void onItemClick(View view, PerQualItem perQual) {
        if (listener != null) {
            listener.onItemClick(view, perQual);
        }
    }

    /** An empty qualification shows no row (the page shows its "add" entry instead). */
    @Override
    public void setItem(PerQualItem perQual) {
        // Both cases pass null to the base setItem, which calls setItems(null); that removes every
        // row and adds none.
        super.setItem(perQual == null || perQual.isEmpty() ? null : perQual);
    }

    /**
     * Only the language names are collected here; the speaking and writing levels are left out of
     * this row.
     */
    private static String languages(List<LanguageAbilityItem> items) {
        List<String> names = new ArrayList<>();
        for (LanguageAbilityItem item : items) names.add(item.getLanguage());
        return TextUtils.join("、", names);
    }

    /**
     * Same as languages, but takes each entry's skill name.
     */
    private static String skills(List<ItAbilityItem> items) {
        List<String> names = new ArrayList<>();
        for (ItAbilityItem item : items) names.add(item.getSkill());
        return TextUtils.join("、", names);
    }
}
