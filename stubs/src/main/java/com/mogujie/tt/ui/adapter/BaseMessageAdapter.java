/*
 * Stand-in for the IM library's message list adapter (the IM library is not served here): a
 * session's messages in time order, each of the render type of a text by the user or by another;
 * the subclass draws the rows.
 */
package com.mogujie.tt.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.mogujie.tt.DB.entity.MessageEntity;
import com.mogujie.tt.DB.entity.UserEntity;
import com.mogujie.tt.imservice.entity.TextMessage;
import com.mogujie.tt.imservice.service.IMService;
import com.mogujie.tt.ui.widget.message.RenderType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseMessageAdapter extends BaseAdapter {
    private final List<MessageEntity> items = new ArrayList<>();
    private UserEntity loginUser;

    public BaseMessageAdapter(Context context) {
    }

    public void setImService(IMService imService, UserEntity loginUser) {
        this.loginUser = loginUser;
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItem(MessageEntity message) {
        addItems(Collections.singletonList(message));
    }

    /** Adds messages (a newer one or an older page) where their time puts them. */
    public void addItems(List<MessageEntity> messages) {
        items.addAll(messages);
        Collections.sort(items, new Comparator<MessageEntity>() {
            @Override
            public int compare(MessageEntity a, MessageEntity b) {
                return Integer.compare(a.getCreated(), b.getCreated());
            }
        });
        notifyDataSetChanged();
    }

    public TextMessage getMessageItem(int position) {
        return (TextMessage) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return RenderType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        boolean mine = loginUser != null && items.get(position).getFromId() == loginUser.getPeerId();
        return (mine ? RenderType.MESSAGE_TYPE_MINE_TETX : RenderType.MESSAGE_TYPE_OTHER_TEXT).ordinal();
    }
}
