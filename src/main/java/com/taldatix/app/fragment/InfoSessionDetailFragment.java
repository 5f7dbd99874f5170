package com.taldatix.app.fragment;

/**
 * An info session's (宣讲会, kind xjh) detail screen.
 */
public class InfoSessionDetailFragment extends InfoDetailFragment {
}
