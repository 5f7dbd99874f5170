package com.taldatix.app;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.taldatix.app.fragment.PopupFragment;

public class PopupActivity extends FragmentActivity {

    public void showFragment(Fragment frag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();

    }

    /**
     * Setup happens only in this two-argument overload, which the platform calls only for
     * activities using a persistable mode. The one-argument onCreate is not overridden.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.activity_popup);
        showFragment(new PopupFragment());
    }
}
