/*
 * Hosts one list, company, login or profile screen, chosen by an integer code in the launching
 * intent, and lends its drop menu container to fragments through DropMenuHost. onCreate maps the
 * code to a fragment with createFragment, adds it to the container only on a fresh start, and
 * finishes when the code has no fragment. Back presses go to DropMenuHelper first, which finds the
 * host view through getDropMenuView.
 */
package com.taldatix.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.taldatix.app.fragment.BaseFragment;
import com.taldatix.app.fragment.BaseFragment2;
import com.taldatix.app.fragment.XYZPContentListFragment;
import com.taldatix.app.fragment.CompanyFragment;
import com.taldatix.app.fragment.XJHContentListFragment;
import com.taldatix.app.fragment.ResumeListFragment;
import com.taldatix.app.fragment.MyProfileFragment;
import com.taldatix.app.fragment.LoginFragment;
import com.taldatix.app.tools.DropMenuHelper;

public class ModuleDetailActivity extends FragmentActivity implements BaseFragment.DropMenuHost{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_detail);
        // The "ACTIONCEODE" key is read as written. A missing extra gives -1, which createFragment
        // maps to null, so the activity finishes. A recreated activity keeps the fragment that was
        // restored with it.
        int code=getIntent().getIntExtra("ACTIONCEODE",-1);

        // createFragment also runs on recreation, where its result only decides whether the
        // activity finishes.
        BaseFragment2 fragment = createFragment(code);
        if (fragment == null) {
            finish();
        }else if (savedInstanceState == null) {
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            // Code 7 adds MyProfileFragment under the tag "personal" so the fragment manager can
            // find it again by tag; every other code adds its fragment without a tag.
            if(7==code){
                fm.add(R.id.container, fragment,"personal").commit();
            }else{
            fm.add(R.id.container, fragment).commit();
            }
        }

    }

    /**
     * Codes 0 to 7 each yield a fragment: 1 and 2 both get XYZPContentListFragment, and 3 and 5
     * both get XJHContentListFragment. Any other value, such as -1, yields null.
     */
    private BaseFragment2 createFragment(int code){
        BaseFragment2 resultFragment=null;
        switch (code) {
            case 0:
                resultFragment= new ResumeListFragment();
                break;
            case 1:
            case 2:
                resultFragment= new XYZPContentListFragment();
                break;
            case 3:
            case 5:
                resultFragment= new XJHContentListFragment();
                break;
            case 4:
                resultFragment = new CompanyFragment();
                break;
            case 6:
                resultFragment = new LoginFragment();
                break;
            case 7:
                resultFragment = new MyProfileFragment();
                break;
            default:
                break;
        }
        return resultFragment;
    }


    @Override
    public void onBackPressed() {
        // The activity closes only when DropMenuHelper reports that no drop menu was dismissed.
        if (!DropMenuHelper.dismissDropMenu(this))
            super.onBackPressed();
    }

    @Override
    public ViewGroup getDropMenuView() {
        // findViewById returns null when the current layout has no view with this id.
        return (ViewGroup) findViewById(R.id.drop_menu_view_id);
    }
}
