package com.taldatix.app.fragment;

import android.view.View;
import android.widget.TextView;

import com.taldatix.app.R;

/**
 * OtherDetailActivity's code 1, which nothing opens: it is handed no message and nothing in the code
 * says which it would show, so it shows its title only.
 */
public class MessageDetailFragment extends BaseFragment2 {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_other_detail;
    }

    @Override
    public void initViews(View view) {
        ((TextView) view.findViewById(R.id.top_bar_title_id)).setText(R.string.message_detail);
    }
}
