/*
 * Shows counts of the resume's language and computer abilities plus its first hobby, and opens a
 * separate editing screen for each when tapped. The top-bar title acts as back. Every onResume
 * points getPerQual()'s three lists at the very list objects of getResume(), then redraws the
 * labels. This way the counts reflect what those screens changed.
 */
package com.taldatix.app.fragment.common;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taldatix.app.HobbyActivity;
import com.taldatix.app.ITAblityActivity;
import com.taldatix.app.Item.ItAbilityItem;
import com.taldatix.app.Item.MyResumeItem;
import com.taldatix.app.Item.PerQualItem;
import com.taldatix.app.LanguageAblityActivity;
import com.taldatix.app.R;
import com.taldatix.app.fragment.BaseFragment2;
import com.taldatix.app.tools.ResumeDataManager;

/**
 * Edits the resume's 个人资质 (personal qualification, ResumeDataManager.getPerQual()): its
 * languages, computer skills and hobby, each edited and saved on its own screen.
 */
public class ResumeEditFragment extends BaseFragment2 implements View.OnClickListener {
    private TextView languageText, itText, hobbyText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_resume_perqual;
    }

    @Override
    public void initViews(View view) {
        languageText = (TextView) view.findViewById(R.id.perqual_language_id);
        itText = (TextView) view.findViewById(R.id.perqual_it_id);
        hobbyText = (TextView) view.findViewById(R.id.perqual_hobby_id);
        // The top-bar title is the fourth view given this listener; onClick's last branch handles
        // it as back.
        for (View v : new View[]{languageText, itText, hobbyText, view.findViewById(R.id.top_bar_left_text_title_id)}) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // the screens below edit the resume's own lists: the qualification shows them
        PerQualItem perQual = ResumeDataManager.getInstance().getPerQual();
        MyResumeItem resume = ResumeDataManager.getInstance().getResume();
        perQual.languageAbilities = resume.languageAbilities;
        perQual.itAbilities = resume.itAbilities;
        perQual.hobbies = resume.hobbies;
        languageText.setText("语言能力（" + perQual.languageAbilities.size() + "）");
        itText.setText("计算机能力（" + perQual.itAbilities.size() + "）");
        // Only the first hobby is shown; with hobbies ["reading", "chess"] the label ends in
        // "reading", and with none it ends after the colon.
        hobbyText.setText("兴趣爱好：" + (perQual.hobbies.isEmpty() ? "" : perQual.hobbies.get(0)));
    }

    @Override
    public void onClick(View v) {
        MyResumeItem resume = ResumeDataManager.getInstance().getResume();
        if (v == languageText) {
            startActivity(new Intent(getActivity(), LanguageAblityActivity.class)
                    .putExtra("myResumePerQual", resume.languageAbilities));
        } else if (v == itText) {
            Intent intent = new Intent(getActivity(), ITAblityActivity.class);
            // The extra key follows each skill's ability: 1 goes under "perfect", any other value
            // under "master".
            for (ItAbilityItem item : resume.itAbilities) {
                intent.putExtra(item.getAbility() == 1 ? "perfect" : "master", item.getSkill());
            }
            startActivity(intent);
        } else if (v == hobbyText) {
            startActivity(new Intent(getActivity(), HobbyActivity.class)
                    .putExtra("hobby", resume.hobbies.isEmpty() ? null : resume.hobbies.get(0)));
        } else {
            getActivity().onBackPressed();
        }
    }
}
