/*
 * Shows the detail screen for the item currently held by the InfoItemHolder singleton, choosing
 * the fragment from the item's type string and placing it in R.id.container. The caller must store
 * the item in the holder before starting this activity. With no item, or an unrecognized type, the
 * activity finishes without content, and onResume closes it whenever the holder has been emptied.
 */
package com.taldatix.app;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.taldatix.app.Item.BaseItem;
import com.taldatix.app.Item.InfoItem;
import com.taldatix.app.Item.ZWInfoItem;
import com.taldatix.app.fragment.CompanyInfoFragment;
import com.taldatix.app.fragment.InfoSessionDetailFragment;
import com.taldatix.app.fragment.InterviewExperienceFragment;
import com.taldatix.app.fragment.InternshipInfoFragment;
import com.taldatix.app.fragment.JobFairInfoFragment;
import com.taldatix.app.fragment.PositionInfoFragment;
import com.taldatix.app.fragment.recruit.CampusRecruitInfoFragment;
import com.taldatix.app.fragment.recruit.RecruitInfoFragment;
import com.taldatix.app.fragment.discovery.OnlineCoursesInfoFragment;
import com.taldatix.app.tools.InfoItemHolder;

public class ItemDetailActivity extends FragmentActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_container_layout);
        getWindow().setStatusBarColor(Color.parseColor("#4285F4"));
        Fragment fragment = null;
        InfoItem infoItem = InfoItemHolder.getInstance().getItem();
        if(infoItem == null) {
            finish();
        } else {
            // The "zw" and "gs" branches cast the item, so a "zw" item must be a ZWInfoItem and a
            // "gs" item a BaseItem, or a ClassCastException is thrown.
            if ("zw".equals(infoItem.getType())) {
                fragment = new PositionInfoFragment().setItem((ZWInfoItem) infoItem);
            } else if ("xjh".equals(infoItem.getType())) {
                fragment = new InfoSessionDetailFragment().setItem(infoItem);
            } else if ("mjfx".equals(infoItem.getType())) {
                fragment = new InterviewExperienceFragment().setItem(infoItem);
            } else if ("gs".equals(infoItem.getType())) {
                fragment = new CompanyInfoFragment().setItem((BaseItem) infoItem);
            } else if ("zpxx".equals(infoItem.getType())) {
                fragment = new RecruitInfoFragment().setItem(infoItem);
            } else if ("xyzp".equals(infoItem.getType())) {
                fragment = new CampusRecruitInfoFragment().setItem(infoItem);
            } else if ("zph".equals(infoItem.getType())) {
                fragment = new JobFairInfoFragment().setItem(infoItem);
            } else if ("sxxx".equals(infoItem.getType())) {
                fragment = new InternshipInfoFragment().setItem(infoItem);
            } else if ("courses".equals(infoItem.getType())) {
                // The courses fragment is created without the item.
                fragment = new OnlineCoursesInfoFragment();
            }
            
            if(fragment == null) {
                finish();
            }  else {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // replace rather than add, so only one detail fragment sits in the container.
                ft.replace(R.id.container, fragment);
                ft.commit();
            }
        }
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Covers the case where the holder was cleared while this screen was in the background.
        if(InfoItemHolder.getInstance().getItem() == null) {
            finish();
        }
    }
}
