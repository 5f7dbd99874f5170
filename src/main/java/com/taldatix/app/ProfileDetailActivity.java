/*
 * Shows MyProfileFragment in the shared container layout; showFragment replaces the container's
 * current fragment, so any caller can swap what the screen shows.
 */
package com.taldatix.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.taldatix.app.fragment.MyProfileFragment;
import com.taldatix.app.tools.LoginManager;

public class ProfileDetailActivity extends FragmentActivity {

    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!LoginManager.getInstance().isLoggedIn()) {
        }
        setContentView(R.layout.activity_container_layout);
        showFragment(new MyProfileFragment());
    }
}
