package com.taldatix.app.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldatix.app.R;

/**
 * The side menu: one entry per action of the action_menu_titles array (its index is the action,
 * an empty title none); a tap hands the action to the host activity.
 */
public class ActionMenuFragment extends BaseFragment2 implements View.OnClickListener {

    public interface ActionClickListener {
        void onMenuItemClick(View v, int action);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_action_menu;
    }

    @Override
    public void initViews(View view) {
        ViewGroup list = (ViewGroup) view.findViewById(R.id.action_menu_list);
        String[] titles = getResources().getStringArray(R.array.action_menu_titles);
        for (int action = 0; action < titles.length; action++) {
            if (TextUtils.isEmpty(titles[action])) continue;
            TextView entry = (TextView) getLayoutInflater().inflate(R.layout.action_menu_item, list, false);
            entry.setText(titles[action]);
            entry.setTag(action);
            entry.setOnClickListener(this);
            list.addView(entry);
        }
    }

    @Override
    public void onClick(View v) {
        ((ActionClickListener) getActivity()).onMenuItemClick(v, (Integer) v.getTag());
    }
}
