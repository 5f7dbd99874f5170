/*
 * Shows either a bulletin list or one bulletin's detail in the shared container, depending on the
 * launching intent. The detail branch copies the title, content and time extras into the
 * fragment's arguments. The list branch passes only the group id.
 */
package com.taldatix.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.taldatix.app.fragment.BulletinListFragment;
import com.taldatix.app.fragment.BulletinDetailFragment;

/**
 * 公告列表及详情页面
 */
public class BulletinActivity extends FragmentActivity {

	private boolean showList;
	private int groupId;
	private String title;
	private String content;
	private String bulletinTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container_layout);

		// A missing showlist extra defaults to true, so the list is shown unless a caller asks for
		// the detail. A missing groupId becomes 0.
		showList = this.getIntent().getBooleanExtra("showlist", true);
		groupId = this.getIntent().getIntExtra("groupId", 0);

		if(showList){
			BulletinListFragment bulletinListFragment = new BulletinListFragment();
			Bundle data = new Bundle();
			data.putInt("groupId", groupId);
			bulletinListFragment.setArguments(data);
			
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.container,
					bulletinListFragment);
			transaction.commit();
		}else{
			// These extras are read only on the detail branch. Missing ones stay null and are
			// passed to the fragment as null.
			title = this.getIntent().getStringExtra("title");
			content = this.getIntent().getStringExtra("content");
			bulletinTime = this.getIntent().getStringExtra("bulletinTime");
			
			BulletinDetailFragment bulletinDetailFragment = new BulletinDetailFragment();
			Bundle data = new Bundle();
			data.putInt("groupId", groupId);
			data.putString("title", title);
			data.putString("content", content);
			data.putString("bulletinTime", bulletinTime);
			bulletinDetailFragment.setArguments(data);
			
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.container,
					bulletinDetailFragment);
			transaction.commit();
		}
	}
}
