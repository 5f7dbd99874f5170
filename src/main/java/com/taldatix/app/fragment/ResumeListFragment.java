/*
 * Lists the user's resumes. On a tap it asks ResumeDataManager to load the tapped resume by its
 * id, and opens MyNewAddResumeActivity only when that load reports success.
 */
package com.taldatix.app.fragment;

import android.content.Intent;
import android.view.View;

import com.taldatix.app.Item.ResumeItem;
import com.taldatix.app.MyNewAddResumeActivity;
import com.taldatix.app.tools.CommonUtils;
import com.taldatix.app.tools.ResumeDataManager;
import com.taldatix.app.tools.ResumeInfoManager;

/**
 * The user's resumes.
 */
public class ResumeListFragment extends BaseFragment {
    @Override
    public String getPageName() {
        return "resume";
    }

    /** Opens the tapped resume's page once the resume has loaded. */
    @Override
    public void onItemClick(View view, int index) {
        // contentAdapter comes from BaseFragment; the item at the tapped index is cast to
        // ResumeItem for its id.
        ResumeDataManager.getInstance().load(((ResumeItem) contentAdapter.getItem(index)).getId(), new ResumeInfoManager.OnRequestListener() {
            @Override
            public void onRequestResult(String field, boolean state, String msg) {
                // The load answers later; if the fragment has been detached by then, there is no
                // activity to start from or toast on, so the answer is dropped.
                if (getActivity() == null) return;
                if (state) {
                    startActivity(new Intent(getActivity(), MyNewAddResumeActivity.class));
                } else {
                    CommonUtils.showToast(msg, getActivity());
                }
            }
        });
    }
}
