/*
 * End-to-end Robolectric tests of the chat and activity-feed screens, run against the stub
 * BackendServer and the chat SDK's EMClient. Users are created on the server and then logged in by
 * walking the real welcome and login screens. Incoming messages are produced by say(), which sends
 * as another user, with that user's nickname carried as a message attribute. Many views come from
 * library layouts without ids, so the helpers find them by type or by child position. Those
 * lookups assume a fixed layout order, such as the title being the second child of the title bar.
 */
package com.obnorel.ui.MessageFragment;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.obnorel.AppTestBase;
import com.obnorel.R;
import com.obnorel.bean.HbBean;
import com.obnorel.im.DemoHelper;
import com.obnorel.im.db.UserDao;
import com.obnorel.im.ui.ChatActivity;
import com.obnorel.im.ui.ChatFragment;
import com.obnorel.im.ui.ConversationFragment;
import com.obnorel.im.ui.ForwardMessageActivity;
import com.obnorel.ui.LoginAndRegister.LoginActivity;
import com.obnorel.ui.LoginAndRegister.LoginAndRegisterActivity;
import com.obnorel.ui.WelcomeActivity;
import com.obnorel.ui.MainActivity;
import com.obnorel.ui.MeFragment.PersonalActivity;
import com.obnorel.ui.RedPacketFragment.RedPacketDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Conversations, receiving, chatting, customer service, activity feed. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends AppTestBase {

    /**
     * The shared application, used for permissions, system services and intents in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app and logs in through its login screen (which logs in to chat too); returns the main screen. */
    private MainActivity start(String tel, String nick) {
        // The password must stay "123456", because enter() always types that value.
        BackendServer.createUser(tel, "123456", nick);
        return enter(tel);
    }

    /** Logs in through the app's screens, from its start. */
    private MainActivity enter(String tel) {
        // Location and storage permissions are granted first. enter() then walks welcome,
        // login-or-register, login and main in that order, and each screen is reached from the one
        // before it through next().
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginAndRegisterActivity first = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginAndRegisterActivity.class);
        click(first, R.id.tv_to_login);
        LoginActivity login = next(first, LoginActivity.class);
        type(login, R.id.edit_login_phone, tel);
        type(login, R.id.edit_login_pass, "123456");
        click(login, R.id.tv_login);
        return next(login, MainActivity.class);
    }

    /**
     * Builds a text message to `to` and sets its userName and userHeadImg attributes before
     * sending it as `from`. The receiving side takes the sender's displayed name from userName, as
     * the nickname checks in the tests show.
     */
    private static void say(String from, String to, String text, String nick) {
        EMMessage message = EMMessage.createTxtSendMessage(text, to);
        message.setAttribute("userName", nick);
        message.setAttribute("userHeadImg", "");
        EMChatManager.sendAs(from, message);
    }

    /**
     * Asks the adapter for row i with no recycled view. Its contents therefore reflect the
     * adapter's current data at the moment of the call.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String me() {
        return EMClient.getInstance().getCurrentUser();
    }

    /**
     * Takes the second child of the first EaseTitleBar under root as the title text. This cast
     * holds only while that layout order holds.
     */
    private static String title(View root) {
        return ((TextView) find(root, EaseTitleBar.class, null).getChildAt(1)).getText().toString();
    }

    /** The bubble of a message row that I sent (it comes first in my rows). */
    private static View bubble(ListView list, int i) {
        // My own rows put the bubble first, so child 0 is the view that takes the long press.
        return ((ViewGroup) row(list, i)).getChildAt(0);
    }

    /** The line that the feed's empty layout shows. */
    private static String emptyText(MainActivity main) {
        // The feed's empty layout holds its message in its second child.
        View empty = fragment(main, DynamicsFragment.class).getView().findViewById(R.id.em_dynamic);
        return ((TextView) ((ViewGroup) empty).getChildAt(1)).getText().toString();
    }

    /**
     * Switches to the message tab and waits 300 ms for the conversation fragment's view. It then
     * returns the first EaseConversationList inside it.
     */
    private ListView conversations(MainActivity main) {
        click(main, R.id.rl_tab3);
        idle(300);
        return find(fragment(main, ConversationFragment.class).getView(), EaseConversationList.class, null);
    }

    @Test
    public void receivedMessageNotifiesAndListsAndTheListOpensAndDeletes() {
        MainActivity main = start("13914000001", "小明");
        ListView list = conversations(main);
        // A fresh account starts with no conversations, so the count of 1 below comes only from
        // this message.
        assertEquals(0, list.getCount());
        String other = BackendServer.createUser("13914000002", "123456", "小红");
        say(other, me(), "你好", "小红");
        TextView badge = main.findViewById(R.id.tv_unread_msg);
        // Waits up to 3000 ms for the unread badge to appear. The count of 1 is checked after
        // that.
        assertTrue(waitFor(() -> badge.getVisibility() == View.VISIBLE, 3000));
        assertEquals(1, list.getCount());
        assertEquals("1", badge.getText().toString());
        // The sender's nickname is taken from the message's userName attribute. It is kept both in
        // the UserDao database and in DemoHelper's contact list.
        assertEquals("小红", new UserDao(app).getContactList().get(other).getNick());
        assertEquals("小红", DemoHelper.getInstance().getContactList().get(other).getNick());
        List<Notification> notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Takes the newest notification and expects "name: text" built from the sender's nickname
        // and the message body.
        Notification note = notes.get(notes.size() - 1);
        assertEquals("小红: 你好", shadowOf(note).getContentText().toString());

        // The row shows the sender; it opens the chat, its delete clears the badge.
        ViewGroup r = (ViewGroup) row(list, 0);
        // The first TextView in the row is the sender's name.
        assertEquals("小红", find(r, TextView.class, null).getText().toString());
        r.performClick();
        assertEquals(other, next(main, ChatActivity.class).getIntent().getStringExtra("userId"));
        // The row's last child is its delete control. Deleting the only conversation hides the
        // badge and empties the list.
        r.getChildAt(r.getChildCount() - 1).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, list.getCount());

        // The notification opens the chat with the sender, titled with the name the message carried.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(note.contentIntent).getSavedIntent()).setup().get();
        // The chat opened from the notification is titled with the nickname the message carried.
        assertEquals("小红", title(chat.findViewById(android.R.id.content)));
    }

    // After a rotation: the recreated main screen lists a new message and its feed tab loads; the old one
    // no longer takes messages.
    @Test
    public void recreatedMainScreenReceivesAndLoadsTheFeed() {
        start("13914000010", "转屏");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // c.get() is read before recreate(), so `old` is the first instance and `main` is its
        // replacement.
        MainActivity old = c.get(), main = c.recreate().get();
        ListView list = conversations(main);
        say(BackendServer.createUser("13914000011", "123456", "来信"), me(), "转了屏", "来信");
        assertTrue(waitFor(() -> list.getCount() == 1, 3000));
        // The message arrives after the recreation, so it must reach only the new screen. The old
        // screen's badge stays hidden.
        assertEquals(View.GONE, old.findViewById(R.id.tv_unread_msg).getVisibility());
        click(main, R.id.tv_message_page1);
        // Switching to the feed page must finish loading. It then shows the empty-data text,
        // because this user has no activity.
        assertTrue(waitFor(() -> "暂无数据".equals(emptyText(main)), 5000));
    }

    // A conversation with myself is refused; with notifications off the banner says so and opens the app's settings
    @Test
    public void conversationWithMyselfAndNotificationBanner() {
        // Notifications are disabled before the app starts, so the conversation screen shows its
        // warning banner from the start.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = start("13914000003", "自己");
        // A message to myself creates a conversation with myself, which is the first row.
        say(me(), me(), "备忘", "自己");
        ListView list = conversations(main);
        row(list, 0).performClick();
        assertEquals(main.getString(R.string.Cant_chat_with_yourself), toast());
        // The refusal must not start any screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        TextView error = fragment(main, ConversationFragment.class).getView().findViewById(R.id.tv_connect_errormsg);
        assertTrue(error.isShown());
        assertEquals(main.getString(R.string.unable_opne_notification), error.getText().toString());
        ((View) error.getParent()).performClick();
        // A tap on the banner's parent opens the system's app-details settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void chatFromHomePageCarriesMyNameAndTheBubbleMenuCopiesForwardsDeletes() {
        start("13914000004", "阿强");
        // The third user sends a message first, so a conversation with them exists. They later
        // appear as a forward target, found by nickname.
        String peer = BackendServer.createUser("13914000005", "123456", "阿珍");
        String third = BackendServer.createUser("13914000006", "123456", "阿华");
        say(third, me(), "在吗", "阿华");
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, new Intent(app, PersonalActivity.class).putExtra("uid", peer)).setup().get();
        // Gives the profile page time to load the peer's data before its chat button is tapped.
        idle(1500);
        click(personal, R.id.tv_personal_chat);
        ChatActivity chat = next(personal, ChatActivity.class);
        View root = chat.findViewById(android.R.id.content);
        assertTrue(waitFor(() -> title(root).equals("阿珍"), 3000));
        // Opening a chat from a profile stores the peer's nickname as a contact, without any
        // message from them.
        assertEquals("阿珍", new UserDao(app).getContactList().get(peer).getNick());

        EditText input = find(root, EditText.class, null);
        input.setText("周末见");
        ((ViewGroup) input.getParent()).getChildAt(1).performClick();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(peer);
        // The sent message carries my nickname as userName, which lets the receiver show it.
        assertEquals("阿强", conversation.getLastMessage().getStringAttribute("userName", ""));

        ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().getFragments().get(0);
        ListView messages = find(root, ListView.class, null);
        // A long press on my bubble opens the fragment's popup menu. Each menu action below first
        // reopens it this way.
        bubble(messages, 0).performLongClick();
        fragment.popupWindow.getContentView().findViewById(R.id.tv_message_copy).performClick();
        assertEquals("周末见", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", toast());

        bubble(messages, 0).performLongClick();
        fragment.popupWindow.getContentView().findViewById(R.id.tv_message_zf).performClick();
        ForwardMessageActivity forward = next(chat, ForwardMessageActivity.class);
        ListView targets = forward.findViewById(R.id.lv_forward_message);
        int at = -1;
        // Looks up the row whose item equals the third user's nickname. That row is the forward
        // target.
        for (int i = 0; i < targets.getCount(); i++) if ("阿华".equals(targets.getItemAtPosition(i))) at = i;
        targets.performItemClick(null, at, at);
        // The forwarded copy lands in the third user's conversation with the same text and my
        // nickname. The app then opens that chat.
        EMMessage copy = EMClient.getInstance().chatManager().getConversation(third).getLastMessage();
        assertEquals("周末见", ((EMTextMessageBody) copy.getBody()).getMessage());
        assertEquals("阿强", copy.getStringAttribute("userName", ""));
        assertEquals(third, next(forward, ChatActivity.class).getIntent().getStringExtra("userId"));

        bubble(messages, 0).performLongClick();
        fragment.popupWindow.getContentView().findViewById(R.id.tv_message_delete).performClick();
        // Deleting the only message empties both the conversation and the message list.
        assertEquals(0, conversation.getAllMessages().size());
        assertEquals(0, messages.getCount());

        // My own home page refuses a chat with myself.
        PersonalActivity mine = Robolectric.buildActivity(PersonalActivity.class, new Intent(app, PersonalActivity.class).putExtra("uid", me())).setup().get();
        idle(1500);
        click(mine, R.id.tv_personal_chat);
        // My own profile refuses a chat with a toast and starts no screen.
        assertEquals("自己不能和自己聊天哦！", toast());
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void customerServiceChatIsWithUser100086() {
        MainActivity main = start("13914000007", "顾客");
        // The customer-service row sits on the fourth tab, which needs a short idle to appear
        // before the click.
        click(main, R.id.rl_tab4);
        idle(300);
        click(main, R.id.rl_me_service);
        ChatActivity chat = next(main, ChatActivity.class);
        View root = chat.findViewById(android.R.id.content);
        assertTrue(waitFor(() -> title(root).equals("在线客服"), 3000));
        // The service account "100086" answers as a normal sender does. Its nickname travels in
        // the message attribute.
        say("100086", me(), "您好，请问有什么可以帮您？", "在线客服");
        ListView messages = find(root, ListView.class, null);
        assertTrue(waitFor(() -> messages.getCount() == 1, 3000));
        // The message arrives while its chat is open, so it is already read and the unread total
        // stays 0.
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMsgsCount());
        ((ViewGroup) row(messages, 0)).getChildAt(0).performClick();
        // A tap on the received row's first child (the avatar) opens the sender's profile with uid
        // "100086".
        assertEquals("100086", next(chat, PersonalActivity.class).getIntent().getStringExtra("uid"));

        // A peer the server does not know: its info is refused and the id stays the title.
        View gone = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("userId", "99999999")).setup().get()
                .findViewById(android.R.id.content);
        // A chat with an id the server does not know shows the server's refusal as a toast. The
        // title then stays the raw id.
        assertTrue(waitFor(() -> "该用户不存在".equals(toast()), 3000));
        assertEquals("99999999", title(gone));
    }

    // Activity feed (a failed first load says so; page 2 comes also after a failed pull-up)
    @Test
    public void activityFeedShowsWhatOthersDidToMineAndOpensThem() {
        // The account whose feed is checked. Its token is used to send the red packet.
        String uid = BackendServer.createUser("13914000008", "123456", "发红包的"), token = BackendServer.token(uid);
        // Eight new users, numbered 13914010000 to 13914010007, each follow this account. That
        // makes eight follow entries in the feed.
        for (int i = 0; i < 8; i++)
            BackendServer.post("/uc/follow_opt", BackendServer.token(BackendServer.createUser("1391401000" + i, "123456", "早" + i)), "tid", uid, "type", "1");
        BackendServer.addMoney(uid, "20.00");
        // The top-up of 20.00 covers this paid red packet of 2 shares for 2.00. Its id is what the
        // feed rows link to.
        String rp = sendPaid(token, "num", "2", "money", "2.00", "lat", "30.0", "lng", "120.0", "content", "见者有份", "imgs", server.url() + "/img/avatar.png");
        String fan = BackendServer.createUser("13914000009", "123456", "粉丝");
        String ft = BackendServer.token(fan);
        // The fan likes, saves and comments on the packet, then follows. Together with the eight
        // follows this gives 12 feed entries.
        BackendServer.post("/uc/zan_rp", ft, "rp_id", rp);
        BackendServer.post("/uc/fav_rp", ft, "rp_id", rp);
        BackendServer.post("/comment/issue", ft, "rp_id", rp, "content", "谢谢老板", "cid", "", "rcid", "");
        BackendServer.post("/uc/follow_opt", ft, "tid", uid, "type", "1");
        // Set before logging in, so the feed's first load is the one that fails.
        BackendServer.failNext("/discover/dynamic");
        MainActivity main = enter("13914000008");

        click(main, R.id.rl_tab3);
        assertTrue(waitFor(() -> "加载失败，请稍后重试".equals(emptyText(main)), 5000));
        // A tap on the feed page reloads it after the failure.
        click(main, R.id.tv_message_page1);
        ListView list = find(fragment(main, DynamicsFragment.class).getView(), ListView.class, null);
        // The loaded list wraps its adapter in a HeaderViewListAdapter. A count of 10 is the first
        // page of the 12 entries.
        assertTrue(waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 10, 5000));
        ListAdapter feed = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The four newest entries are the fan's four actions, in reverse of the order they were
        // made. Only the follow has no red-packet picture, so the picture is hidden for row 0
        // alone.
        String[] types = {"关注了你", "评论了你的红包", "收藏了你的红包", "赞了你的红包"};
        for (int i = 0; i < 4; i++) {
            View r = feed.getView(i, null, list);
            assertEquals("粉丝", text(r, R.id.tv_item_dynamics_name));
            assertEquals(types[i], text(r, R.id.tv_item_dynamics_type));
            assertEquals(i != 0, r.findViewById(R.id.iv_item_dynamics_content).getVisibility() == View.VISIBLE);
        }
        // Row 1 is the comment, and its content line shows the comment text.
        View comment = feed.getView(1, null, list);
        assertEquals("谢谢老板", text(comment, R.id.tv_item_dynamics_content));
        click(comment, R.id.iv_item_dynamics_icon);
        assertEquals(fan, next(main, PersonalActivity.class).getIntent().getStringExtra("uid"));
        // The picture opens the packet's detail screen. The packet itself is passed as serialized
        // hbData, whose id must match.
        click(comment, R.id.iv_item_dynamics_content);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(RedPacketDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(rp, ((HbBean.HbData) detail.getSerializableExtra("hbData")).getId());

        View prt = fragment(main, DynamicsFragment.class).getView().findViewById(R.id.plv_dynamic);
        // Armed before the pull-ups, so that only the first pull-up fails.
        BackendServer.failNext("/discover/dynamic");
        for (int pull = 0; pull < 2; pull++) { // at the list's end: the first pull-up fails, the second loads
            // Scrolls 20 times by 200 px, idling 40 ms between steps, so the list sits at its end.
            // Only there does the drag of -300 px count as a pull-up.
            for (int i = 0; i < 20; i++, idle(40)) list.scrollListBy(200);
            drag(prt, 300, -300);
            idle(500);
        }
        // The failed pull-up shows the server's error text as a toast.
        assertEquals("Service Unavailable", toast());
        // The second pull-up loads the 2 remaining entries: 10 + 2 = 12.
        assertTrue(waitFor(() -> feed.getCount() == 12, 5000));
    }
}
