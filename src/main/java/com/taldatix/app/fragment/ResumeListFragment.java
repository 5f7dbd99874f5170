package com.taldatix.app.fragment;

/**
 * The user's resumes.
 */
public class ResumeListFragment extends BaseFragment {
    @Override
    public String getPageName() {
        return "resume";
    }
}
