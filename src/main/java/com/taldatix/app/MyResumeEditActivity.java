/*
 * Hosts one resume-section editor, chosen by the integer "ACTIONKEY" extra sent from
 * MyNewAddResumeActivity. onCreate maps the code to a fragment through createFragment, places it
 * in the container, and finishes when no fragment matches. Back presses are offered to that
 * fragment first.
 */
package com.taldatix.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.taldatix.app.fragment.BaseFragment2;
import com.taldatix.app.fragment.resume.AwardEditFragment;
import com.taldatix.app.fragment.resume.BasicInfoEditFragment;
import com.taldatix.app.fragment.resume.CollegeJobEditFragment;
import com.taldatix.app.fragment.resume.EduEditFragment;
import com.taldatix.app.fragment.resume.JobExpEditFragment;
import com.taldatix.app.fragment.resume.OtherInfoEditFragment;
import com.taldatix.app.fragment.resume.PracticeEditFragment;
import com.taldatix.app.fragment.resume.ProjectEditFragment;
import com.taldatix.app.fragment.common.ResumeEditFragment;

public class MyResumeEditActivity extends FragmentActivity {


    /**
     * Holds the fragment created in onCreate, so back handling reaches the editor that this
     * activity placed in the container.
     */
    private BaseFragment2 currentFragment;

    private void replaceFragment(int resId,Fragment fragment){
        if(fragment!=null){
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.replace(resId, fragment);
            fm.commit();
        }
    }

    /**
     * Codes 0 to 8 each map to one editor; with no default case, any other value, such as the -1
     * used when the extra is missing, returns null.
     */
    private BaseFragment2 createFragment(int actionCode) {
        BaseFragment2 fragment=null;
        switch (actionCode){
            case 0://教育背景编辑
                fragment=new EduEditFragment();
                break;
            case 1://实习经验编辑
                fragment=new JobExpEditFragment();
                break;
            case 2://项目经验
                fragment=new ProjectEditFragment();
                break;
            case 3://在校经历
                fragment=new CollegeJobEditFragment();
                break;
            case 4://个人资质
                fragment=new ResumeEditFragment();
                break;
            case 5://荣誉奖项
                fragment=new AwardEditFragment();
                break;
            case 6://实践经验
                fragment=new PracticeEditFragment();
                break;
            case 7://其他信息
                fragment=new OtherInfoEditFragment();
                break;
            case 8://基本信息
                fragment=new BasicInfoEditFragment();
                break;
        }
        return fragment;
    }


    @Override
    public void onBackPressed() {
        // The activity closes only when there is no fragment or the fragment's handleBackPressed
        // returns false.
        if (currentFragment==null||!currentFragment.handleBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window so the focused input stays visible above the keyboard,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_my_resume_edit);
        int actionCode=getIntent().getIntExtra("ACTIONKEY",-1);

        currentFragment =createFragment(actionCode);

        if (currentFragment==null){
            finish();
        }else{
            // There is no savedInstanceState check, so on recreation a new editor replaces the one
            // the fragment manager restored.
            replaceFragment(R.id.container,currentFragment);
        }


    }
}
