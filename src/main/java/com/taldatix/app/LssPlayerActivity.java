package com.taldatix.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The live player screen that LiveService's notification opens; its player fragment
 * (fragment/LssPlayerFragment) goes into the container.
 */
public class LssPlayerActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_layout);
    }
}
