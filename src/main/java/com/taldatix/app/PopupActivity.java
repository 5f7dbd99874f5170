/*
 * Opens a PopupFragment in its container when created; showFragment replaces whatever the
 * container holds, so it can also swap in other fragments later.
 */
package com.taldatix.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.taldatix.app.fragment.PopupFragment;

public class PopupActivity extends FragmentActivity {

    public void showFragment(Fragment frag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);
        showFragment(new PopupFragment());
    }
}
