/*
 * The caller must set the type, title and listener before the view is built, because initViews
 * reads type and title only once. initViews reads the whole asset file and builds one MajorItem
 * per entry, plus a parallel list of titles for a plain ArrayAdapter. The two lists share
 * positions, which is how a tapped row maps back to its item.
 */
package com.taldatix.app.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldatix.app.Item.SimpleSelectionItem;
import com.taldatix.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * A picker laid over its screen: under a title, the entries of a data set by type ("major": the
 * majors of assets/major.json, "province": the provinces of assets/intention_city.json). A tap
 * tells the listener and closes it as the back key does.
 */
public class MajorSelectFragment extends BaseFragment2 {
    public static class MajorItem extends SimpleSelectionItem {
        public MajorItem(String title) {
            super(title);
        }
    }

    public interface OnMajorSelectListener {
        void onMajorSelect(List<MajorItem> items);
    }

    private String type, title;
    private OnMajorSelectListener listener;
    private final List<MajorItem> items = new ArrayList<>();

    public MajorSelectFragment setType(String type) {
        this.type = type;
        return this;
    }

    public MajorSelectFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public void setOnMajorSelectListener(OnMajorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_major_select;
    }

    @Override
    public void initViews(View view) {
        ((TextView) view.findViewById(R.id.top_bar_title_id)).setText(title);
        // Any type other than "major", null included, falls to the province file and its field
        // names.
        boolean major = "major".equals(type);
        List<String> titles = new ArrayList<>();
        try {
            InputStream in = getActivity().getAssets().open(major ? "major.json" : "intention_city.json");
            // The "\A" delimiter matches only the start of the input, so next() returns the whole
            // file as one string.
            JSONArray entries = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONArray(major ? "major" : "data");
            in.close();
            for (int i = 0; i < entries.length(); i++) {
                MajorItem item = new MajorItem(entries.getJSONObject(i).optString(major ? "name" : "province"));
                // For provinces the id is the province name itself, the same string as the title.
                item.id = entries.getJSONObject(i).optString(major ? "id" : "province");
                items.add(item);
                titles.add(item.getTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListView list = (ListView) view.findViewById(R.id.content_list_view);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The listener receives a one-element list. The position indexes items directly
                // because the adapter lists the titles in the same order.
                if (listener != null) listener.onMajorSelect(Collections.singletonList(items.get(position)));
                getActivity().onBackPressed();
            }
        });
    }
}
