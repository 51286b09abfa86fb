/*
 * Customizes the library chat screen for one conversation. For single chats it titles the screen
 * with the contact's nickname; when the contact is unknown it fetches the profile from the server
 * and caches it both in memory and in the local contact store. Every outgoing message is tagged
 * with the sender's name and avatar. A long press on a bubble opens a popup menu instead of the
 * default one: onMessageBubbleLongClick sets the copy/forward flags, getChildView reads them while
 * the popup builds its layout, and onClick then deletes, copies or forwards contextMenuMessage.
 */
package com.obnorel.im.ui;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.api.BaseAPI;
import com.obnorel.bean.UserBean;
import com.obnorel.constant.Constant;
import com.obnorel.im.DemoHelper;
import com.obnorel.im.db.UserDao;
import com.obnorel.im.util.HxUserInfoUtil;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.MeFragment.PersonalActivity;
import com.obnorel.util.DialogUtil;
import com.obnorel.view.PopWindow;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.smart.library.util.ToastUtil;

import java.util.List;

import okhttp3.Request;

public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper, PopWindow.ViewInterface, View.OnClickListener {

    /**
     * Set by onMessageBubbleLongClick just before the popup is created, so getChildView sees the
     * values for the message that was just pressed.
     */
    private boolean isCanCopy = false;
    private boolean isCanForward = false;
    /**
     * The contact for a single chat: either found by id, or a placeholder that getInfo later fills
     * with nickname and avatar.
     */
    private EaseUser user;
    /**
     * The current long-press menu; a new one is built only when no menu is showing.
     */
    public PopWindow popupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setUpView() {
        setChatFragmentHelper(this);
        super.setUpView();
        // Only single chats get the title lookup, the right icon and the conversation and
        // message-list init calls; other chat types keep the base setup plus the back handler
        // below.
        if (chatType == Constant.CHATTYPE_SINGLE) {
            //根据环信id 查找用户信息列表(如果好友列表有的话)
            user = EaseUserUtils.getUserInfo(toChatUsername);
            if (user != null) {
                // An empty nickname falls back to the raw id, e.g. nick "" with id "u42" gives the
                // title "u42".
                if (!user.getNick().equals("")) {
                    titleBar.setTitle(user.getNick());
                } else {
                    titleBar.setTitle(toChatUsername);
                }
            } else {
                // The placeholder gets its initial letter so it can be stored as a contact.
                // getInfo runs asynchronously, so the title stays unset until the server answers.
                user = new EaseUser(toChatUsername);
                EaseCommonUtils.setUserInitialLetter(user);
                getInfo();
            }
            titleBar.setRightImageResource(R.drawable.ease_to_group_details_normal);
            onConversationInit();
            onMessageListInit();
        }

        // The keyboard is hidden before leaving so it does not stay open over the previous screen.
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                onBackPressed();
            }
        });

    }

    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // Every outgoing message carries the sender's display name and avatar as attributes, read
        // from the local account info.
        message.setAttribute("userName", HxUserInfoUtil.getHxName(getActivity().getApplicationContext()));
        message.setAttribute("userHeadImg", HxUserInfoUtil.getHxIcon(getActivity().getApplicationContext()));
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        //return null if do not want to override
        return null;
    }

    @Override
    public void onEnterToChatDetails() {
    }

    @Override
    public void onAvatarClick(String username) {
        //头像点击事件
        PersonalActivity.goActivity(getActivity(), username);
    }

    @Override
    public void onAvatarLongClick(String username) {
        //头像长按事件
        inputAtUsername(username);
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        //消息框点击事件，demo这里不做覆盖，如需覆盖，return true
        return false;
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
            final String action = cmdMsgBody.action();//获取自定义action
        }
        super.onCmdMessageReceived(messages);
    }

    @Override
    public void onMessageBubbleLongClick(final EMMessage message) {

        // Comparing ordinals matches on the enum constant. Image messages allow only forward, text
        // allows copy and forward, and any other type allows neither, so no menu appears for it.
        if (message.getType().ordinal() == EMMessage.Type.IMAGE.ordinal()) {//如果是图片消息
            isCanCopy = false;
            isCanForward = true;
        } else if (message.getType().ordinal() == EMMessage.Type.TXT.ordinal()) {
            isCanCopy = true;
            isCanForward = true;
        } else {
            isCanCopy = false;
            isCanForward = false;
        }
        if (isCanForward || isCanCopy) {//如果有一个可操作就显示,否则不显示
            // The menu is anchored to llError, a view held by the base fragment.
            showMesssageMenu(llError);//显示消息长按菜单
        }


    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void hideSoftKeyboard() {
        // Does nothing when the window's soft input state is already hidden or no view has focus,
        // since the window token comes from the focused view.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /*
     * 获取接收人的本地化信息
     */
    public void getInfo() {
        // Posts uid=toChatUsername. On status "200" it sets the title and fills user, then stores
        // user in memory and in the database. On any other status the title falls back to the id
        // and the server's info text is toasted. On a network error the title falls back to the id
        // and the progress dialog is closed.
        String url = BaseAPI.getHxInfo();
        OkHttpClientManager okhttpManager = new OkHttpClientManager(getActivity());
        okhttpManager.postAsyn(url, new OkHttpClientManager.ResultCallback<UserBean>() {
            @Override
            public void onResponse(UserBean response) {
                if (response.getStatus().equals("200")) {
                    String title = response.getData().getNickname();
                    titleBar.setTitle(title);
                    //保存用户
                    user.setNick(title);
                    user.setAvatar(response.getData().getHead_img_url());
                    DemoHelper.getInstance().getContactList().put(toChatUsername, user);
                    final UserDao dao = new UserDao(getActivity());
                    // Deleting first and then saving replaces any stored row for this id instead
                    // of adding a second one.
                    dao.deleteContact(toChatUsername);
                    dao.saveContact(user);
                } else {
                    titleBar.setTitle(toChatUsername);
                    ToastUtil.showToast(getActivity(), response.getInfo());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                titleBar.setTitle(toChatUsername);
                DialogUtil.closeRoundProcessDialog();
            }
        }, new OkHttpClientManager.Param("uid", toChatUsername));
    }


    /**
     * 刷新Ui
     */
    public void refreshUI() {
        messageList.refresh();
    }

    /**
     * 显示消息菜单
     */
    public void showMesssageMenu(View view) {
        // While a menu is already showing, further long presses reuse it instead of stacking
        // another popup.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopWindow.Builder(getActivity())
                    .setView(R.layout.em_context_menu_for_image)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setViewOnclickListener(this)
                    .setBackGroundLevel(0.6f)
                    .setOutsideTouchable(true)
                    .create();
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Callback from PopWindow with the inflated layout. For the context-menu layout it hides copy
     * and forward according to the flags and routes every tap, including on the background, to
     * onClick.
     */
    @Override
    public void getChildView(View view, int layoutResId) {

        switch (layoutResId) {
            case R.layout.em_context_menu_for_image:
                TextView tvDelete = (TextView) view.findViewById(R.id.tv_message_delete);
                TextView tvCopy = (TextView) view.findViewById(R.id.tv_message_copy);
                TextView tvForward = (TextView) view.findViewById(R.id.tv_message_zf);
                LinearLayout llBg = (LinearLayout) view.findViewById(R.id.ll_message_bg);
                if (isCanCopy) {
                    tvCopy.setVisibility(View.VISIBLE);
                } else {
                    tvCopy.setVisibility(View.GONE);
                }
                if (isCanForward) {
                    tvForward.setVisibility(View.VISIBLE);
                } else {
                    tvForward.setVisibility(View.GONE);
                }
                tvDelete.setOnClickListener(this);
                tvCopy.setOnClickListener(this);
                tvForward.setOnClickListener(this);
                // A tap on the background outside the buttons only dismisses the menu.
                llBg.setOnClickListener(this);

                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Every branch dismisses the popup. The copy branch casts the body to a text body; the
        // copy button is visible only when the long-pressed message was text.
        switch (v.getId()) {
            case R.id.tv_message_delete:
                conversation.removeMessage(contextMenuMessage.getMsgId());
                messageList.refresh();
                popupWindow.dismiss();
                break;
            case R.id.tv_message_copy:
                clipboard.setPrimaryClip(ClipData.newPlainText(null, ((EMTextMessageBody) contextMenuMessage.getBody()).getMessage()));
                ToastUtil.showToast(getActivity(), "已复制");
                popupWindow.dismiss();
                break;
            case R.id.tv_message_zf:
                // 跳转到转发页面
                Intent intent = new Intent(getActivity(), ForwardMessageActivity.class);
                // Only the message id is passed, under the key "forward_msg_id".
                intent.putExtra("forward_msg_id", contextMenuMessage.getMsgId());
                startActivity(intent);
                popupWindow.dismiss();
                break;
            case R.id.ll_message_bg:
                popupWindow.dismiss();
                break;
        }
    }
}
