/*
 * Stand-in for the IM library's chat screen (the IM library is not served here): a plain screen
 * titled with the peer's name that lists the session's messages ("name: text") and marks the
 * session read.
 */
package com.mogujie.tt.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mogujie.tt.DB.DBInterface;
import com.mogujie.tt.DB.entity.GroupEntity;
import com.mogujie.tt.DB.entity.MessageEntity;
import com.mogujie.tt.DB.entity.PeerEntity;
import com.mogujie.tt.DB.entity.UserEntity;
import com.mogujie.tt.imservice.entity.TextMessage;
import com.mogujie.tt.imservice.manager.IMContactManager;
import com.mogujie.tt.imservice.manager.IMSessionManager;
import com.mogujie.tt.imservice.manager.IMUnreadMsgManager;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends Activity {
    public static final String SESSION_KEY = "session_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = getIntent().getStringExtra(SESSION_KEY);
        PeerEntity peer = IMSessionManager.instance().findPeer(key);
        if (peer == null) {
            finish();
            return;
        }
        setTitle(peer instanceof GroupEntity ? ((GroupEntity) peer).getName() : ((UserEntity) peer).getDisplayName());
        List<String> rows = new ArrayList<>();
        for (MessageEntity message : DBInterface.instance().session(key)) {
            UserEntity from = IMContactManager.instance().findContact(message.getFromId());
            rows.add((from == null ? "" : from.getDisplayName()) + ": " + ((TextMessage) message).getMessageDisplay());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
        IMUnreadMsgManager.instance().readSession(key);
    }
}
