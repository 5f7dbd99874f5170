package com.taldatix.app.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taldatix.app.R;
import com.taldatix.app.tools.CommonUtils;
import com.taldatix.app.tools.data.SharedDataHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The keyword search: entries of every kind that hold the keyword, a page at a time, their rows
 * marking it; the server's word shows when none do. A row opens its detail screen.
 */
public class KeywordSearchFragment extends BaseFragment {
    private EditText keywordEdit;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_keyword_search;
    }

    @Override
    public String getPageName() {
        return "home";
    }

    @Override
    public void initViews(View view) {
        keywordEdit = (EditText) view.findViewById(R.id.keyword_edit_id);
        view.findViewById(R.id.search_btn_id).setOnClickListener(this);
        view.findViewById(R.id.top_bar_left_text_title_id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_bar_left_text_title_id) {
            getActivity().finish();
            return;
        }
        String keyword = keywordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            CommonUtils.showToast("请输入关键字", getActivity());
            return;
        }
        SharedDataHolder.getInstance().searchKeyword = keyword;
        clearData();
        loadData();
    }

    /** Nothing is listed before a keyword is given. */
    @Override
    public void loadData() {
        if (!TextUtils.isEmpty(SharedDataHolder.getInstance().searchKeyword)) {
            super.loadData();
        }
    }

    @Override
    protected JSONObject getFilter(int requestPage) {
        JSONObject filter = super.getFilter(requestPage);
        try {
            filter.put("keyword", SharedDataHolder.getInstance().searchKeyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return filter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedDataHolder.getInstance().searchKeyword = null;
    }
}
