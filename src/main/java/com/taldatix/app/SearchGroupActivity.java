/*
 * Reruns a search over the list from IMGroupManager.instance().getGroupList() on every edit of the
 * search box and shows the matching names in a simple list. found and the adapter are filled
 * together in the same order, so a row's position in the list is also its index in found. The
 * click handler relies on this to fetch the group's session key.
 */
package com.taldatix.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.mogujie.tt.DB.entity.GroupEntity;
import com.mogujie.tt.imservice.manager.IMGroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the user's group chats whose name holds the text typed; a tap opens the group's chat.
 */
public class SearchGroupActivity extends Activity {
    /**
     * Groups matched by the last search, index-aligned with the adapter's rows.
     */
    private final List<GroupEntity> found = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group);
        ListView listView = (ListView) findViewById(R.id.content_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                com.mogujie.tt.utils.IMUIHelper.openChatActivity(SearchGroupActivity.this, found.get(position).getSessionKey());
            }
        });
        ((EditText) findViewById(R.id.search_edit_id)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    /**
     * Rebuilds both lists from scratch. The text arrives trimmed, and an empty text matches
     * nothing, so clearing the box empties the list instead of showing every group. Matching is a
     * case-sensitive substring test: "abc" finds "xabcx" but not "ABC".
     */
    private void search(String text) {
        found.clear();
        adapter.clear();
        for (GroupEntity group : IMGroupManager.instance().getGroupList()) {
            if (!text.isEmpty() && group.getName().contains(text)) {
                found.add(group);
                adapter.add(group.getName());
            }
        }
    }
}
