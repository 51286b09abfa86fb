/*
 * Process-wide singleton that sets up the chat UI library and tells it how to show people and
 * notifications. init must run first, since it creates the model, stores the application context
 * and configures EaseUI before registering the providers. Profile and notification callbacks
 * resolve senders through getUserInfo, which serves the current user from HxUserInfoUtil and
 * everyone else from a contact map loaded lazily from DemoModel and then reused.
 */
package com.obnorel.im;

import android.content.Context;
import android.content.Intent;

import com.obnorel.R;
import com.obnorel.base.ZxkjApplication;
import com.obnorel.constant.Constant;
import com.obnorel.im.domain.PreferenceManager;
import com.obnorel.im.ui.ChatActivity;
import com.obnorel.im.util.HxUserInfoUtil;
import com.obnorel.pickImage.SharedPreferencesUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.Hashtable;
import java.util.Map;

public class DemoHelper {

    private static DemoHelper instance = null;

    private EaseUI easeUI;

    private Context appContext;
    private String username;
    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance; init is not
     * called here.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * DemoModel;
     */
    private DemoModel demoModel = null;
    /**
     * contact list in cache;
     */
    private Map<String, EaseUser> contactList;


    /**
     * Called from ZxkjApplication.onCreate; until then appContext, demoModel and easeUI are null
     * and the providers are not registered.
     */
    public void init(Context context) {

        demoModel = new DemoModel(context) ;

        appContext = context;

        easeUI = EaseUI.getInstance();

        EMOptions options = new EMOptions();
        // set if accept the invitation automatically
        options.setAcceptInvitationAlways(false);

        easeUI.init(context, options);

        PreferenceManager.init(context);

        // Runs after easeUI is assigned and initialised, because setProvider dereferences easeUI
        // and its notifier.
        setProvider();

    }

    /**
     * set provider to provide people info to avatar;
     */
    private void setProvider() {
        easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return getUserInfo(username);
            }
        });

        // set notification info provider
        easeUI.getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {

            @Override
            public String getTitle(EMMessage message) {
                return appContext.getString(R.string.app_name);
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return R.drawable.iv_login_banner;
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                // get message content
                // return the content of push message
                String ticker = EaseCommonUtils.getMessageDigest(message, ZxkjApplication.getInstance());
                if (message.getType() == EMMessage.Type.TXT) {
                    // Brackets holding two or three characters are replaced, so "hi [ab]" shows as
                    // "hi [表情]" while "[abcd]" is left as is.
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                }
                // With a known user, the nickname prefixes the text; otherwise the raw sender id
                // does. An @-mention message shows the at_your_in_group string instead.
                EaseUser user = getUserInfo(message.getFrom());
                if (user != null) {
                    if (EaseAtMessageHelper.get().isAtMeMsg(message)) {
                        return String.format(appContext.getString(R.string.at_your_in_group), user.getNick());
                    }
                    return user.getNick() + ": " + ticker;
                } else {
                    if (EaseAtMessageHelper.get().isAtMeMsg(message)) {
                        return String.format(appContext.getString(R.string.at_your_in_group), message.getFrom());
                    }
                    return message.getFrom() + ": " + ticker;
                }
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                // The lookup's result is discarded; its only effect is loading contactList if
                // needed, and null is returned as the text.
                getUserInfo(message.getFrom());
                return null;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                // you can set what activity you want display when user click the notification
                Intent intent = new Intent(appContext, ChatActivity.class);
                // The keys match Constant.EXTRA_USER_ID and EXTRA_CHAT_TYPE, and the chat type is
                // CHATTYPE_SINGLE for every message.
                intent.putExtra("userId", message.getFrom());
                intent.putExtra("chatType", Constant.CHATTYPE_SINGLE);
                return intent;
            }
        });
    }

    /**
     * The current user gets a fresh EaseUser from HxUserInfoUtil on each call. Others come from
     * contactList; on a miss getContactList is consulted, but it reloads from DemoModel only while
     * contactList is null, so a name absent from an already loaded map returns null.
     */
    private EaseUser getUserInfo(String username) {
        // To get instance of EaseUser, here we get it from the user list in memory
        // You'd better cache it if you get it from your server
        EaseUser user = null;
        if (username.equals(EMClient.getInstance().getCurrentUser())) {
            user = new EaseUser(username);
            user.setAvatar(HxUserInfoUtil.getHxIcon(appContext));
            user.setNick(HxUserInfoUtil.getHxName(appContext));

            return user;
        }
        if (contactList != null && contactList.containsKey(username)) {
            user = contactList.get(username);
        } else {
            contactList = getContactList();
            user = contactList.get(username);
        }

        return user;
    }

    public Map<String, EaseUser> getContactList() {
        // Loads from DemoModel at most once while logged in; once contactList is set, later
        // changes in the model are not picked up here.
        if (isLoggedIn() && contactList == null) {
            contactList = demoModel.getContactList();
        }

        // return a empty non-null object to avoid app crash
        if (contactList == null) {
            return new Hashtable<String, EaseUser>();
        }

        return contactList;
    }
    public interface DataSyncListener {
        /**
         * sync complete
         * @param success true：data sync successful，false: failed to sync data
         */
        void onSyncComplete(boolean success);
    }



    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * Reads the key also named Constant.HX_CURRENT_USER_ID on the first call and caches it. A
     * cached "" is kept too, so later preference changes are not seen. Needs init to have set
     * appContext.
     */
    public String getCurrentUsernName() {
        if (username == null) {
            username = (String) SharedPreferencesUtils.getParam(appContext, "hx_current_user_id", "");
        }
        return username;
    }
}
