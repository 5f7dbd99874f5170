package com.taldatix.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taldatix.app.fragment.account.RegisterFragment;
import com.taldatix.app.tools.ResumeInfoManager;

/**
 * Adds a RegisterFragment to the container and resets ResumeInfoManager on every onCreate,
 * including recreation.
 */
public class RegisterFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regsiter_activity);
        getSupportFragmentManager().beginTransaction().add(R.id.container,new RegisterFragment()).commit();
        // commit only schedules the transaction, so this reset is done before RegisterFragment is
        // attached.
        ResumeInfoManager.getInstance().reset();
    }
}
