package com.taldatix.app.fragment;

import android.support.v4.app.Fragment;

import com.taldatix.app.Item.BaseItem;
import com.taldatix.app.Item.InfoItem;

/**
 * A company's (公司, kind gs) detail screen.
 */
public class CompanyInfoFragment extends InfoDetailFragment {
    public Fragment setItem(BaseItem item) {
        return setItem((InfoItem) item);
    }
}
