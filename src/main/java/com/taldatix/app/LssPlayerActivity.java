package com.taldatix.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taldatix.app.fragment.LssPlayerFragment;

/**
 * The live player screen that LiveService's notification opens: the player fragment in its
 * container.
 */
public class LssPlayerActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_layout);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new LssPlayerFragment()).commit();
        }
    }
}
