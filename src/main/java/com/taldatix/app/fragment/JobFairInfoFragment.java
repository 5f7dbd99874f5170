package com.taldatix.app.fragment;

/**
 * A job fair's (招聘会, kind zph) detail screen.
 */
public class JobFairInfoFragment extends InfoDetailFragment {
}
