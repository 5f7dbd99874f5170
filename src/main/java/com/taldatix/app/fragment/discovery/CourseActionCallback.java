package com.taldatix.app.fragment.discovery;

/**
 * What the course page's tabs ask of the page: whether the user is logged in, and to pay for the
 * course.
 */
public interface CourseActionCallback {
    boolean isLoggedIn();

    void onPayAction();
}
