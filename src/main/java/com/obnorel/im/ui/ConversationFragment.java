/*
 * Customizes the conversation list. It adds a banner row that reports either disabled
 * notifications or connection trouble, and opens a chat when a row is clicked.
 * isNotificationDisabled is read in initView and again on each onResume. A true value takes
 * priority over network state, both for the banner text and for which settings page a banner tap
 * opens. Row clicks refuse a chat with oneself and otherwise start ChatActivity. Row deletes
 * refresh MainActivity's unread label.
 */
package com.obnorel.im.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.constant.Constant;
import com.obnorel.ui.MainActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.adapter.EaseConversationAdapter;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.util.NetUtils;
import com.smart.library.util.DeviceUtil;
import com.smart.library.util.ToastUtil;

public class ConversationFragment extends EaseConversationListFragment {

    private TextView errorText;
    /**
     * Re-read on every resume, so the banner updates after the user returns from the settings
     * page.
     */
    private boolean isNotificationDisabled;

    @Override
    protected void initView() {
        super.initView();
        LinearLayout errorLayout = (LinearLayout) View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
        errorItemContainer.addView(errorLayout);
        errorText = (TextView) errorLayout.findViewById(R.id.tv_connect_errormsg);
        isNotificationDisabled = !DeviceUtil.isNotificationEnabled(getContext());
        errorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With notifications disabled, a tap opens this app's details settings page. With
                // no network it opens the general settings. Otherwise a tap does nothing.
                if (isNotificationDisabled) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    startActivity(intent);
                } else if (!NetUtils.hasNetwork(getActivity())) {
                    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                }
            }
        });
    }

    @Override
    protected void setUpView() {
        super.setUpView();

        // The listener is installed through a static setter on the adapter class, not on an
        // adapter instance.
        EaseConversationAdapter.setListener(new EaseConversationAdapter.ClickListener() {
            @Override
            public void click(int position) {
                EMConversation conversation = conversationListView.getItem(position);
                String username = conversation.conversationId();
                // The conversation id is compared with the logged-in user; a match only shows a
                // toast.
                if (username.equals(EMClient.getInstance().getCurrentUser()))
                    ToastUtil.showToast(getActivity(), getString(R.string.Cant_chat_with_yourself));
                else {
                    // start chat acitivity
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // Single chats add no chatType extra; only chat rooms and groups set one.
                    if (conversation.isGroup()) {
                        if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                            intent.putExtra("chatType", Constant.CHATTYPE_CHATROOM);
                        } else {
                            intent.putExtra("chatType", Constant.CHATTYPE_GROUP);
                        }

                    }
                    intent.putExtra("userId", username);
                    startActivity(intent);
                }
            }

            @Override
            public void delete(int position) {
                ((MainActivity) getActivity()).updateUnreadLabel();
            }
        });

    }

    @Override
    protected void onConnectionDisconnected() {
        super.onConnectionDisconnected();
        // Text priority: disabled notifications first, then "unable to connect" when a network
        // exists, else the no-network message. Banner visibility is not changed here.
        if (isNotificationDisabled) {
            errorText.setText(R.string.unable_opne_notification);
        } else {
            if (NetUtils.hasNetwork(getActivity())) {
                errorText.setText(R.string.unable_to_connect);
            } else {
                errorText.setText(R.string.the_current_network);
            }
        }
    }

    @Override
    protected void onConnectionConnected() {
        super.onConnectionConnected();
        // Once connected, the banner stays visible only to report disabled notifications.
        if (isNotificationDisabled) {
            errorItemContainer.setVisibility(View.VISIBLE);
            errorText.setText(R.string.unable_opne_notification);
        } else {
            errorItemContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateUnreadLabel();
        // Checked again each time the fragment resumes, with the banner shown or hidden to match.
        isNotificationDisabled = !DeviceUtil.isNotificationEnabled(getContext());
        if (isNotificationDisabled) {
            errorItemContainer.setVisibility(View.VISIBLE);
            errorText.setText(R.string.unable_opne_notification);
        } else {
            errorItemContainer.setVisibility(View.GONE);
        }
    }
}
