// Stand-in for EaseUI's EaseConversationList: the logged-in user's conversations, latest first.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.adapter.EaseConversationAdapter;

import java.util.ArrayList;
import java.util.List;

public class EaseConversationList extends ListView {
    private final List<EMConversation> conversations = new ArrayList<>();
    private final EaseConversationAdapter adapter;

    public EaseConversationList(Context context) {
        super(context);
        adapter = new EaseConversationAdapter(context, conversations);
        setAdapter(adapter);
    }

    public EMConversation getItem(int position) {
        return conversations.get(position);
    }

    /** Conversations without messages are left out. */
    public void refresh() {
        // This stub reloads and redraws at once, unlike EaseUI, whose refresh posts a message to
        // its handler.
        conversations.clear();
        for (EMConversation c : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (c.getLastMessage() != null) {
                conversations.add(c);
            }
        }
        conversations.sort((a, b) -> Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime()));
        adapter.notifyDataSetChanged();
    }
}
