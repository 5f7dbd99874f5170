package com.taldatix.app.fragment;

/**
 * An internship's (实习信息, kind sxxx) detail screen.
 */
public class InternshipInfoFragment extends InfoDetailFragment {
}
