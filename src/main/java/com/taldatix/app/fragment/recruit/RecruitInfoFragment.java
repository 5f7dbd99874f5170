package com.taldatix.app.fragment.recruit;

import com.taldatix.app.fragment.InfoDetailFragment;

/**
 * A company's recruitment information's (招聘信息, kind zpxx) detail screen.
 */
public class RecruitInfoFragment extends InfoDetailFragment {
}
