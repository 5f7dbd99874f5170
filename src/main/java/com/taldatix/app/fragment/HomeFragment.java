package com.taldatix.app.fragment;

import android.view.View;

import com.taldatix.app.R;

/**
 * The home tab: the newest information of every kind, and the side menu of actions (opened by
 * the top bar's menu button).
 */
public class HomeFragment extends BaseFragment {
    private View sideMenu;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_tab;
    }

    @Override
    public String getPageName() {
        return "home";
    }

    @Override
    public void initViews(View view) {
        sideMenu = view.findViewById(R.id.side_menu_container);
        view.findViewById(R.id.menu_btn_id).setOnClickListener(this);
        sideMenu.setOnClickListener(this);
        if (getChildFragmentManager().findFragmentById(R.id.side_menu_frame) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.side_menu_frame, new ActionMenuFragment()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // the menu button opens and closes the menu; a tap beside it closes it
        sideMenu.setVisibility(v.getId() == R.id.menu_btn_id && sideMenu.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
    }
}
