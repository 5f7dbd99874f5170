/*
 * Loads the group's bulletins from bulletin/list once the view is ready (initData). It copies each
 * entry's title, content and time into a map and shows title and time in a two-line list. The list
 * of maps is both the adapter's data and what a tap reads, so row positions index bulletins
 * directly. A tap forwards the bulletin's fields to BulletinActivity.
 */
package com.taldatix.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldatix.app.BulletinActivity;
import com.taldatix.app.R;
import com.taldatix.app.tools.ApiEndpoint;
import com.taldatix.app.tools.JsonPostRequest;
import com.taldatix.app.tools.RequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bulletins of a chat group (argument groupId), newest first; a tap opens the bulletin in
 * BulletinActivity.
 */
public class BulletinListFragment extends BaseFragment2 implements AdapterView.OnItemClickListener {
    /**
     * Each map holds the keys title, content and time; a missing field is stored as an empty
     * string.
     */
    private final List<Map<String, String>> bulletins = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bulletin_list;
    }

    @Override
    public void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.content_list_view);
        emptyView = (TextView) view.findViewById(R.id.empty_text_id);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        String url = new ApiEndpoint("bulletin/list").addParam("groupId", String.valueOf(getArguments().getInt("groupId"))).getUrl();
        RequestManager.getInstance().addRequest(new JsonPostRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Replies arriving after the fragment has left its activity are dropped, since the
                // adapter needs a Context.
                if (getActivity() == null) return;
                JSONArray items = response.optJSONArray("items");
                for (int i = 0; items != null && i < items.length(); i++) {
                    Map<String, String> bulletin = new HashMap<>();
                    for (String key : new String[]{"title", "content", "time"}) {
                        bulletin.put(key, items.optJSONObject(i).optString(key));
                    }
                    bulletins.add(bulletin);
                }
                // The SimpleAdapter is set only once all entries are in, mapping title to the
                // first line and time to the second.
                listView.setAdapter(new SimpleAdapter(getActivity(), bulletins, android.R.layout.simple_list_item_2,
                        new String[]{"title", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
                // The server's message is always set, but the view shows only when no bulletin
                // came back.
                emptyView.setText(response.optString("message"));
                emptyView.setVisibility(bulletins.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                emptyView.setText("网络错误，请稍后再试");
                emptyView.setVisibility(View.VISIBLE);
            }
        }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, String> bulletin = bulletins.get(position);
        Intent intent = new Intent(getActivity(), BulletinActivity.class);
        // Sends showlist false with the group id, and renames the map's time key to bulletinTime,
        // the name BulletinDetailFragment reads.
        intent.putExtra("showlist", false);
        intent.putExtra("groupId", getArguments().getInt("groupId"));
        intent.putExtra("title", bulletin.get("title"));
        intent.putExtra("content", bulletin.get("content"));
        intent.putExtra("bulletinTime", bulletin.get("time"));
        startActivity(intent);
    }
}
