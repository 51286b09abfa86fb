package com.obnorel.ui.MeFragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obnorel.AppTestBase;
import com.obnorel.R;
import com.obnorel.bean.HbBean;
import com.obnorel.db.DataStorage;
import com.obnorel.manager.MessageEvent;
import com.obnorel.ui.MainActivity;
import com.obnorel.ui.WelcomeActivity;
import com.obnorel.ui.MeFragment.GzList.GzListActivity;
import com.obnorel.ui.MeFragment.GzList.GzMeFragment;
import com.obnorel.ui.MeFragment.GzList.MeGzFragment;
import com.obnorel.ui.RedPacketFragment.RedPacketDetailActivity;
import com.obnorel.ui.RedPacketFragment.RedPacketList.RedPacketMapActivity;
import com.smart.library.prt.PullToRefreshScrollView;
import com.smart.library.prt.PullToRefreshListView;
import com.smart.library.view.ActionSheet;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35..J44: profile summary, edit profile, home page, follow, block, report, lists, favourites. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest extends AppTestBase {

    static String token() {
        return DataStorage.getLoginData(RuntimeEnvironment.getApplication()).getToken();
    }

    /** Row i of a pull list, as its adapter draws it. */
    static View row(PullToRefreshListView lv, int i) {
        ListView l = lv.getRefreshableView();
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    static int rows(PullToRefreshListView lv) {
        ListView l = lv.getRefreshableView();
        return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** A paid packet with one picture (as the send screen requires) sent by the holder of token from its wallet; returns its id. */
    static String send(String token, String content) {
        String id = BackendServer.post("/rp/send", token, "content", content, "imgs", server.url() + "/img/slide1.png", "num", "1", "money", "0.10", "lat", "31.2", "lng", "121.4", "type", "2")
                .replaceAll(".*\"rp_id\":\"(\\d+)\".*", "$1");
        assertTrue(BackendServer.post("/pay/doit", token, "type", "2", "rel_id", id, "money", "0.10", "payment", "1").contains("\"200\""));
        return id;
    }

    // J35 profile summary and its EventBus updates; J37 my own home page has no follow button.
    @Test
    public void profileSummaryFollowsUpdates() {
        String uid = login("13915000001", "小明");
        MainActivity main = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
        main.findViewById(R.id.rl_tab4).performClick();
        assertTrue(waitFor(() -> text(main, R.id.tv_me_name).equals("小明"), 5000));
        assertEquals("13915000001", text(main, R.id.tv_me_phone));
        assertEquals(uid, text(main, R.id.tv_me_id));
        assertEquals(View.GONE, main.findViewById(R.id.iv_me_rank).getVisibility());
        MessageEvent e = new MessageEvent();
        e.setName("大明");
        e.setPhone("13915000009");
        EventBus.getDefault().post(e);
        assertEquals("大明", text(main, R.id.tv_me_name));
        assertEquals("13915000009", text(main, R.id.tv_me_phone));

        main.findViewById(R.id.rl_me_home).performClick();
        PersonalActivity home = next(main, PersonalActivity.class);
        assertTrue(waitFor(() -> text(home, R.id.tv_top_center).equals("小明"), 5000));
        assertEquals(View.GONE, home.findViewById(R.id.tv_personal_gz).getVisibility());
    }

    // J36 edit my profile: empty nickname refused, birthday and region pickers, avatar, save.
    @Test
    public void editProfileWithPickersAndSave() throws Exception {
        login("13915000011", "旧名");
        ChangeInfoActivity a = Robolectric.buildActivity(ChangeInfoActivity.class).setup().get();
        EditText name = a.findViewById(R.id.edit_change_info_name);
        assertTrue(waitFor(() -> name.getText().toString().equals("旧名"), 5000));
        name.setText("");
        a.findViewById(R.id.ll_titlev_more).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.rl_change_info_birth).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), DatePicker.class, null).updateDate(1990, 4, 17);
        confirm("确定");
        assertEquals("1990-05-17", text(a, R.id.tv_change_info_birth));

        a.findViewById(R.id.rl_change_info_address).performClick();
        d = ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) find(d.getWindow().getDecorView(), NumberPicker.class, null).getParent();
        ((NumberPicker) wheels.getChildAt(2)).setValue(1);
        confirm("确定");
        assertEquals("北京市,北京市,西城区", text(a, R.id.tv_change_info_address));

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.rl_change_info_icon).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        File img = new File(a.getCacheDir(), "head.jpg");
        Files.write(img.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        paths.add(img.getPath());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("select_result", paths));

        name.setText("新名");
        ((EditText) a.findViewById(R.id.edit_change_info_content)).setText("你好");
        a.findViewById(R.id.ll_titlev_more).performClick();
        assertTrue(waitFor(a::isFinishing, 5000));
        String me = BackendServer.post("/ud/info_init", token());
        assertTrue(me, me.contains("\"nickname\":\"新名\"") && me.contains("\"birthday\":\"1990-05-17\"") && me.contains("\"intro\":\"你好\"")
                && me.contains("\"pca\":\"北京市,北京市,西城区\"") && me.contains("/img/u"));
        assertEquals("新名", DataStorage.getLoginData(a).getNickname());
    }

    // J37 another user's home page, paged, and an unknown user; J38 follow; J42 report; J40 block.
    @Test
    public void homePageFollowReportBlock() {
        String other = BackendServer.createUser("13915000022", "123456", "阿红");
        String otherToken = BackendServer.token(other);
        BackendServer.addMoney(other, "5.00");
        for (int i = 0; i < 11; i++) send(otherToken, "红包" + i);
        login("13915000021", "我");
        PersonalActivity unknown = Robolectric.buildActivity(PersonalActivity.class,
                new Intent().putExtra("uid", "99999999")).setup().get();
        assertTrue(waitFor(unknown::isFinishing, 5000));
        assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());

        PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class, new Intent().putExtra("uid", other)).setup().get();
        ListView lv = p.findViewById(R.id.lv_personal);
        assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 11, 5000)); // 10 rows and the footer
        assertEquals("阿红", text(p, R.id.tv_top_center));
        assertEquals("访客1人", text(p, R.id.tv_personal_per));
        PullToRefreshScrollView psv = p.findViewById(R.id.psv_personal);
        idle(100);
        psv.getRefreshableView().scrollTo(0, 100000);
        long t = SystemClock.uptimeMillis();
        psv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 900, 0));
        psv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 100, 0));
        psv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 100, 0));
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 12, 5000));
        assertEquals(View.VISIBLE, p.findViewById(R.id.tv_has_no_more).getVisibility());
        lv.performItemClick(null, 0, 0);
        assertEquals(RedPacketDetailActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

        p.findViewById(R.id.tv_personal_gz).performClick();
        assertTrue(waitFor(() -> text(p, R.id.tv_personal_gz).equals("已关注"), 5000));
        assertTrue(BackendServer.post("/uc/follow", token()).contains("\"tid\":\"" + other + "\""));
        assertTrue(BackendServer.post("/discover/rec", token()).contains("红包10"));

        p.findViewById(R.id.ll_titlev_more).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.tv_pop_down_ts).performClick();
        idle(100);
        ActionSheet sheet = (ActionSheet) p.getSupportFragmentManager().findFragmentByTag("actionSheet");
        find(sheet.getDialog().getWindow().getDecorView(), TextView.class, "欺诈骗钱").performClick();
        idle(100);
        assertFalse(p.isFinishing());

        p.findViewById(R.id.ll_titlev_more).performClick();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.tv_pop_down_lh).performClick();
        confirm("确定");
        assertTrue(waitFor(p::isFinishing, 5000));
        assertTrue(BackendServer.post("/uc/blocks", token()).contains("\"tid\":\"" + other + "\""));
        // a blocked user's packets no longer reach me
        assertFalse(BackendServer.post("/discover/rec", token()).contains("红包10"));
    }

    // J43 following and followers lists; J39 unfollow by the swipe menu; J41 blacklist and unblock.
    @Test
    public void listsUnfollowAndUnblock() {
        String a = BackendServer.createUser("13915000032", "123456", "关注者");
        String b = BackendServer.createUser("13915000033", "123456", "被拉黑");
        String me = login("13915000031", "我");
        BackendServer.post("/uc/follow_opt", token(), "tid", a, "type", "1");
        BackendServer.post("/uc/follow_opt", BackendServer.token(a), "tid", me, "type", "1");
        BackendServer.post("/uc/blocks_opt", token(), "tid", b, "type", "1");

        GzListActivity g = Robolectric.buildActivity(GzListActivity.class).setup().get();
        idle(300);
        View[] tabs = new View[2];
        for (Fragment f : g.getSupportFragmentManager().getFragments())
            if (f instanceof MeGzFragment || f instanceof GzMeFragment) tabs[f instanceof MeGzFragment ? 0 : 1] = f.getView();
        PullToRefreshListView follows = tabs[0].findViewById(R.id.lv_gz_list), fans = tabs[1].findViewById(R.id.lv_gz_list);
        assertTrue(waitFor(() -> rows(follows) == 1 && rows(fans) == 1, 5000));
        assertEquals("关注者", ((TextView) row(follows, 0).findViewById(R.id.tv_item_me_gz_name)).getText().toString());
        assertEquals("关注者", ((TextView) row(fans, 0).findViewById(R.id.tv_item_gz_me_name)).getText().toString());
        fans.getRefreshableView().performItemClick(null, 1, 0);
        assertEquals(a, shadowOf(g).getNextStartedActivity().getExtras().getString("uid"));
        row(follows, 0).findViewById(R.id.tv_item_cancal_gz).performClick();
        assertTrue(waitFor(() -> rows(follows) == 0, 5000));
        assertFalse(BackendServer.post("/uc/follow", token()).contains("\"tid\":\"" + a + "\""));

        HmdActivity h = Robolectric.buildActivity(HmdActivity.class, new Intent().putExtra("phone", "13915000031")).setup().get();
        PullToRefreshListView lv = h.findViewById(R.id.lv_hmd_list);
        assertTrue(waitFor(() -> rows(lv) == 1, 5000));
        assertEquals("共1人", text(h, R.id.tv_hmd_count));
        row(lv, 0).findViewById(R.id.btn_item_hmd_hf).performClick();
        assertTrue(waitFor(() -> rows(lv) == 0, 5000));
        assertEquals("共0人", text(h, R.id.tv_hmd_count));
        assertFalse(BackendServer.post("/uc/blocks", token()).contains("\"tid\":\"" + b + "\""));
    }

    // J44 my favourites: a row opens the packet, its map opens the map, the swipe delete removes it.
    @Test
    public void favouritesOpenMapAndDelete() {
        login("13915000041", "我");
        String rp = BackendServer.placeOfficial(31.2, 121.4, "2", 5, "1.00", "收藏的红包");
        BackendServer.post("/uc/fav_rp", token(), "rp_id", rp);
        CollectActivity c = Robolectric.buildActivity(CollectActivity.class).setup().get();
        PullToRefreshListView lv = c.findViewById(R.id.lv_collect_list);
        assertTrue(waitFor(() -> rows(lv) == 1, 5000));
        View r = row(lv, 0);
        assertEquals("收藏的红包", ((TextView) r.findViewById(R.id.tv_item_collect_content)).getText().toString());
        r.findViewById(R.id.ll_collect_bg).performClick();
        Intent detail = shadowOf(c).getNextStartedActivity();
        HbBean.HbData data = (HbBean.HbData) detail.getExtras().getSerializable("hbData");
        assertEquals(rp, data.getId());
        assertEquals("collect", data.getFromWhich());
        r.findViewById(R.id.ll_item_collect_map).performClick();
        Intent map = shadowOf(c).getNextStartedActivity();
        assertEquals(RedPacketMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("31.2", map.getExtras().getString("lat"));
        r.findViewById(R.id.ll_item_collect_delete).performClick();
        assertTrue(waitFor(() -> rows(lv) == 0, 5000));
        assertEquals(View.VISIBLE, c.findViewById(R.id.em_collect_list).getVisibility());
        assertFalse(BackendServer.post("/uc/fav_rps", token()).contains(rp));
    }
}
