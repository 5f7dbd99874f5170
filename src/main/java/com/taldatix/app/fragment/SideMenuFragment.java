package com.taldatix.app.fragment;

import android.support.v4.app.Fragment;

/**
 * A screen that comes with a side menu.
 */
public interface SideMenuFragment {
    Fragment getMenuFragment();
}
