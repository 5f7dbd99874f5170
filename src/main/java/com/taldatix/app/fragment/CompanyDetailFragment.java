package com.taldatix.app.fragment;

import android.view.View;
import android.widget.TextView;

import com.taldatix.app.R;

/**
 * OtherDetailActivity's code 2, which nothing opens: it is handed no company (a company's detail is
 * CompanyInfoFragment, given the tapped entry by ItemDetailActivity), so it shows its title only.
 */
public class CompanyDetailFragment extends BaseFragment2 {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_other_detail;
    }

    @Override
    public void initViews(View view) {
        ((TextView) view.findViewById(R.id.top_bar_title_id)).setText(R.string.company_detail);
    }
}
