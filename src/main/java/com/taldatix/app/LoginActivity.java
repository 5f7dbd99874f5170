package com.taldatix.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taldatix.app.fragment.LoginFragment;

/**
 * Hosts the launch and login screen (LoginFragment); SHOWLOGIN opens it on the login form.
 */
public class LoginActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_layout);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new LoginFragment()).commit();
        }
    }
}
