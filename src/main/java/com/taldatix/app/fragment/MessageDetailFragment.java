package com.taldatix.app.fragment;

import android.view.View;
import android.widget.TextView;

import com.taldatix.app.R;

/**
 * OtherDetailActivity's screen of this code; shows its title (its content comes with issue 10).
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
