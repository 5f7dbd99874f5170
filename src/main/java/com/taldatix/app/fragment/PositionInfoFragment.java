package com.taldatix.app.fragment;

/**
 * A position's (职位, kind zw) detail screen.
 */
public class PositionInfoFragment extends InfoDetailFragment {
}
