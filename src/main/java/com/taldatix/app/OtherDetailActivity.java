/*
 * Shows one detail screen (message, company, job, settings, share or discovery), chosen by the
 * "ACTIONCEODE" intent extra, inside a SlidingFragmentActivity. onCreate creates the fragment,
 * puts it in the main container and sets the menu layout behind it. A side menu is filled and
 * configured only when the fragment implements SideMenuFragment and supplies the menu fragment
 * itself.
 */
package com.taldatix.app;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.taldatix.app.fragment.BaseFragment2;
import com.taldatix.app.fragment.JobDetailFragment;
import com.taldatix.app.fragment.MessageDetailFragment;
import com.taldatix.app.fragment.CompanyDetailFragment;
import com.taldatix.app.fragment.SettingsFragment;
import com.taldatix.app.fragment.discovery.DiscoveryFragment;
import com.taldatix.app.fragment.SideMenuFragment;
import com.taldatix.app.fragment.common.ShareFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class OtherDetailActivity extends SlidingFragmentActivity{

	/**
	 * A null fragment is skipped, so getMenuFragment returning null leaves the menu frame empty.
	 */
	private void replaceFragment(int resId,Fragment fragment){
        if(fragment!=null){
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.replace(resId, fragment);
            fm.commit();
        }
    }

    /**
     * Valid codes are 1, 2 and 4 to 7; 3 and any other value, including -1 for a missing extra,
     * return null and close the activity.
     */
    private BaseFragment2 createFragment(int actionCode) {
        BaseFragment2  resultFragment=null;
        switch (actionCode){

        case 1:
        	resultFragment=new MessageDetailFragment();
            break;
        case 2:
        	resultFragment=new CompanyDetailFragment();
        	break;
        case 4:
        	resultFragment=new JobDetailFragment();
        	break;
        case 5:
        	resultFragment=new SettingsFragment();
        	break;
        case 6:
        	resultFragment=new ShareFragment();
        	break;
        case 7:
        	resultFragment=new DiscoveryFragment();
        	break;
        }
        return resultFragment;
    }

    /**
     * Must run after setBehindContentView, because it configures the menu that is laid out behind
     * the content.
     */
    private void setupSlidingMenu() {//侧滑菜单设置
		final SlidingMenu sm = getSlidingMenu();
		getSlidingMenu().setMode(1);
	    sm.setShadowWidthRes(R.dimen.shadow_width);
	    sm.setShadowDrawable(R.drawable.shadow);
	    sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);//出现菜单之后显示的主界面宽度
	    sm.setFadeDegree(0.35f);//渐变的深浅
	    // The menu width is three quarters of the display width, for example 1080 px × 0.75 = 810
	    // px.
	    sm.setBehindWidth((int) (getWindowManager().getDefaultDisplay()
				.getWidth() * .75));//设置菜单宽度
		sm.setTouchModeAbove(1);
		sm.setTouchModeBehind(1);
		sm.setBehindScrollScale(0.0F);//菜单部分的滚动
		sm.setBackgroundColor(Color.parseColor("#191c21"));//设置底层颜色
		
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container_layout);
    
		int actionCode=getIntent().getIntExtra("ACTIONCEODE",-1);

        BaseFragment2 currentFragment =createFragment(actionCode);

        if (currentFragment==null){
            finish();
        }else{
            replaceFragment(R.id.container,currentFragment);
            // The behind view is set for every valid fragment, even when no menu fragment is
            // placed in it.
            setBehindContentView(R.layout.sidemenu_frame);//加载侧滑菜单布局
            if(currentFragment instanceof SideMenuFragment){
            	replaceFragment(R.id.menu_frame,((SideMenuFragment)currentFragment).getMenuFragment());
    			setupSlidingMenu();
    		}
        }

		
		
	}

}
