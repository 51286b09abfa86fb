package com.obnorel.ui.TsFragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnorel.AppTestBase;
import com.obnorel.R;
import com.obnorel.bean.HbBean;
import com.obnorel.ui.MainActivity;
import com.obnorel.ui.MeFragment.PersonalActivity;
import com.obnorel.ui.RedPacketFragment.RedPacketDetailActivity;
import com.smart.library.prt.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Recommended packets, packets of people I follow, people nearby (MainActivity tab 1). */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest extends AppTestBase {

    /** Another user sends and pays (wallet) a packet with the given number of images; returns its id. */
    private static String send(String uid, String content, int imgs) {
        String token = BackendServer.token(uid);
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < imgs; i++) keys.append(i == 0 ? "" : ",").append("rp/").append(content).append(i).append(".jpg");
        return sendPaid(token, "content", content, "imgs", keys.toString(), "num", "1", "money", "1.00", "lat", "20", "lng", "20");
    }

    private static String user(String tel, String nick) {
        String uid = BackendServer.createUser(tel, "123456", nick);
        BackendServer.addMoney(uid, "20.00");
        return uid;
    }

    /** Starts the app on the discover tab and returns its page of the given class. */
    private static <T extends Fragment> T page(Class<T> c) {
        MainActivity main = main();
        click(main, R.id.rl_tab1);
        return fragment(main, c);
    }

    private static ListView list(Fragment f) {
        return ((PullToRefreshListView) f.getView().findViewById(R.id.lv_ts_tj)).getRefreshableView();
    }

    private static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    /** The position of that person's row in the people-nearby list (other tests' people are there too), or -1. */
    private static int nearRow(ListView lv, String name) {
        for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) if (text(row(lv, i), R.id.tv_item_near_name).equals(name)) return i;
        return -1;
    }

    private static String emptyText(Fragment f) {
        return ((TextView) ((ViewGroup) f.getView().findViewById(R.id.em_ts_tj)).getChildAt(1)).getText().toString();
    }

    /** At the list's end, a pull-up that the server fails (HTTP 503), then another. */
    private static void pullUpFailsThenAgain(Fragment f, String path) {
        scroll(list(f), 200);
        BackendServer.failNext(path);
        drag(f.getView().findViewById(R.id.lv_ts_tj), 300, -300);
        assertTrue(waitFor(() -> "Service Unavailable".equals(toast()), 5000));
        scroll(list(f), 200);
        drag(f.getView().findViewById(R.id.lv_ts_tj), 300, -300);
    }

    /** Scrolls the list to its end (dy > 0) or its top, as a finger would. */
    private static void scroll(ListView lv, int dy) {
        for (int i = 0; i < 20; i++) {
            lv.scrollListBy(dy);
            idle(40);
        }
    }

    // A failed first load says so; rows with three, two and one image, newest first; a row opens the packet;
    // pull up loads page 2, also after a failed pull-up; pull down page 1 again.
    @Test
    public void recommendedPacketsPageAndOpen() {
        login("13913000001", "看客");
        String b = user("13913000002", "发包人");
        send(b, "最早", 1);
        for (int i = 0; i < 8; i++) send(b, "中间" + i, 1);
        String one = send(b, "一张", 1);
        send(b, "两张", 2);
        send(b, "三张", 3);
        BackendServer.failNext("/discover/rec");
        TsTjFragment tj = page(TsTjFragment.class);
        assertTrue(waitFor(() -> "加载失败，请稍后重试".equals(emptyText(tj)), 5000));
        click(tj.getActivity(), R.id.tv_ts_page0);
        ListView lv = list(tj);
        assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12, 5000)); // header + 10 rows + footer
        View three = row(lv, 1), two = row(lv, 2), single = row(lv, 3);
        assertEquals("发包人", text(three, R.id.tv_item_tstj_name));
        assertEquals("三张", text(three, R.id.tv_item_tstj_more_content));
        assertEquals(View.VISIBLE, three.findViewById(R.id.iv_item_tstj_more_icon3).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.iv_item_tstj_more_icon3).getVisibility());
        assertEquals(View.VISIBLE, single.findViewById(R.id.ll_item_tstj_one).getVisibility());
        assertEquals("一张", text(single, R.id.tv_item_tstj_one_content));
        assertEquals(View.GONE, tj.getView().findViewById(R.id.tv_has_no_more).getVisibility());

        View prt = tj.getView().findViewById(R.id.lv_ts_tj);
        pullUpFailsThenAgain(tj, "/discover/rec");
        assertTrue(waitFor(() -> lv.getAdapter().getCount() > 12, 5000));
        assertEquals("最早", text(row(lv, 12), R.id.tv_item_tstj_one_content));
        scroll(lv, -200);
        drag(prt, 300, 900);
        assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12, 5000));

        lv.performItemClick(single, 3, 0);
        RedPacketDetailActivity detail = next(tj.getActivity(), RedPacketDetailActivity.class);
        assertEquals(one, ((HbBean.HbData) detail.getIntent().getSerializableExtra("hbData")).getId());
    }

    // A failed first load says so; following nobody shows the empty state; after following, the tab shows that
    // person's packets, page 2 also after a failed pull-up; the tab still reloads after a rotation.
    @Test
    public void followedPacketsAndEmptyState() {
        String me = login("13913000011", "关注者");
        String b = user("13913000012", "被关注");
        for (int i = 0; i < 10; i++) send(b, "旧" + i, 1);
        send(b, "关注的包", 2);
        BackendServer.failNext("/discover/follow");
        TsDtFragment dt = page(TsDtFragment.class);
        View empty = dt.getView().findViewById(R.id.em_ts_tj);
        assertTrue(waitFor(() -> "加载失败，请稍后重试".equals(emptyText(dt)), 5000));
        dt.getActivity().findViewById(R.id.tv_ts_page1).performClick();
        assertTrue(waitFor(() -> list(dt).getAdapter() != null, 5000));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无数据", emptyText(dt));

        BackendServer.post("/uc/follow_opt", BackendServer.token(me), "tid", b, "type", "1");
        dt.getActivity().findViewById(R.id.tv_ts_page1).performClick();
        ListView lv = list(dt);
        assertTrue(waitFor(() -> empty.getVisibility() == View.GONE, 5000));
        assertEquals("关注的包", text(row(lv, 1), R.id.tv_item_tstj_more_content));
        pullUpFailsThenAgain(dt, "/discover/follow");
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 13, 5000));
        assertEquals("旧0", text(row(lv, 11), R.id.tv_item_tstj_one_content));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        click(again, R.id.rl_tab1);
        click(again, R.id.tv_ts_page1);
        ListView lv2 = list(fragment(again, TsDtFragment.class));
        assertTrue(waitFor(() -> lv2.getAdapter().getCount() == 12, 5000));
    }

    // No position gives the toast; with one, the people nearby; a packet's text shows only on the row of one who
    // has one; a row opens that person's page.
    @Test
    public void peopleNearby() {
        login("13913000021", "附近的我");
        String sender = user("13913000022", "发了包"), other = user("13913000023", "没发包");
        BackendServer.post("/discover/near", BackendServer.token(sender), "lat", "-30.01", "lng", "-60");
        BackendServer.post("/discover/near", BackendServer.token(other), "lat", "-30.001", "lng", "-60");
        send(sender, "来抢", 1);
        TsNearFragment nearby = page(TsNearFragment.class);
        assertTrue(waitFor(() -> "获取当前位置信息失败".equals(toast()), 5000));

        place(-30, -60);
        nearby.getActivity().findViewById(R.id.tv_ts_page2).performClick();
        ListView lv = list(nearby);
        assertTrue(waitFor(() -> nearRow(lv, "没发包") > 0 && nearRow(lv, "发了包") > 0, 5000));
        int withPacket = nearRow(lv, "发了包");
        assertEquals("来抢", text(row(lv, withPacket), R.id.tv_item_ts_near_content));
        assertEquals(View.GONE, row(lv, nearRow(lv, "没发包")).findViewById(R.id.ll_item_near_content).getVisibility());
        lv.performItemClick(row(lv, withPacket), withPacket, 0);
        assertEquals(sender, next(nearby.getActivity(), PersonalActivity.class).getIntent().getStringExtra("uid"));
    }
}
