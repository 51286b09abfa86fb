/*
 * Robolectric tests for the screens under the me tab: profile summary, profile editing, other
 * users' home pages with follow, block and report, the following, followers and blacklist lists,
 * and favourites. Each test logs in as a fresh phone number and seeds server state by calling
 * BackendServer.post with a token. It then drives the views and finally reads the server back to
 * confirm what arrived. Many tests first prime a failure with failNext or refuseNext, or create
 * and destroy an activity before its reply, and only then open a fresh screen for the main path.
 * row and rows read pull-to-refresh lists through their adapter, correcting for header and footer
 * views.
 */
package com.obnorel.ui.MeFragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obnorel.AppTestBase;
import com.obnorel.R;
import com.obnorel.db.DataStorage;
import com.obnorel.manager.MessageEvent;
import com.obnorel.ui.MainActivity;
import com.obnorel.ui.MeFragment.GzList.GzListActivity;
import com.obnorel.ui.MeFragment.GzList.GzMeFragment;
import com.obnorel.ui.MeFragment.GzList.MeGzFragment;
import com.obnorel.ui.RedPacketFragment.RedPacketDetailActivity;
import com.obnorel.ui.RedPacketFragment.RedPacketList.RedPacketMapActivity;
import com.smart.library.prt.PullToRefreshScrollView;
import com.smart.library.prt.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile summary, edit profile, home page, follow, block, report, lists, favourites. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest extends AppTestBase {

    /**
     * Only valid after a login has stored login data, which every test here does first.
     */
    static String token() {
        return DataStorage.getLoginData(RuntimeEnvironment.getApplication()).getToken();
    }

    /** Row i of a pull list, as its adapter draws it. */
    static View row(PullToRefreshListView lv, int i) {
        // Adds the header count, so row 0 is the first data row. No view is passed to reuse, so
        // the adapter builds the view and its click listeners afresh.
        ListView l = lv.getRefreshableView();
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    static int rows(PullToRefreshListView lv) {
        ListView l = lv.getRefreshableView();
        // Returns -1 while no adapter is set, so "not loaded yet" differs from an empty list's 0;
        // for example, a count of 12 with one header and one footer gives 10.
        return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Another user's home page, once it shows the user's name. */
    static PersonalActivity home(String uid, String name) {
        // The title showing the name is the sign that the user's info has loaded, so callers can
        // act on the page straight away.
        PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class, new Intent().putExtra("uid", uid)).setup().get();
        assertTrue(waitFor(() -> text(p, R.id.tv_top_center).equals(name), 5000));
        return p;
    }

    /** 更多 on a home page, then the item with this id. */
    static void more(PersonalActivity p, int item) {
        // The menu items live in a popup window, so the item is found in the latest popup's
        // content rather than in the activity.
        click(p, R.id.ll_titlev_more);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    // Profile summary and its EventBus updates, its view made again or gone; my own home page has no follow button.
    @Test
    public void profileSummaryFollowsUpdates() {
        String uid = login("13915000001", "小明");
        MainActivity main = main();
        // rl_tab4 opens the me tab, whose fields fill once the profile reply arrives.
        click(main, R.id.rl_tab4);
        assertTrue(waitFor(() -> text(main, R.id.tv_me_name).equals("小明"), 5000));
        assertEquals("13915000001", text(main, R.id.tv_me_phone));
        assertEquals(uid, text(main, R.id.tv_me_id));
        // A freshly created user has no rank, so the rank icon is gone.
        assertEquals(View.GONE, main.findViewById(R.id.iv_me_rank).getVisibility());
        // The asserts follow the post with no wait, so the tab must update name and phone while
        // the event is being posted.
        MessageEvent e = new MessageEvent();
        e.setName("大明");
        e.setPhone("13915000009");
        EventBus.getDefault().post(e);
        assertEquals("大明", text(main, R.id.tv_me_name));
        assertEquals("13915000009", text(main, R.id.tv_me_phone));

        click(main, R.id.rl_me_home);
        PersonalActivity home = next(main, PersonalActivity.class);
        assertTrue(waitFor(() -> text(home, R.id.tv_top_center).equals("小明"), 5000));
        // On my own home page the follow button is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.tv_personal_gz).getVisibility());

        MeFragment me = fragment(main, MeFragment.class);
        main.getSupportFragmentManager().beginTransaction().detach(me).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(me).commitNow(); // its view made again registers again
        main.getSupportFragmentManager().beginTransaction().remove(me).commitNow(); // gone before that view's reply
        // Gives the reply to the removed fragment's request time to arrive; the test passes if
        // nothing throws when it does.
        idle(500);
    }

    // Edit my profile (a failed or refused load closes it): empty nickname refused, birthday and region pickers, avatar, save.
    @Test
    public void editProfileWithPickersAndSave() throws Exception {
        login("13915000011", "旧名");
        // The first ChangeInfoActivity's profile load fails.
        BackendServer.failNext("/ud/info_init");
        ChangeInfoActivity failed = Robolectric.buildActivity(ChangeInfoActivity.class).setup().get();
        assertTrue(waitFor(failed::isFinishing, 5000)); // its blank form can't be saved over the profile
        click(failed, R.id.rl_change_info_address); // no regions yet, no picker
        // A refused reply closes the screen too, just as the failure above did.
        BackendServer.refuseNext("/ud/info_init");
        assertTrue(waitFor(Robolectric.buildActivity(ChangeInfoActivity.class).setup().get()::isFinishing, 5000));
        Robolectric.buildActivity(ChangeInfoActivity.class).create().destroy(); // left before its profile came
        ChangeInfoActivity a = Robolectric.buildActivity(ChangeInfoActivity.class).setup().get();
        EditText name = a.findViewById(R.id.edit_change_info_name);
        // The form is usable only once the loaded nickname appears.
        assertTrue(waitFor(() -> name.getText().toString().equals("旧名"), 5000));
        // Saving with an empty nickname is refused locally, so the toast is checked without
        // waiting.
        name.setText("");
        click(a, R.id.ll_titlev_more);
        assertEquals("昵称不能为空", toast());

        click(a, R.id.rl_change_info_birth);
        Dialog d = ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 shows as 05: updateDate(1990, 4, 17)
        // becomes "1990-05-17".
        find(d.getWindow().getDecorView(), DatePicker.class, null).updateDate(1990, 4, 17);
        confirm("确定");
        assertEquals("1990-05-17", text(a, R.id.tv_change_info_birth));

        click(a, R.id.rl_change_info_address);
        d = ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) find(d.getWindow().getDecorView(), NumberPicker.class, null).getParent();
        ((NumberPicker) wheels.getChildAt(2)).setValue(1);
        confirm("确定");
        assertEquals("北京市,北京市,西城区", text(a, R.id.tv_change_info_address));

        // Granting the permissions first lets the icon click start the picker directly, without a
        // permission request.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, R.id.rl_change_info_icon);
        Intent pick = shadowOf(a).getNextStartedActivity();
        File img = new File(a.getCacheDir(), "head.jpg");
        // The first two bytes are the JPEG start marker; the picked path comes back under
        // "select_result", as on the registration screen.
        Files.write(img.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        paths.add(img.getPath());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("select_result", paths));

        name.setText("新名");
        type(a, R.id.edit_change_info_content, "你好");
        // Saving finishes the screen, and the server's profile then holds every edited field plus
        // an uploaded avatar under /img/u.
        click(a, R.id.ll_titlev_more);
        assertTrue(waitFor(a::isFinishing, 5000));
        String me = BackendServer.post("/ud/info_init", token());
        assertTrue(me, me.contains("\"nickname\":\"新名\"") && me.contains("\"birthday\":\"1990-05-17\"") && me.contains("\"intro\":\"你好\"")
                && me.contains("\"pca\":\"北京市,北京市,西城区\"") && me.contains("/img/u"));
        // The stored login data takes the new nickname too, so other screens see it without a
        // reload.
        assertEquals("新名", DataStorage.getLoginData(a).getNickname());
    }

    // Another user's home page (a failed list load says so), paged (after a failed pull-up), a row opens its packet; an unknown user is refused.
    @Test
    public void homePagePagesAndOpensPacket() {
        String other = BackendServer.createUser("13915000022", "123456", "阿红");
        String otherToken = BackendServer.token(other);
        // 5.00 funds eleven packets of 0.10 each (1.10 in total). Eleven is one more than a page
        // of 10, so a second page exists.
        BackendServer.addMoney(other, "5.00");
        for (int i = 0; i < 11; i++) { // paid packets with one picture (as the send screen requires), from its wallet
            sendPaid(otherToken, "content", "红包" + i, "imgs", server.url() + "/img/slide1.png", "num", "1", "money", "0.10", "lat", "31.2", "lng", "121.4", "type", "2");
        }
        login("13915000021", "我");
        // An uid the server does not know closes the page with the server's toast.
        PersonalActivity unknown = Robolectric.buildActivity(PersonalActivity.class,
                new Intent().putExtra("uid", "99999999")).setup().get();
        assertTrue(waitFor(unknown::isFinishing, 5000));
        assertEquals("该用户不存在", toast());

        BackendServer.failNext("/uc/homepage_rps");
        PersonalActivity failed = Robolectric.buildActivity(PersonalActivity.class, new Intent().putExtra("uid", other)).setup().get();
        assertTrue(waitFor(() -> failedLoad(failed), 5000));
        PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class, new Intent().putExtra("uid", other)).setup().get();
        ListView lv = p.findViewById(R.id.lv_personal);
        assertTrue(waitFor(() -> text(p, R.id.tv_top_center).equals("阿红") && lv.getAdapter() != null && lv.getAdapter().getCount() == 11, 5000)); // 10 rows and the footer
        // The visitor count is read from the same reply that filled the page.
        assertEquals("访客1人", text(p, R.id.tv_personal_per));
        PullToRefreshScrollView psv = p.findViewById(R.id.psv_personal);
        // The first pull-up fails; the list must stop refreshing and keep its 10 rows.
        BackendServer.failNext("/uc/homepage_rps");
        // Scrolling to the bottom first makes the drag count as a pull-up for the next page.
        psv.getRefreshableView().scrollTo(0, 100000);
        drag(psv, 900, 100);
        assertTrue(waitFor(() -> !psv.isRefreshing(), 5000));
        Robolectric.buildActivity(PersonalActivity.class, new Intent().putExtra("uid", other)).create().destroy(); // left before its reply
        psv.getRefreshableView().scrollTo(0, 100000);
        drag(psv, 900, 100);
        // The retry brings the eleventh packet: 11 rows and the footer make 12.
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 12, 5000));
        // A short second page shows tv_has_no_more.
        assertEquals(View.VISIBLE, p.findViewById(R.id.tv_has_no_more).getVisibility());
        // Position 0 is the first packet here, and clicking it starts RedPacketDetailActivity.
        lv.performItemClick(null, 0, 0);
        assertEquals(RedPacketDetailActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    // Follow from a home page.
    @Test
    public void homePageFollow() {
        String other = BackendServer.createUser("13915000024", "123456", "阿蓝");
        login("13915000023", "我");
        PersonalActivity p = home(other, "阿蓝");
        click(p, R.id.tv_personal_gz);
        // The button text changes only after the server accepts the follow, which /uc/follow then
        // lists.
        assertTrue(waitFor(() -> text(p, R.id.tv_personal_gz).equals("已关注"), 5000));
        assertTrue(BackendServer.post("/uc/follow", token()).contains("\"tid\":\"" + other + "\""));
    }

    // Block from a home page: 更多 → 拉黑 → 确定, then the page closes.
    @Test
    public void homePageBlock() {
        String other = BackendServer.createUser("13915000026", "123456", "阿黑");
        login("13915000025", "我");
        PersonalActivity p = home(other, "阿黑");
        // 拉黑 asks for confirmation, and only after 确定 does the block reach the server and the page
        // close.
        more(p, R.id.tv_pop_down_lh);
        confirm("确定");
        assertTrue(waitFor(p::isFinishing, 5000));
        assertTrue(BackendServer.post("/uc/blocks", token()).contains("\"tid\":\"" + other + "\""));
    }

    // Report from a home page: 更多 → 投诉 → a reason; the reason for that user reaches the server, whose answer shows.
    @Test
    public void homePageReport() {
        String a = BackendServer.createUser("13915000028", "123456", "甲"), b = BackendServer.createUser("13915000029", "123456", "乙");
        login("13915000027", "我");
        for (String[] pick : new String[][]{{a, "甲", "欺诈骗钱"}, {b, "乙", "淫秽色情"}}) {
            // Resetting clears the first round's "举报成功", so the second wait cannot pass on a stale
            // toast.
            ShadowToast.reset();
            PersonalActivity p = home(pick[0], pick[1]);
            more(p, R.id.tv_pop_down_ts);
            // The reason chooser is a fragment, so pending transactions must run before confirm
            // can find its choice.
            p.getSupportFragmentManager().executePendingTransactions();
            confirm(pick[2]);
            assertTrue(waitFor(() -> "举报成功".equals(toast()), 5000));
        }
        String sent = BackendServer.post("/uc/reports", token());
        // Each tid must be paired with its own reason, which shows each report carries the right
        // user.
        assertTrue(sent, sent.contains("\"tid\":\"" + a + "\",\"reason\":\"欺诈骗钱\"") && sent.contains("\"tid\":\"" + b + "\",\"reason\":\"淫秽色情\""));
    }

    // Following and followers lists; unfollow by the swipe menu; blacklist (a failed load says so) and unblock;
    // In both lists a failed pull-up is asked again.
    @Test
    public void listsUnfollowAndUnblock() {
        String a = BackendServer.createUser("13915000032", "123456", "关注者");
        String b = BackendServer.createUser("13915000033", "123456", "被拉黑"), c = BackendServer.createUser("13915000034", "123456", "也被拉黑");
        String me = login("13915000031", "我");
        BackendServer.post("/uc/follow_opt", token(), "tid", a, "type", "1");
        BackendServer.post("/uc/follow_opt", BackendServer.token(a), "tid", me, "type", "1");
        BackendServer.post("/uc/blocks_opt", token(), "tid", b, "type", "1");
        BackendServer.post("/uc/blocks_opt", token(), "tid", c, "type", "1");

        GzListActivity g = Robolectric.buildActivity(GzListActivity.class).setup().get();
        idle(300);
        View[] tabs = new View[2];
        for (Fragment f : g.getSupportFragmentManager().getFragments())
            if (f instanceof MeGzFragment || f instanceof GzMeFragment) tabs[f instanceof MeGzFragment ? 0 : 1] = f.getView();
        PullToRefreshListView follows = tabs[0].findViewById(R.id.lv_gz_list), fans = tabs[1].findViewById(R.id.lv_gz_list);
        assertTrue(waitFor(() -> rows(follows) == 1 && rows(fans) == 1, 5000));
        assertEquals("关注者", ((TextView) row(follows, 0).findViewById(R.id.tv_item_me_gz_name)).getText().toString());
        assertEquals("关注者", ((TextView) row(fans, 0).findViewById(R.id.tv_item_gz_me_name)).getText().toString());
        // Item positions count the header, so position 1 is the first follower and opens a's home
        // page.
        fans.getRefreshableView().performItemClick(null, 1, 0);
        assertEquals(a, shadowOf(g).getNextStartedActivity().getExtras().getString("uid"));
        // Cancelling the follow removes the row and the server's follow list no longer holds a.
        row(follows, 0).findViewById(R.id.tv_item_cancal_gz).performClick();
        assertTrue(waitFor(() -> rows(follows) == 0, 5000));
        assertFalse(BackendServer.post("/uc/follow", token()).contains("\"tid\":\"" + a + "\""));

        // The first blacklist load fails; the second screen loads both blocked users.
        BackendServer.failNext("/uc/blocks");
        HmdActivity failed = Robolectric.buildActivity(HmdActivity.class, new Intent().putExtra("phone", "13915000031")).setup().get();
        assertTrue(waitFor(() -> failedLoad(failed), 5000));
        HmdActivity h = Robolectric.buildActivity(HmdActivity.class, new Intent().putExtra("phone", "13915000031")).setup().get();
        PullToRefreshListView lv = h.findViewById(R.id.lv_hmd_list);
        assertTrue(waitFor(() -> rows(lv) == 2 && text(h, R.id.tv_hmd_count).equals("共2人"), 5000));
        // Row 0 is c, the user blocked last.
        row(lv, 0).findViewById(R.id.ll_hmd_bg).performClick();
        assertEquals(c, shadowOf(h).getNextStartedActivity().getExtras().getString("uid"));
        // Each unblock drops one row and lowers the count, from 共2人 to 共1人 to 共0人.
        row(lv, 0).findViewById(R.id.btn_item_hmd_hf).performClick();
        assertTrue(waitFor(() -> rows(lv) == 1 && text(h, R.id.tv_hmd_count).equals("共1人"), 5000));
        row(lv, 0).findViewById(R.id.btn_item_hmd_hf).performClick();
        assertTrue(waitFor(() -> rows(lv) == 0 && text(h, R.id.tv_hmd_count).equals("共0人"), 5000));
        assertTrue(BackendServer.post("/uc/blocks", token()).contains("\"list\":[]"));

        // Phones run 13915000350 to 13915000360. Fans become 12 (a still follows me), blocked 11
        // and following 11, each more than one page of 10.
        for (int i = 0; i < 11; i++) { // 11 more fans, each blocked: a second page in both lists
            String f = BackendServer.createUser("139150003" + (50 + i), "123456", "粉" + i);
            BackendServer.post("/uc/follow_opt", BackendServer.token(f), "tid", me, "type", "1");
            BackendServer.post("/uc/blocks_opt", token(), "tid", f, "type", "1");
            BackendServer.post("/uc/follow_opt", token(), "tid", f, "type", "1");
        }
        // The followers load fails, and that tab must show so; the other tab is not checked.
        BackendServer.failNext("/uc/fans");
        GzListActivity failedGz = Robolectric.buildActivity(GzListActivity.class).setup().get();
        idle(300);
        assertTrue(waitFor(() -> failedLoad(fragment(failedGz, GzMeFragment.class).getView()), 5000));
        GzListActivity g2 = Robolectric.buildActivity(GzListActivity.class).setup().get();
        PullToRefreshListView hmd = Robolectric.buildActivity(HmdActivity.class, new Intent().putExtra("phone", "13915000031")).setup().get().findViewById(R.id.lv_hmd_list);
        idle(300);
        PullToRefreshListView fans2 = fragment(g2, GzMeFragment.class).getView().findViewById(R.id.lv_gz_list);
        PullToRefreshListView follows2 = fragment(g2, MeGzFragment.class).getView().findViewById(R.id.lv_gz_list);
        // Each list first shows one page of 10.
        assertTrue(waitFor(() -> rows(fans2) == 10 && rows(hmd) == 10 && rows(follows2) == 10, 5000));
        // A failed pull-up is retried, so each list's second page arrives: 12 followers, 11
        // blocked, 11 followed.
        pullUpAfterFailure(fans2, "/uc/fans");
        pullUpAfterFailure(hmd, "/uc/blocks");
        pullUpAfterFailure(follows2, "/uc/follow");
        assertTrue(waitFor(() -> rows(fans2) == 12 && rows(hmd) == 11 && rows(follows2) == 11, 5000));
    }

    // My favourites (a failed load says so): a row opens its map and its packet; un-favouriting there, then the swipe delete, each drop one row (收藏 opened before);
    // a failed pull-up is asked again.
    @Test
    public void favouritesOpenMapAndDelete() {
        login("13915000041", "我");
        // Two official packets are favourited; the later one, "收藏的红包", is listed first.
        BackendServer.post("/uc/fav_rp", token(), "rp_id", BackendServer.placeOfficial(45.0, 90.0, "1", 5, "1.00", "另一个"));
        BackendServer.post("/uc/fav_rp", token(), "rp_id", BackendServer.placeOfficial(31.2, 121.4, "2", 5, "1.00", "收藏的红包"));
        // The first favourites load fails; that screen is destroyed before the next opens.
        BackendServer.failNext("/uc/fav_rps");
        ActivityController<CollectActivity> failed = Robolectric.buildActivity(CollectActivity.class).setup();
        assertTrue(waitFor(() -> failedLoad(failed.get()), 5000));
        failed.destroy();
        ActivityController<CollectActivity> first = Robolectric.buildActivity(CollectActivity.class).setup();
        assertTrue(waitFor(() -> rows(first.get().findViewById(R.id.lv_collect_list)) == 2, 5000));
        first.destroy();
        CollectActivity c = Robolectric.buildActivity(CollectActivity.class).setup().get();
        PullToRefreshListView lv = c.findViewById(R.id.lv_collect_list);
        assertTrue(waitFor(() -> rows(lv) == 2, 5000));
        // The row view r is used below for both the map and the detail clicks.
        View r = row(lv, 0);
        assertEquals("收藏的红包", text(r, R.id.tv_item_collect_content));
        click(r, R.id.ll_item_collect_map);
        Intent map = shadowOf(c).getNextStartedActivity();
        assertEquals(RedPacketMapActivity.class.getName(), map.getComponent().getClassName());
        // The map screen gets the packet's latitude as the string "31.2".
        assertEquals("31.2", map.getExtras().getString("lat"));
        click(r, R.id.ll_collect_bg);
        RedPacketDetailActivity d = next(c, RedPacketDetailActivity.class);
        assertTrue(waitFor(() -> text(d, R.id.tv_redpacket_detail_collect).equals("已收藏"), 5000));
        // Un-favouriting on the detail screen drops the row from the open list without a pull.
        click(d, R.id.tv_redpacket_detail_collect);
        assertTrue(waitFor(() -> rows(lv) == 1, 5000));
        // The swipe delete removes the last row, and the empty view em_collect_list shows.
        row(lv, 0).findViewById(R.id.ll_item_collect_delete).performClick();
        assertTrue(waitFor(() -> rows(lv) == 0, 5000));
        assertEquals(View.VISIBLE, c.findViewById(R.id.em_collect_list).getVisibility());
        assertTrue(BackendServer.post("/uc/fav_rps", token()).contains("\"list\":[]"));
        // Eleven new favourites make one full page of 10 plus one more.
        for (int i = 0; i < 11; i++) BackendServer.post("/uc/fav_rp", token(), "rp_id", BackendServer.placeOfficial(31.2, 121.4, "2", 5, "1.00", "页" + i));
        PullToRefreshListView more = Robolectric.buildActivity(CollectActivity.class).setup().get().findViewById(R.id.lv_collect_list);
        assertTrue(waitFor(() -> rows(more) == 10, 5000));
        // The pull-up fails once and is retried, bringing in the eleventh favourite.
        pullUpAfterFailure(more, "/uc/fav_rps");
        assertTrue(waitFor(() -> rows(more) == 11, 5000));
    }
}
