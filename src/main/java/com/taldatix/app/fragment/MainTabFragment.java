package com.taldatix.app.fragment;

/**
 * A fragment shown as one of the main screen's tabs.
 */
public abstract class MainTabFragment extends BaseFragment2 {
}
