package com.taldatix.app.fragment.common;

import android.view.View;
import android.widget.TextView;

import com.taldatix.app.R;
import com.taldatix.app.fragment.BaseFragment2;

/**
 * OtherDetailActivity's code 6, which nothing opens: it is handed nothing to share and nothing in
 * the code says what it would share, so it shows its title only.
 */
public class ShareFragment extends BaseFragment2 {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_other_detail;
    }

    @Override
    public void initViews(View view) {
        ((TextView) view.findViewById(R.id.top_bar_title_id)).setText(R.string.share);
    }
}
