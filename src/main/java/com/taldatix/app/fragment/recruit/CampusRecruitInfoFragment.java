package com.taldatix.app.fragment.recruit;

import com.taldatix.app.fragment.InfoDetailFragment;

/**
 * A campus recruitment's (校园招聘, kind xyzp) detail screen.
 */
public class CampusRecruitInfoFragment extends InfoDetailFragment {
}
