/*
 * Fills three text views straight from the arguments in initViews, so the arguments must be set
 * before the view is created. A missing key shows as empty text.
 */
package com.taldatix.app.fragment;

import android.view.View;
import android.widget.TextView;

import com.taldatix.app.R;

/**
 * One bulletin: its title, time and text (arguments title, bulletinTime, content).
 */
public class BulletinDetailFragment extends BaseFragment2 {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_bulletin_detail;
    }

    @Override
    public void initViews(View view) {
        ((TextView) view.findViewById(R.id.title_text_id)).setText(getArguments().getString("title"));
        ((TextView) view.findViewById(R.id.time_text_id)).setText(getArguments().getString("bulletinTime"));
        ((TextView) view.findViewById(R.id.text_intro_id)).setText(getArguments().getString("content"));
    }
}
