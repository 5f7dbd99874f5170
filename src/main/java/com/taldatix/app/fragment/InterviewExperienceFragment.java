package com.taldatix.app.fragment;

/**
 * An interview experience's (面经分享, kind mjfx) detail screen.
 */
public class InterviewExperienceFragment extends InfoDetailFragment {
}
