package com.taldatix.app.tools;

import android.app.Activity;
import android.view.ViewGroup;

import com.taldatix.app.fragment.BaseFragment;
import com.taldatix.app.widget.DropDownMenu;

public class DropMenuHelper {
    /** Closes the drop menu open in the activity's menu container; false when none was open. */
    public static boolean dismissDropMenu(Activity activity) {
        if (!(activity instanceof BaseFragment.DropMenuHost)) return false;
        ViewGroup container = ((BaseFragment.DropMenuHost) activity).getDropMenuView();
        if (container == null || !(container.getTag() instanceof DropDownMenu)) return false;
        DropDownMenu menu = (DropDownMenu) container.getTag();
        if (!menu.isShowing()) return false;
        menu.closeMenu();
        return true;
    }
}
