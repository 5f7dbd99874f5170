/*
 * Settings screen with two buttons, both wired in initViews. One runs
 * UpgradeChecker.checkUpdate(true); the other sets result code 100 on the host activity and
 * finishes it.
 */
package com.taldatix.app.fragment;

import android.view.View;

import com.taldatix.app.R;
import com.taldatix.app.tools.UpgradeChecker;

/**
 * Settings: check for a new version, log out (result 100 to the main screen).
 */
public class SettingsFragment extends BaseFragment2 implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void initViews(View view) {
        view.findViewById(R.id.check_update_btn_id).setOnClickListener(this);
        view.findViewById(R.id.logout_btn_id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_update_btn_id) {
            new UpgradeChecker(getActivity()).checkUpdate(true);
        } else {
            getActivity().setResult(100);
            getActivity().finish();
        }
    }
}
