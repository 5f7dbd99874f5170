package com.taldatix.app.fragment;

/**
 * The companies' recruitment information.
 */
public class CompanyFragment extends BaseFragment {
    @Override
    public String getPageName() {
        return "zpxx";
    }
}
