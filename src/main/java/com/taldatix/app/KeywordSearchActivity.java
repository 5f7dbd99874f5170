/*
 * Hosts a new KeywordSearchFragment in R.id.container; since onCreate always replaces the
 * container, a recreated activity also gets a fresh fragment in place of any restored one.
 */
package com.taldatix.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taldatix.app.fragment.KeywordSearchFragment;

public class KeywordSearchActivity extends FragmentActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_layout);
        
        getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.container, new KeywordSearchFragment())
        .commit();
    }

}
