package com.taldatix.app.fragment.discovery;

import android.view.View;
import android.widget.TextView;

import com.taldatix.app.R;
import com.taldatix.app.fragment.BaseFragment2;

/**
 * OtherDetailActivity's code 7, which nothing opens: nothing in the code says what it lists, so it
 * shows its title only.
 */
public class DiscoveryFragment extends BaseFragment2 {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_other_detail;
    }

    @Override
    public void initViews(View view) {
        ((TextView) view.findViewById(R.id.top_bar_title_id)).setText(R.string.discovery);
    }
}
