package com.taldatix.app.fragment;

import android.view.View;
import android.widget.TextView;

import com.taldatix.app.R;

/**
 * The message PopupActivity pops up: the title and content it was started with, and a button that
 * closes it.
 */
public class PopupFragment extends BaseFragment2 implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_popup;
    }

    @Override
    public void initViews(View view) {
        ((TextView) view.findViewById(R.id.title_text_id)).setText(getActivity().getIntent().getStringExtra("title"));
        ((TextView) view.findViewById(R.id.text_intro_id)).setText(getActivity().getIntent().getStringExtra("content"));
        view.findViewById(R.id.close_btn_id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        getActivity().finish();
    }
}
