/*
 * Lets the user forward a text message to a one-to-one conversation. onCreate walks the chat
 * manager's conversations, skips groups, and fills two parallel lists, ids for conversation ids
 * and names for the labels shown, so a tap at position p reads ids[p]. forward then looks up the
 * original message by the "forward_msg_id" extra, sends a new text message with the same text to
 * the chosen id, opens ChatActivity on it and finishes this screen.
 */
package com.obnorel.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.obnorel.R;
import com.obnorel.base.BaseActivity;
import com.obnorel.constant.Constant;
import com.obnorel.im.util.HxUserInfoUtil;
import com.obnorel.manager.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the single-chat conversations; the one picked gets a copy of the message "forward_msg_id"
 * (a text) and opens.
 */
public class ForwardMessageActivity extends BaseActivity {

    /**
     * Filled in the same order as the adapter's names list, so an item position is also an index
     * here.
     */
    private List<String> ids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forward_message);
        ((TextView) findViewById(R.id.tv_top_center)).setText(getString(R.string.forward_title));
        findViewById(R.id.ll_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the last activity in AppManager's stack, not this instance by
                // reference.
                AppManager.getAppManager().finishActivity();
            }
        });

        List<String> names = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (!conversation.isGroup()) {
                String id = conversation.conversationId();
                EaseUser user = EaseUserUtils.getUserInfo(id);
                ids.add(id);
                // Shows the nick when there is one and it is not ""; otherwise the conversation
                // id, e.g. with no user info for "u42" the row shows "u42".
                names.add(user != null && user.getNick() != null && !user.getNick().equals("") ? user.getNick() : id);
            }
        }
        ListView listView = (ListView) findViewById(R.id.lv_forward_message);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                forward(ids.get(position));
            }
        });
    }

    private void forward(String to) {
        EMMessage forwardMsg = EMClient.getInstance().chatManager().getMessage(getIntent().getStringExtra("forward_msg_id"));
        // The chat stand-in carries text messages only, so the copy is a text message.
        EMMessage message = EMMessage.createTxtSendMessage(((EMTextMessageBody) forwardMsg.getBody()).getMessage(), to);
        // The copy carries userName and userHeadImg attributes taken from HxUserInfoUtil, not
        // those of the original message.
        message.setAttribute("userName", HxUserInfoUtil.getHxName(getApplicationContext()));
        message.setAttribute("userHeadImg", HxUserInfoUtil.getHxIcon(getApplicationContext()));
        EMClient.getInstance().chatManager().sendMessage(message);

        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", to);
        intent.putExtra("chatType", Constant.CHATTYPE_SINGLE);
        startActivity(intent);
        // Finished after starting the chat, so back from that chat does not return to this list.
        AppManager.getAppManager().finishActivity(this);
    }
}
