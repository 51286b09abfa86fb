// Stand-in for EaseUI's EaseConversationAdapter (as modified by the app): conversation rows with a delete button.
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.List;

/**
 * Each row is built in code, with no view recycling, avatar or last-message time, unlike EaseUI,
 * which inflates a row layout that shows both.
 */
public class EaseConversationAdapter extends ArrayAdapter<EMConversation> {
    private static ClickListener listener;

    public interface ClickListener {
        void click(int position);

        void delete(int position);
    }

    public static void setListener(ClickListener listener) {
        EaseConversationAdapter.listener = listener;
    }

    public EaseConversationAdapter(Context context, List<EMConversation> conversations) {
        super(context, 0, conversations);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        final EMConversation conversation = getItem(position);
        int p = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(p, p, p, p);
        LinearLayout llText = new LinearLayout(context);
        llText.setOrientation(LinearLayout.VERTICAL);
        TextView tvName = new TextView(context);
        tvName.setText(EaseUserUtils.getUserNick(conversation.conversationId()));
        tvName.setTextSize(16);
        tvName.setTextColor(Color.BLACK);
        TextView tvMessage = new TextView(context);
        tvMessage.setText(EaseCommonUtils.getMessageDigest(conversation.getLastMessage(), context));
        tvMessage.setTextSize(14);
        tvMessage.setSingleLine(true);
        llText.addView(tvName);
        llText.addView(tvMessage);
        row.addView(llText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (conversation.getUnreadMsgCount() > 0) {
            TextView tvUnread = new TextView(context);
            tvUnread.setText(String.valueOf(conversation.getUnreadMsgCount()));
            tvUnread.setTextColor(Color.WHITE);
            tvUnread.setBackgroundColor(Color.RED);
            tvUnread.setPadding(p / 2, 0, p / 2, 0);
            row.addView(tvUnread);
        }
        TextView tvDelete = new TextView(context);
        tvDelete.setText("删除");
        tvDelete.setTextSize(14);
        tvDelete.setPadding(p, 0, 0, 0);
        row.addView(tvDelete);
        row.setOnClickListener(v -> listener.click(position));
        tvDelete.setOnClickListener(v -> {
            EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true);
            remove(conversation);
            listener.delete(position);
        });
        return row;
    }
}
