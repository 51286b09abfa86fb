// Stand-in for EaseUI's EaseChatFragment: a title bar, the conversation's messages and an input that sends text through EMClient.
package com.hyphenate.easeui.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends Fragment implements EMMessageListener {
    protected EaseTitleBar titleBar;
    /** 1 single chat, 2 group, 3 chat room: the extra "chatType". */
    protected int chatType;
    /** The peer: the extra "userId". */
    protected String toChatUsername;
    protected EaseChatMessageList messageList;
    protected EMConversation conversation;
    protected EMMessage contextMenuMessage;
    protected ClipboardManager clipboard;
    protected InputMethodManager inputMethodManager;
    /** Anchor of the message menu, under the title bar. */
    protected View llError;
    private EaseChatFragmentHelper helper;
    private EditText etInput;
    private final List<String> atUsers = new ArrayList<>();

    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper helper) {
        this.helper = helper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        int p = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffeeeeee);
        titleBar = new EaseTitleBar(context);
        llError = new LinearLayout(context);
        messageList = new EaseChatMessageList(context);
        messageList.setOnTouchListener((v, event) -> {
            hideSoftKeyboard();
            return false;
        });
        LinearLayout llInput = new LinearLayout(context);
        llInput.setPadding(p, p, p, p);
        llInput.setBackgroundColor(Color.WHITE);
        etInput = new EditText(context);
        Button btnSend = new Button(context);
        btnSend.setText("发送");
        btnSend.setOnClickListener(v -> sendTextMessage(etInput.getText().toString()));
        llInput.addView(etInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        llInput.addView(btnSend);
        root.addView(titleBar);
        root.addView(llError);
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(llInput);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to the activity's intent extras when the fragment has no arguments.
        // EaseChatFragment reads its arguments only.
        Bundle args = getArguments() != null ? getArguments() : getActivity().getIntent().getExtras();
        chatType = args.getInt("chatType", 1);
        toChatUsername = args.getString("userId");
        registerExtendMenuItem();
        setUpView();
    }

    /** There is no extend menu (pictures, location...) in this kit. */
    protected void registerExtendMenuItem() {
    }

    protected void setUpView() {
        // Unlike EaseChatFragment, this setUpView does not open the conversation or fill the list.
        // onConversationInit and then onMessageListInit must be called before messages show.
        // onConversationInit must come first because the adapter's notifyDataSetChanged reads
        // conversation.
        titleBar.setTitle(toChatUsername);
        titleBar.setRightLayoutClickListener(v -> helper.onEnterToChatDetails());
    }

    /**
     * Also the guard in onMessageReceived: until this runs, conversation is null and incoming
     * messages are skipped.
     */
    protected void onConversationInit() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        conversation.markAllMessagesAsRead();
    }

    protected void onMessageListInit() {
        messageList.setAdapter(new BaseAdapter() {
            /** A copy taken on each refresh, so the list never sees the conversation change unannounced. */
            private final List<EMMessage> shown = new ArrayList<>();

            @Override
            public void notifyDataSetChanged() {
                shown.clear();
                shown.addAll(conversation.getAllMessages());
                super.notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public Object getItem(int position) {
                return shown.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return messageRow(shown.get(position));
            }
        });
        messageList.refresh();
    }

    /** The sender's name (tap: avatar click, long press: avatar long click) and the message bubble; own messages on the right. */
    private View messageRow(final EMMessage message) {
        Context context = getActivity();
        int p = (int) (8 * getResources().getDisplayMetrics().density);
        boolean self = message.getFrom().equals(EMClient.getInstance().getCurrentUser());
        LinearLayout row = new LinearLayout(context);
        row.setGravity(self ? Gravity.END : Gravity.START);
        row.setPadding(p, p, p, p);
        TextView tvName = new TextView(context);
        tvName.setText(EaseUserUtils.getUserNick(message.getFrom()));
        tvName.setTextSize(12);
        tvName.setPadding(p, p, p, p);
        tvName.setOnClickListener(v -> helper.onAvatarClick(message.getFrom()));
        tvName.setOnLongClickListener(v -> {
            helper.onAvatarLongClick(message.getFrom());
            return true;
        });
        TextView tvBubble = new TextView(context);
        tvBubble.setText(EaseCommonUtils.getMessageDigest(message, context));
        tvBubble.setTextSize(16);
        tvBubble.setTextColor(Color.BLACK);
        tvBubble.setBackgroundColor(self ? 0xffa0e75a : Color.WHITE);
        tvBubble.setPadding(p, p, p, p);
        tvBubble.setOnClickListener(v -> helper.onMessageBubbleClick(message));
        tvBubble.setOnLongClickListener(v -> {
            contextMenuMessage = message;
            helper.onMessageBubbleLongClick(message);
            return true;
        });
        row.addView(self ? tvBubble : tvName);
        row.addView(self ? tvName : tvBubble);
        return row;
    }

    /** Puts "@user " into the input; the message sent next carries the mention. */
    protected void inputAtUsername(String username) {
        atUsers.add(username);
        etInput.append("@" + EaseUserUtils.getUserNick(username) + " ");
    }

    private void sendTextMessage(String content) {
        if (content.isEmpty()) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (!atUsers.isEmpty()) {
            message.setAttribute(EaseAtMessageHelper.AT_LIST, TextUtils.join(",", atUsers));
            atUsers.clear();
        }
        helper.onSetMessageAttributes(message);
        EMClient.getInstance().chatManager().sendMessage(message);
        etInput.setText("");
        messageList.refresh();
    }

    protected void hideSoftKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
    }

    protected void onBackPressed() {
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    /** Messages from the peer show at once and count as read. */
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            // Messages of other conversations are ignored here. EaseChatFragment has its notifier
            // ring or vibrate for them.
            if (message.getFrom().equals(toChatUsername) && conversation != null) {
                conversation.markAllMessagesAsRead();
                messageList.refresh();
            }
        }
    }
}
