package com.taldatix.app.fragment;

import android.view.View;
import android.widget.TextView;

import com.taldatix.app.R;

/**
 * OtherDetailActivity's code 4, opened by the side menu's entry 4 with no job (a position's detail is
 * PositionInfoFragment, given the tapped entry by ItemDetailActivity) and nothing in the code says
 * which it would show, so it shows its title only.
 */
public class JobDetailFragment extends BaseFragment2 {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_other_detail;
    }

    @Override
    public void initViews(View view) {
        ((TextView) view.findViewById(R.id.top_bar_title_id)).setText(R.string.job_detail);
    }
}
