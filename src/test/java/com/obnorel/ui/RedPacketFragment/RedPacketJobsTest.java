/*
 * Robolectric tests that drive the red-packet screens against the BackendServer stub. All tests
 * share that one server, so each test first moves itself to its own latitude with here(). It then
 * seeds packets, grabs and comments, either through sendAs or through direct BackendServer posts.
 * It drives the map fragment, the detail, thread and record screens, and waits for list adapters
 * or map markers to reach the expected counts. The static LAT set by here() is read by sendAs,
 * open and markers, so here() must run before any of them in a test.
 */
package com.obnorel.ui.RedPacketFragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.bumptech.glide.request.GenericRequest;
import com.obnorel.AppTestBase;
import com.obnorel.R;
import com.obnorel.bean.CommentBean;
import com.obnorel.bean.HbBean;
import com.obnorel.ui.MainActivity;
import com.obnorel.ui.RedPacketFragment.RedPacketList.GetRedPacketFragment;
import com.obnorel.ui.RedPacketFragment.RedPacketList.RedPacketListActivity;
import com.obnorel.ui.RedPacketFragment.RedPacketList.RedPacketMapActivity;
import com.obnorel.ui.RedPacketFragment.RedPacketList.SendRedPacketFragment;
import com.smart.library.prt.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Packets around me, grab, the packet's screen, replies, records, packet on a map, claimers. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketJobsTest extends AppTestBase {

    /**
     * Every test uses this longitude, so tests are told apart only by latitude, and each test sits
     * one degree of latitude away from the next.
     */
    private static final double LNG = 106.5510;
    /**
     * The field is static and outlives a single test, so a test that skipped here() would still
     * see the previous test's latitude.
     */
    private static double LAT; // each test at its own place (all tests share one server)

    private static void here(double lat) {
        LAT = lat;
        // Passes the same coordinates to place, so the device position and the LAT read by the
        // other helpers agree.
        place(LAT, LNG);
    }

    /** Another user sends a paid packet of n shares at dLat north of here; returns its id. */
    private static String sendAs(String tel, String nick, int n, double dLat) {
        // Each call makes a new user with the given tel and nickname and a session token for that
        // user; the 20.00 added next covers the 2.00 packet.
        String uid = BackendServer.createUser(tel, "123456", nick), token = BackendServer.token(uid);
        BackendServer.addMoney(uid, "20.00");
        // The title is the nick followed by a fixed suffix, which the map test compares with the
        // grab dialog's text; dLat moves the packet north, e.g. LAT 29.56 with dLat 0.002 gives
        // lat 29.562.
        return sendPaid(token, "content", nick + "的红包", "num", "" + n, "money", "2.00",
                "lat", "" + (LAT + dLat), "lng", "" + LNG, "type", "1", "imgs", server.url() + "/img/slide2.png");
    }

    private static RedPacketDetailActivity open(String id) {
        // The detail screen is given an HbData carrying only id and the current LAT/LNG, so it
        // loads everything else itself.
        HbBean.HbData d = new HbBean.HbData();
        d.setId(id);
        d.setLat("" + LAT);
        d.setLng("" + LNG);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RedPacketDetailActivity.class).putExtra("hbData", d);
        RedPacketDetailActivity a = Robolectric.buildActivity(RedPacketDetailActivity.class, i).setup().get();
        // Waits until the view em_redpacket_detail is gone and the comment list has its adapter.
        // The result is not checked, so on a timeout it is the caller's next assertion that fails.
        waitFor(() -> a.findViewById(R.id.em_redpacket_detail).getVisibility() == View.GONE && rows(a, R.id.lv_redpacket_detail) != null, 5000);
        return a;
    }

    private static ListView list(Object o, int id) {
        // The argument goes through root, so an activity, a fragment's view or an inflated row
        // view can all be searched for the id.
        return ((PullToRefreshListView) root(o).findViewById(id)).getRefreshableView();
    }

    /** The adapter's rows, header and footer aside (null before the first load). */
    private static BaseAdapter rows(Object o, int id) {
        // The ListView holds a HeaderViewListAdapter, whose count includes header and footer.
        // Unwrapping it gives data positions, so here item 0 is the first data row, while ListView
        // positions such as the 1 passed to performItemClick count the header at 0.
        return list(o, id).getAdapter() == null ? null : (BaseAdapter) ((HeaderViewListAdapter) list(o, id).getAdapter()).getWrappedAdapter();
    }

    private static View row(Object o, int id, int i) {
        // Builds a fresh row for item i with no view to reuse, not the one on screen; the tests
        // click its children to reach the handlers bound to that row.
        return rows(o, id).getView(i, null, list(o, id));
    }

    private static List<Marker> markers(AMap map, String title) {
        List<Marker> l = new ArrayList<>();
        // other tests' country-wide packets lie far away
        for (Marker m : map.getMapScreenMarkers()) if (title.equals(m.getTitle()) && Math.abs(m.getPosition().latitude - LAT) < 0.5) l.add(m);
        return l;
    }

    /** What Glide was asked to show in the view. */
    private static Object loaded(View v) throws Exception {
        // Reads the private model field of Glide's GenericRequest by reflection; v.getTag() must
        // hold that request, or the get call throws.
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return model.get(v.getTag());
    }

    // The map shows the packet in range, a tap opens it, opening grabs it once; its card shows its picture.
    @Test
    public void mapShowsPacketsAndOpeningGrabsOnce() throws Exception {
        // Tests in this class use latitudes 29.56, 28.56, 27.56, 26.56 and 25.56, one degree
        // apart.
        here(29.56);
        String id = sendAs("13910000002", "小红", 3, 0.002);
        // This packet is 0.3 north, inside markers()'s 0.5 window, so the count of one "hb" marker
        // below holds only if the map leaves this farther packet out.
        sendAs("13910000003", "远方", 3, 0.3);
        String uid = login("13910000001", "小明");
        MainActivity main = main();
        AMap map = ((MapView) fragment(main, RedPacketFragment.class).getView().findViewById(R.id.map)).getMap();
        // Exactly one unclaimed marker: the near packet.
        assertTrue(waitFor(() -> markers(map, "hb").size() == 1, 5000));
        map.clickMarker(markers(map, "hb").get(0));
        GetRedPacketDialogActivity dialog = next(main, GetRedPacketDialogActivity.class);
        assertEquals("小红的红包", text(dialog, R.id.tv_get_redpacket_dialog_content));
        click(dialog, R.id.iv_get_redpacket_dialog_open);
        RedPacketDetailActivity detail = next(dialog, RedPacketDetailActivity.class);
        assertTrue(waitFor(() -> detail.findViewById(R.id.ll_redpacket_detail_money).getVisibility() == View.VISIBLE, 5000));
        // This user was given no money, so the balance right after the grab is taken as the
        // grabbed amount.
        String got = BackendServer.balance(uid);
        assertEquals(got + "元", text(detail, R.id.tv_redpacket_detail_money));
        // One share of the three has been claimed.
        assertTrue(text(detail, R.id.tv_redpacket_detail_records).startsWith("已领取1/3个"));
        // a second opening shows the same amount and credits nothing
        assertEquals(got + "元", text(open(id), R.id.tv_redpacket_detail_money));
        // The second opening leaves the balance unchanged.
        assertEquals(got, BackendServer.balance(uid));
        // refresh: the grabbed packet is now a history marker
        click(main, R.id.ll_map_refresh);
        assertTrue(waitFor(() -> markers(map, "get").size() == 1 && markers(map, "hb").isEmpty(), 5000));
        // its marker shows its card, and the card opens the packet
        map.clickMarker(markers(map, "get").get(0));
        ViewPager cards = main.findViewById(R.id.vp_info);
        assertEquals(View.VISIBLE, cards.getVisibility());
        // Gives the card's image request time to be set on the view before loaded reads its tag.
        idle(100);
        // The card asks Glide for the image URL that sendAs attached to the packet.
        assertEquals(server.url() + "/img/slide2.png", loaded(cards.getChildAt(0).findViewById(R.id.iv_card_content_one)));
        click(cards.getChildAt(0), R.id.ll_card_content_one);
        RedPacketDetailActivity again = next(main, RedPacketDetailActivity.class);
        assertTrue(waitFor(() -> (got + "元").equals(text(again, R.id.tv_redpacket_detail_money)), 5000));
        // the map's view made again gets its own map set up, and a reply after the map has left is let go
        RedPacketFragment f = fragment(main, RedPacketFragment.class);
        main.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        AMap map2 = ((MapView) f.getView().findViewById(R.id.map)).getMap();
        assertTrue(waitFor(() -> markers(map2, "get").size() == 1, 5000));
        // Starts a packet load and then removes the fragment at once, so the reply arrives with no
        // map; the idle lets it arrive, and the test fails only if handling it throws.
        f.getHb();
        main.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        idle(1000);
    }

    // The grab gate: after 5 free grabs status 2 (send one first), after 20 in a day status 3 (refused).
    @Test
    public void grabGateSendsToSendingOrRefuses() {
        here(28.56);
        // One packet with five shares, near enough for both users to tap.
        sendAs("13910000012", "小李", 5, 0.001);
        String[] tel = {"13910000011", "13910000013"};
        for (int u = 0; u < 2; u++) {
            String uid = login(tel[u], "小刚" + u), token = BackendServer.token(uid);
            BackendServer.addMoney(uid, "20.00");
            // User 0 runs one round of five grabs with no send, five in all. User 1 runs four
            // rounds, sending a paid packet before rounds two to four, so it makes 20 grabs and 3
            // sends.
            for (int c = 0; c < (u == 0 ? 1 : 4); c++) {
                // Sent at lat/lng 0, far outside this test's area, so it never shows as a marker
                // here.
                if (c > 0) sendPaid(token, "content", "还", "num", "1", "money", "1.00", "lat", "0", "lng", "0", "imgs", "a.jpg");
                for (int i = 0; i < 5; i++) {
                    // Each official packet has one share and is grabbed straight away through
                    // /rp/info, raising this user's grab count by one.
                    String id = BackendServer.placeOfficial(LAT, LNG, "1", 1, "0.10", "官方");
                    BackendServer.post("/rp/info", token, "rp_id", id, "lat", "" + LAT, "lng", "" + LNG);
                }
            }
            MainActivity main = main();
            AMap map = ((MapView) fragment(main, RedPacketFragment.class).getView().findViewById(R.id.map)).getMap();
            assertTrue(waitFor(() -> markers(map, "hb").size() == 1, 5000));
            map.clickMarker(markers(map, "hb").get(0));
            // User 0, with five grabs and no send, is asked to send first; user 1, with 20 grabs,
            // is refused.
            if (u == 0) {
                confirm("去发红包");
                Intent send = shadowOf(main).getNextStartedActivity();
                assertEquals(SendRedPacketActivity.class.getName(), send.getComponent().getClassName());
                // The send screen is started with the money extra "1".
                assertEquals("1", send.getStringExtra("money"));
            } else {
                assertEquals("今天的领取次数已用完，明天再来吧", toast());
            }
        }
    }

    private static CommentBean.comment item(Object a, int id, int i) {
        // The data item behind row i is a CommentBean.comment.
        return (CommentBean.comment) rows(a, id).getItem(i);
    }

    // Like, favourite, follow, comment (an empty one is refused), like and delete a comment.
    @Test
    public void detailLikesFavouritesFollowsAndComments() {
        here(27.56);
        String id = sendAs("13910000022", "阿芳", 3, 0.001);
        String uid = login("13910000021", "阿强"), token = BackendServer.token(uid);
        RedPacketDetailActivity a = open(id);
        click(a, R.id.ll_redpacket_detail_zan);
        // The first tap on like sets the count to 1 and the second takes it back to 0.
        assertTrue(waitFor(() -> text(a, R.id.tv_redpacket_detail_zan).equals("1"), 5000));
        click(a, R.id.ll_redpacket_detail_zan);
        assertTrue(waitFor(() -> text(a, R.id.tv_redpacket_detail_zan).equals("0"), 5000));
        click(a, R.id.tv_redpacket_detail_collect);
        assertTrue(waitFor(() -> text(a, R.id.tv_redpacket_detail_collect).equals("已收藏"), 5000));
        click(a, R.id.tv_redpacket_detail_gz);
        assertTrue(waitFor(() -> text(a, R.id.tv_redpacket_detail_gz).equals("已关注"), 5000));
        // Checks the server's own view of the toggles by matching raw JSON, which depends on the
        // order in which the server writes these four keys.
        assertTrue(BackendServer.post("/rp/info", token, "rp_id", id).contains("\"zan_num\":\"0\",\"is_zan\":\"2\",\"is_fav\":\"1\",\"is_follow\":\"1\""));

        click(a, R.id.tv_redpacket_detail_send);
        // Sending with the comment box still empty gives a toast and adds no comment.
        assertTrue(waitFor(() -> "请输入评论内容".equals(toast()), 5000));
        type(a, R.id.edit_redpacket_detail_comment, "沙发");
        click(a, R.id.tv_redpacket_detail_send);
        assertTrue(waitFor(() -> rows(a, R.id.lv_redpacket_detail).getCount() == 1, 5000));
        assertEquals("评论 1", text(a, R.id.tv_redpacket_detail_comment_num));
        // The like is clicked on a freshly built row; the change is then read from the adapter's
        // item, not from the view.
        click(row(a, R.id.lv_redpacket_detail, 0), R.id.ll_item_comment_zan);
        assertTrue(waitFor(() -> item(a, R.id.lv_redpacket_detail, 0).getZan_num().equals("1"), 5000));
        click(row(a, R.id.lv_redpacket_detail, 0), R.id.tv_item_comment_delete);
        confirm("确定");
        assertTrue(waitFor(() -> rows(a, R.id.lv_redpacket_detail).getCount() == 0, 5000));
        assertEquals("评论 0", text(a, R.id.tv_redpacket_detail_comment_num));
        assertEquals("暂无评论", text(a, R.id.tv_has_no_more));
        // The server's comment count agrees with the screen once the comment is deleted.
        assertEquals("0", data(BackendServer.post("/rp/info", token, "rp_id", id)).get("comment_num").getAsString());
    }

    // The thread of a comment: reply, reply to a reply, like, delete a reply, then delete the head; a long thread in pages.
    @Test
    public void threadRepliesLikesAndDeletes() {
        here(26.56);
        String id = sendAs("13910000032", "老王", 3, 0.001);
        String uid = login("13910000031", "老李"), token = BackendServer.token(uid);
        RedPacketDetailActivity a = open(id);
        type(a, R.id.edit_redpacket_detail_comment, "第一");
        click(a, R.id.tv_redpacket_detail_send);
        assertTrue(waitFor(() -> rows(a, R.id.lv_redpacket_detail).getCount() == 1, 5000));
        click(row(a, R.id.lv_redpacket_detail, 0), R.id.tv_item_comment_hf);
        CommentDetailActivity t = next(a, CommentDetailActivity.class);
        // The thread screen is ready once its reply list has an adapter.
        assertTrue(waitFor(() -> rows(t, R.id.lv_comment_detail) != null, 5000));
        assertEquals("第一", text(t, R.id.tv_item_comment_detail_content));
        assertEquals("暂无回复", text(t, R.id.tv_has_no_more));
        EditText edit = t.findViewById(R.id.edit_comment_detail);
        edit.setText("回复一");
        click(t, R.id.tv_comment_detail_send);
        assertTrue(waitFor(() -> rows(t, R.id.lv_comment_detail).getCount() == 1, 5000));
        click(row(t, R.id.lv_comment_detail, 0), R.id.tv_item_comment_detail_content_btn_hf);
        // Tapping reply on a reply sets the box's hint to that reply's author, and the next send
        // goes to that author.
        assertEquals("回复：老李", edit.getHint().toString());
        edit.setText("回复二");
        click(t, R.id.tv_comment_detail_send);
        assertTrue(waitFor(() -> rows(t, R.id.lv_comment_detail).getCount() == 2, 5000));
        // The second reply records the author it answered.
        assertEquals("老李", item(t, R.id.lv_comment_detail, 1).getRcuid_nickname());
        edit.setText("回复三"); // after the reload the reply goes to the head again
        click(t, R.id.tv_comment_detail_send);
        assertTrue(waitFor(() -> rows(t, R.id.lv_comment_detail).getCount() == 3, 5000));
        // The third reply goes to the head again, so it names no author.
        assertEquals("", item(t, R.id.lv_comment_detail, 2).getRcuid_nickname());
        click(row(t, R.id.lv_comment_detail, 1), R.id.ll_item_comment_detail_content_zan);
        assertTrue(waitFor(() -> item(t, R.id.lv_comment_detail, 1).getZan_num().equals("1"), 5000));
        click(t, R.id.ll_item_comment_detail_zan);
        assertTrue(waitFor(() -> text(t, R.id.tv_item_comment_detail_zan).equals("1"), 5000));
        // Deletes the first reply, leaving two of the three.
        click(row(t, R.id.lv_comment_detail, 0), R.id.tv_item_comment_detail_content_delete);
        confirm("确定");
        assertTrue(waitFor(() -> rows(t, R.id.lv_comment_detail).getCount() == 2, 5000));
        assertTrue(BackendServer.post("/comment/get_comment", token, "rp_id", id).contains("\"comment_num\":\"2\""));
        // the head's deletion closes the thread and drops it from the packet's list
        click(t, R.id.tv_item_comment_detail_delete);
        assertTrue(waitFor(t::isFinishing, 5000));
        // The packet's screen, still open behind the thread, has dropped the deleted head.
        assertEquals(0, rows(a, R.id.lv_redpacket_detail).getCount());
        assertEquals("评论 0", text(a, R.id.tv_redpacket_detail_comment_num));
        // eleven replies come in two pages, the second on pulling up
        String head = data(BackendServer.post("/comment/issue", token, "rp_id", id, "content", "再来")).get("id").getAsString();
        // Eleven replies, each tied to the head through cid.
        for (int i = 0; i < 11; i++) BackendServer.post("/comment/issue", token, "rp_id", id, "content", "回" + i, "cid", head);
        CommentDetailActivity more = Robolectric.buildActivity(CommentDetailActivity.class,
                new Intent(a, CommentDetailActivity.class).putExtra("rpId", id).putExtra("cid", head)).setup().get();
        // The first page holds 10 replies, so the eleventh comes only on pull-up.
        assertTrue(waitFor(() -> rows(more, R.id.lv_comment_detail).getCount() == 10, 5000));
        pullUp(more.findViewById(R.id.lv_comment_detail));
        assertTrue(waitFor(() -> rows(more, R.id.lv_comment_detail).getCount() == 11, 5000));
        // eleven comments on the packet: a failed pull-up is asked again
        for (int i = 0; i < 10; i++) BackendServer.post("/comment/issue", token, "rp_id", id, "content", "评" + i);
        RedPacketDetailActivity b = open(id);
        assertTrue(waitFor(() -> rows(b, R.id.lv_redpacket_detail).getCount() == 10, 5000));
        pullUpAfterFailure(b.findViewById(R.id.lv_redpacket_detail), "/comment/get_comment");
        assertTrue(waitFor(() -> rows(b, R.id.lv_redpacket_detail).getCount() == 11, 5000));
    }

    // My records, empty (or failed) and then filled by pulling down, in pages; a row opens the packet and its
    // claimers; a sent packet on its map.
    @Test
    public void recordsClaimersAndPacketOnMap() {
        here(25.56);
        String uid = login("13910000041", "小周"), token = BackendServer.token(uid);
        MainActivity main = main();
        // The sent list's first load fails, and the screen reports it.
        BackendServer.failNext("/uc/mysend"); // the sent list's first load fails, and says so
        click(main, R.id.ll_hb_list);
        RedPacketListActivity list = next(main, RedPacketListActivity.class);
        View got = fragment(list, GetRedPacketFragment.class).getView(), sent = fragment(list, SendRedPacketFragment.class).getView();
        // The grabbed list loads but is empty, while the sent list shows its failed load.
        assertTrue(waitFor(() -> rows(got, R.id.lv_get_redpacket) != null && failedLoad(sent), 5000));
        assertEquals(View.VISIBLE, got.findViewById(R.id.em_get_redpacket).getVisibility());

        String id = sendAs("13910000042", "小吴", 3, 0.001);
        // The grab is made on the server directly for this user, and my_money is the share they
        // got.
        String money = data(BackendServer.post("/rp/info", token, "rp_id", id, "lat", "" + LAT, "lng", "" + LNG)).get("my_money").getAsString();
        BackendServer.addMoney(uid, "5.00");
        // Five is added first, so this packet of 1.00 is paid from the balance; it lies 0.003
        // north of here.
        String mine = sendPaid(token, "content", "我的", "num", "2", "money", "1.00", "lat", "" + (LAT + 0.003), "lng", "" + LNG, "imgs", "b.jpg");
        // Posted to /rp/send with no payment, so this packet stays unpaid.
        BackendServer.post("/rp/send", token, "content", "未付", "num", "1", "money", "1.00", "lat", "1", "lng", "1", "imgs", "c.jpg");
        for (String tel : new String[]{"13910000043", "13910000044"}) // two people claim my one paid packet
            BackendServer.post("/rp/info", BackendServer.token(BackendServer.createUser(tel, "123456", "领取人")), "rp_id", mine, "lat", "" + LAT, "lng", "" + LNG);
        // Dragging both lists down from 10 to 400 reloads them.
        drag(got.findViewById(R.id.lv_get_redpacket), 10, 400);
        drag(sent.findViewById(R.id.lv_send_redpacket), 10, 400);
        assertTrue(waitFor(() -> rows(got, R.id.lv_get_redpacket).getCount() == 1 && rows(sent, R.id.lv_send_redpacket).getCount() == 2, 5000));
        assertEquals(money, text(got, R.id.tv_get_total_money));
        // Only the paid packet counts towards the total sent, 1.00, although the list shows two
        // rows.
        assertEquals("1.00", text(sent, R.id.tv_send_total_money));
        // The two claimers of the paid packet.
        assertEquals("2", text(sent, R.id.tv_send_total_people));

        ListView lv = list(got, R.id.lv_get_redpacket);
        // Position 1 is the first data row, because position 0 is the header.
        lv.performItemClick(row(got, R.id.lv_get_redpacket, 0), 1, 0);
        RedPacketDetailActivity detail = next(list, RedPacketDetailActivity.class);
        assertTrue(waitFor(() -> text(detail, R.id.tv_redpacket_detail_money).equals(money + "元"), 5000));
        click(detail, R.id.tv_redpacket_detail_records);
        GetRedPacketDetailActivity claimers = next(detail, GetRedPacketDetailActivity.class);
        ListView who = claimers.findViewById(R.id.lv_get_redpacket_detail);
        assertTrue(waitFor(() -> who.getAdapter() != null && who.getAdapter().getCount() == 1, 5000));
        // One share of three claimed, by this user.
        assertEquals("已领取1份/3份", text(claimers, R.id.tv_get_redpacket_detail_num));
        assertEquals(money + "元", ((TextView) who.getAdapter().getView(0, null, who).findViewById(R.id.tv_item_has_get_money)).getText().toString());

        // an unpaid packet's row (status 3) opens nothing
        list(sent, R.id.lv_send_redpacket).performItemClick(row(sent, R.id.lv_send_redpacket, 0), 1, 0);
        // Tapping the unpaid packet starts no activity.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        // Row 0 is the unpaid packet and row 1 is the paid one, which has the map link.
        click(row(sent, R.id.lv_send_redpacket, 1), R.id.ll_item_send_redpacket_list_customer_map);
        RedPacketMapActivity onMap = next(list, RedPacketMapActivity.class);
        AMap map = ((MapView) onMap.findViewById(R.id.mv_redpacket_map)).getMap();
        // The marker sits at the packet's own latitude, LAT + 0.003.
        assertEquals(LAT + 0.003, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        map.clickMarker(map.getMapScreenMarkers().get(0));
        next(onMap, RedPacketDetailActivity.class);

        // eleven grabs take two pages; after a failed pull-up the next one brings the second page
        for (int i = 0; i < 10; i++) {
            // A paid send midway through the ten grabs.
            if (i == 5) sendPaid(token, "content", "还", "num", "1", "money", "0.10", "lat", "0", "lng", "0", "imgs", "a.jpg");
            // With the grab already made through /rp/info, these ten give 11 grabs, one more than
            // a page of 10.
            BackendServer.post("/rp/info", token, "rp_id", BackendServer.placeOfficial(LAT, LNG, "1", 1, "0.10", "官方"), "lat", "" + LAT, "lng", "" + LNG);
        }
        drag(got.findViewById(R.id.lv_get_redpacket), 10, 400);
        assertTrue(waitFor(() -> rows(got, R.id.lv_get_redpacket).getCount() == 10, 5000));
        pullUpAfterFailure(got.findViewById(R.id.lv_get_redpacket), "/uc/mygrab");
        assertTrue(waitFor(() -> rows(got, R.id.lv_get_redpacket).getCount() == 11, 5000));
        // the sent list's view made again registers for the renewal's reload once more
        SendRedPacketFragment s = fragment(list, SendRedPacketFragment.class);
        list.getSupportFragmentManager().beginTransaction().detach(s).commitNow();
        // Detach and attach rebuild the fragment's view; the test passes if this runs without
        // error.
        list.getSupportFragmentManager().beginTransaction().attach(s).commitNow();
    }
}
