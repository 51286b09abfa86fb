/*
 * Robolectric tests of the send-packet screen: its checks, picking images, choosing a place and
 * range, paying from the balance, Alipay or WeChat Pay, and renewing a sent packet. pickImages
 * walks the picker flow end to end: it grants permissions, taps the add tile, answers
 * ImageSelectActivity's chooser with temp files, and hands the picker's result back to the send
 * screen. popup waits for the latest shown PopupWindow containing a given view, and tap clicks
 * inside it. The stub's failNext, markPaid, markFailed and lastTradeNo steer and observe each
 * payment. The static PayTask.answer is set to "9000" for one step and reset to "6001" in a
 * finally block.
 */
package com.obnorel.ui.RedPacketFragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obnorel.AppTestBase;
import com.obnorel.R;
import com.obnorel.adapter.UpLoadGridAdapter;
import com.obnorel.db.DataStorage;
import com.obnorel.pickImage.ImageSelectActivity;
import com.obnorel.ui.MainActivity;
import com.obnorel.ui.RedPacketFragment.RedPacketList.RedPacketListActivity;
import com.obnorel.wxapi.WXPayEntryActivity;
import com.smart.library.prt.PullToRefreshListView;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import stub.backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Send a packet with images, its place and range, pay, renew. */
@RunWith(RobolectricTestRunner.class)
public class SendJobsTest extends AppTestBase {

    private static void pay(Activity a) {
        // The idle lets the checks' toasts or the pay popup appear before the caller asserts on
        // them.
        click(a, R.id.tv_send_redpacket_web_pay);
        idle(100);
    }

    private static PopupWindow popup(int id) {
        // A one-element array lets the lambda keep the popup it found.
        PopupWindow[] p = new PopupWindow[1];
        // Waits up to 8 seconds without checking the result; the assertion below reports a missing
        // popup together with the id.
        waitFor(() -> (p[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && p[0].isShowing()
                && p[0].getContentView().findViewById(id) != null, 8000);
        assertTrue("no popup with " + id, p[0] != null && p[0].getContentView().findViewById(id) != null);
        return p[0];
    }

    /** Taps the add tile (camera and storage granted) and answers Android's picker with n new image files. */
    private static void pickImages(SendRedPacketActivity send, int n) throws Exception {
        // Both permissions are granted before the tap, so the tile opens the picker instead of
        // asking, as it does in sendChecksAndPictures.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView grid = send.findViewById(R.id.grid_send_redpacket_img);
        idle(50);
        // The add tile is the grid's last child.
        View add = grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.ll_item_send_packet_add);
        add.performClick();
        Intent toPicker = shadowOf(send).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), toPicker.getComponent().getClassName());
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, toPicker).setup().get();
        // The picker starts Android's chooser for a result as soon as it is set up.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        ClipData clip = null;
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("img", ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // The third byte is the file's index, so each file's content differs and the
                // uploads can be matched to the files by their bytes.
                out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) i, 1, 2, 3});
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            // The first file creates the ClipData and later files are added as more items, so n
            // files reach the picker as one multiple selection.
            if (clip == null) clip = new ClipData("img", new String[]{"image/jpeg"}, item);
            else clip.addItem(item);
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, picked);
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the send screen under the intent that
        // started the picker.
        shadowOf(send).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(50);
    }

    // From the map, the checks in order, images picked, reordered, previewed and uploaded, paid from the balance.
    @Test
    public void sendWithImagesAndPayFromWallet() throws Exception {
        String uid = login("13911000001", "发包人");
        BackendServer.addMoney(uid, "20.00");
        place(36.0617, 120.3846);
        MainActivity main = main();
        click(main, R.id.tv_go_send_hb);
        SendRedPacketActivity send = next(main, SendRedPacketActivity.class);
        // The checks come in this order: content, then at least one image, then count, then money.
        pay(send);
        assertEquals("请输入您想说的内容", toast());
        type(send, R.id.edit_send_redpacket_content, "新年快乐");
        pay(send);
        assertEquals("请至少选择一张图片", toast());
        pickImages(send, 3);
        RecyclerView grid = send.findViewById(R.id.grid_send_redpacket_img);
        // Three images plus the add tile.
        assertEquals(4, grid.getAdapter().getItemCount());
        // Copies the static list before the reorder so the original pick order is kept.
        ArrayList<String> picked = new ArrayList<>(SendRedPacketActivity.selectImageList);
        ((UpLoadGridAdapter) grid.getAdapter()).onItemMove(0, 1);
        // Deletes the third tile, the third pick, leaving two images and the add tile.
        grid.getChildAt(2).findViewById(R.id.ll_item_send_redpacket_delte).performClick();
        idle(50);
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.getChildAt(1).findViewById(R.id.rl_item_send_redpacket_bg).performClick();
        OnlyPreViewActivity preview = next(send, OnlyPreViewActivity.class);
        // The second tile opens the preview at image 2 of 2.
        assertEquals("2/2", text(preview, R.id.tv_top_center));
        click(preview, R.id.ll_title_back);
        assertTrue(preview.isFinishing());
        pay(send);
        assertEquals("请输入红包个数", toast());
        type(send, R.id.edit_send_redpacket_num, "2");
        pay(send);
        assertEquals("请输入红包金额", toast());
        type(send, R.id.edit_send_redpacket_money, "5");
        pay(send);
        PopupWindow pop = popup(R.id.ll_item_pay_submit);
        // The popup shows the entered 5 as 5.00.
        assertEquals("5.00", ((TextView) pop.getContentView().findViewById(R.id.tv_item_pay_money)).getText().toString());
        pop.getContentView().findViewById(R.id.ll_item_pay_submit).performClick();
        assertTrue(waitFor(send::isFinishing, 8000));
        // Paid from the balance: 20.00 − 5.00 = 15.00.
        assertEquals("15.00", BackendServer.balance(uid));
        // The packet, its images uploaded in the order shown (second, first), and its marker on the map.
        String mine = BackendServer.post("/uc/mysend", BackendServer.token(uid), "page", "1");
        JsonObject rp = data(mine).getAsJsonObject("res").getAsJsonArray("list").get(0).getAsJsonObject();
        JsonArray imgs = data(BackendServer.post("/rp/info", BackendServer.token(uid), "rp_id", rp.get("rp_id").getAsString(),
                "lat", "36.0617", "lng", "120.3846")).getAsJsonArray("imgs");
        assertEquals(2, imgs.size());
        for (int i = 0; i < 2; i++) {
            try (InputStream in = new URL(imgs.get(i).getAsString()).openStream()) {
                // The uploads follow the order shown: for i = 0 it compares the second pick, and
                // for i = 1 the first.
                assertArrayEquals(Files.readAllBytes(new File(picked.get(1 - i)).toPath()), in.readAllBytes());
            }
        }
        MapView map = main.findViewById(R.id.map);
        assertTrue(waitFor(() -> {
            for (Object m : map.getMap().getMapScreenMarkers())
                if (((Marker) m).getPosition().latitude == 36.0617) return true;
            return false;
        }, 8000));
    }

    private static SendRedPacketActivity fill(SendRedPacketActivity send, String content) {
        type(send, R.id.edit_send_redpacket_content, content);
        // One share of 1.00, so only the content differs between the packets these tests fill in.
        type(send, R.id.edit_send_redpacket_num, "1");
        type(send, R.id.edit_send_redpacket_money, "1.00");
        return send;
    }

    private static SendRedPacketActivity openSend() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SendRedPacketActivity.class);
        // Opens the send screen directly with empty id, money and type extras, without going
        // through the map.
        i.putExtra("id", "").putExtra("money", "").putExtra("type", "");
        SendRedPacketActivity send = Robolectric.buildActivity(SendRedPacketActivity.class, i).setup().get();
        idle(200);
        return send;
    }

    // The places near the device, the range chosen, a keyword search paged by pull-up, a keyword with no place
    // at all; then a nearby place is picked, and submit hands place and range back to the send screen.
    @Test
    public void pickPlaceAndRange() throws Exception {
        login("13911000002", "选地点");
        place(36.0617, 120.3846);
        SendRedPacketActivity send = openSend();
        click(send, R.id.rl_send_redpacket_address);
        SendRedMapActivity map = next(send, SendRedMapActivity.class);
        PullToRefreshListView near = map.findViewById(R.id.lv_send_packet_map_poi);
        // Waits for more than one nearby place.
        assertTrue(waitFor(() -> near.getRefreshableView().getAdapter() != null && near.getRefreshableView().getAdapter().getCount() > 1, 5000));
        click(map, R.id.tv_send_packet_map_qq);
        EditText search = map.findViewById(R.id.edit_send_packet_map_search);
        TextView submit = map.findViewById(R.id.tv_send_packet_map_submit);
        search.requestFocus();
        // While the search box has focus, the submit button shows the cancel text.
        assertEquals(map.getString(R.string.cacal_btn), submit.getText().toString());
        search.setText("路");
        PullToRefreshListView found = map.findViewById(R.id.lv_send_packet_map_search);
        ListAdapter list = ((HeaderViewListAdapter) found.getRefreshableView().getAdapter()).getWrappedAdapter();
        // The first page of results holds 20 places.
        assertTrue(waitFor(() -> list.getCount() == 20, 5000));
        int first = list.getCount();
        // Scrolls to the end of the list, and the drag from 600 up to 100 pulls for the next page.
        found.getRefreshableView().setSelection(first);
        idle(100);
        drag(found, 600, 100);
        assertTrue(waitFor(() -> list.getCount() > first, 5000));
        search.setText("火星基地");
        idle(300);
        // A keyword with no match empties the list.
        assertEquals(0, list.getCount());
        // While the search still has focus this tap acts as cancel; the focus is then cleared.
        submit.performClick();
        search.clearFocus();
        idle(100);
        // List position 2 is data item 1, because position 0 is the header.
        near.getRefreshableView().performItemClick(null, 2, 0);
        PoiItem poi = (PoiItem) ((HeaderViewListAdapter) near.getRefreshableView().getAdapter()).getWrappedAdapter().getItem(1);
        idle(100);
        submit.performClick();
        assertTrue(map.isFinishing());
        idle(100);
        // The send screen shows the chosen range's text.
        assertEquals(send.getString(R.string.qq), text(send, R.id.tv_send_redpacket_address));
        // The detail line is province, city, business area and snippet run together.
        assertEquals(poi.getProvinceName() + poi.getCityName() + poi.getBusinessArea() + poi.getSnippet(),
                text(send, R.id.tv_send_redpacket_address_detail));
    }

    private static void tap(PopupWindow pop, int id) {
        pop.getContentView().findViewById(id).performClick();
    }

    /** WeChat tells WXPayEntryActivity how the payment went. */
    private static void wechatAnswers(int errCode) {
        // the order's reply reaches the screen (its wait dialog closes), which then hands the request to WeChat
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        // Gives the screen time to hand the request to WeChat before the answer arrives.
        idle(200);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Calls onResp directly on a fresh WXPayEntryActivity with the given error code, as WeChat
        // would.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
    }

    // Permission refused; no position (nor on the map screen); nine pictures leave no add tile and the last one is previewed;
    // a picture gone before its upload turns red and nothing is sent.
    @Test
    public void sendChecksAndPictures() throws Exception {
        login("13911000003", "发包规则");
        // This test has not set a place, so the send screen has no position.
        SendRedPacketActivity blind = fill(openSend(), "没有位置");
        RecyclerView grid = blind.findViewById(R.id.grid_send_redpacket_img);
        grid.getChildAt(0).findViewById(R.id.ll_item_send_packet_add).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(blind).getLastRequestedPermission();
        // Both permissions are refused, which brings the refusal toast.
        blind.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(blind.getString(R.string.toast_refuse_qx), toast());
        // pickImages grants the permissions, so the picking now goes through.
        pickImages(blind, 1);
        pay(blind);
        // Even with content, count, money and an image, sending stops on the missing position.
        assertEquals("当前定位出错，请确认定位权限是否已开启", toast());
        click(blind, R.id.rl_send_redpacket_address);
        SendRedMapActivity lost = next(blind, SendRedMapActivity.class);
        assertEquals("定位失败", toast());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        type(lost, R.id.edit_send_packet_map_search, "火星基地"); // no city known: one search, no endless retry
        // Runs at most 50 tasks; if the search kept rescheduling itself, the looper would not be
        // idle afterwards.
        for (int i = 0; i < 50 && !looper.isIdle(); i++) looper.runOneTask();
        assertTrue(looper.isIdle());
        place(36.0617, 120.3846);
        SendRedPacketActivity send = fill(openSend(), "九张");
        pickImages(send, 9);
        RecyclerView nine = send.findViewById(R.id.grid_send_redpacket_img);
        // Nine images fill the grid and leave no add tile.
        assertEquals(9, nine.getAdapter().getItemCount());
        nine.getChildAt(8).findViewById(R.id.rl_item_send_redpacket_bg).performClick();
        assertEquals("9/9", ((TextView) next(send, OnlyPreViewActivity.class).findViewById(R.id.tv_top_center)).getText().toString());
        send = fill(openSend(), "上传失败");
        pickImages(send, 2);
        // Deletes the first picked file after it has been picked, so its upload fails.
        new File(SendRedPacketActivity.selectImageList.get(0)).delete();
        // A snapshot of the sent list, compared after the failed upload to show nothing was sent.
        String before = BackendServer.post("/uc/mysend", BackendServer.token(DataStorage.getLoginData(send).getUid()), "page", "1");
        pay(send);
        View tile = ((RecyclerView) send.findViewById(R.id.grid_send_redpacket_img)).getChildAt(0);
        int red = send.getColor(R.color.trantpant_red);
        // The tile of the missing file turns the red colour.
        assertTrue(waitFor(() -> ((ColorDrawable) tile.findViewById(R.id.rl_item_send_redpacket_bg).getBackground()).getColor() == red, 8000));
        assertEquals(before, BackendServer.post("/uc/mysend", BackendServer.token(DataStorage.getLoginData(send).getUid()), "page", "1"));
    }

    // Through Alipay and WeChat Pay: Alipay unpaid -> fail popup, "again" keeps the packet; Alipay paid but the
    // order fails while /pay/check polls -> fail popup; the short balance can't be chosen; network errors on the order and
    // on its check -> fail popup; WeChat Pay confirmed by polling.
    @Test
    public void payByAlipayAndWechat() throws Exception {
        String uid = login("13911000005", "第三方支付");
        place(36.0617, 120.3846);
        SendRedPacketActivity send = fill(openSend(), "第三方支付");
        pickImages(send, 1);
        pay(send);
        // Chooses Alipay and submits; with PayTask.answer at "6001", a fail popup appears.
        tap(popup(R.id.rl_item_pay_ali), R.id.rl_item_pay_ali);
        tap(popup(R.id.rl_item_pay_ali), R.id.ll_item_pay_submit);
        tap(popup(R.id.item_pay_again), R.id.item_pay_again);
        // The order made in the first attempt.
        String firstOrder = BackendServer.lastTradeNo();
        PopupWindow pop = popup(R.id.rl_item_pay_ali);
        tap(pop, R.id.rl_item_pay_ali);
        PayTask.answer = "9000";
        try {
            tap(pop, R.id.ll_item_pay_submit);
            // Waits until a new order has been placed.
            assertTrue(waitFor(() -> !firstOrder.equals(BackendServer.lastTradeNo()), 5000));
            // Gives the payment check time to run before the success popup is looked for.
            idle(2500);
            assertTrue(popup(R.id.tv_item_pay_success_money).isShowing());
            // The order is marked failed on the server, so the check brings the fail popup.
            BackendServer.markFailed(BackendServer.lastTradeNo());
            tap(popup(R.id.item_pay_again), R.id.item_pay_again);
        } finally {
            PayTask.answer = "6001";
        }
        // After the retry the popup comes up with WeChat Pay chosen.
        pop = popup(R.id.rl_item_pay_wx);
        // This user was given no money, so choosing the balance has no effect.
        tap(pop, R.id.rl_item_pay_ye); // the balance is short: stays on WeChat Pay
        BackendServer.failNext("/pay/doit"); // the order can't be made: fail popup
        tap(pop, R.id.ll_item_pay_submit);
        tap(popup(R.id.item_pay_again), R.id.item_pay_again);
        String secondOrder = BackendServer.lastTradeNo();
        tap(popup(R.id.rl_item_pay_wx), R.id.ll_item_pay_submit);
        assertTrue(waitFor(() -> !secondOrder.equals(BackendServer.lastTradeNo()), 5000));
        BackendServer.failNext("/pay/check"); // the check can't reach the server: fail popup
        wechatAnswers(0);
        tap(popup(R.id.item_pay_again), R.id.item_pay_again);
        String thirdOrder = BackendServer.lastTradeNo();
        tap(popup(R.id.rl_item_pay_wx), R.id.ll_item_pay_submit);
        assertTrue(waitFor(() -> !thirdOrder.equals(BackendServer.lastTradeNo()), 5000));
        wechatAnswers(0);
        idle(2500);
        // WeChat's answer alone does not finish the screen; the server must report the order paid.
        assertFalse(send.isFinishing());
        BackendServer.markPaid(BackendServer.lastTradeNo());
        assertTrue(waitFor(send::isFinishing, 8000));
        JsonArray sent = data(BackendServer.post("/uc/mysend", BackendServer.token(uid), "page", "1")).getAsJsonObject("res").getAsJsonArray("list");
        // Of all the attempts, only one packet was sent.
        assertEquals(1, sent.size());
    }

    // Renew from the sent list (with a short balance refused, network errors, the server's amount shown), which then shows page 1 again with the new total
    // (also when the list has been opened before); a packet that is not one's own closes the screen.
    @Test
    public void renewFromSentList() throws Exception {
        String uid = login("13911000004", "续费人");
        String token = BackendServer.token(uid);
        // Balance: 7.00 − 10 × 0.10 − 1.00 = 5.00 after the sends below.
        BackendServer.addMoney(uid, "7.00");
        // Ten older packets, so the list fills a first page of 10.
        for (int i = 0; i < 10; i++) sendPaid(token, "content", "旧" + i, "num", "1", "money", "0.10", "lat", "0", "lng", "0", "imgs", "a.jpg");
        // The eleventh and newest packet, the one renewed below.
        String rpId = sendPaid(token, "content", "要续费", "num", "1", "money", "1.00", "lat", "36.0617", "lng", "120.3846", "type", "1");
        // Opens and destroys one list screen, so the screen used below is not the first to open.
        Robolectric.buildActivity(RedPacketListActivity.class).setup().destroy();
        Activity list = Robolectric.buildActivity(RedPacketListActivity.class).setup().get();
        click(list, R.id.ll_send_redpacket);
        PullToRefreshListView lv = list.findViewById(R.id.lv_send_redpacket);
        assertTrue(waitFor(() -> lv.getRefreshableView().getAdapter() != null && lv.getRefreshableView().getAdapter().getCount() > 1, 5000));
        ListAdapter rows = ((HeaderViewListAdapter) lv.getRefreshableView().getAdapter()).getWrappedAdapter();
        // The second page fails and the next pull asks for it again.
        pullUpAfterFailure(lv, "/uc/mysend"); // page 2 fails, and the next pull asks for it again
        assertTrue(waitFor(() -> rows.getCount() == 11, 5000));
        // Row 0 is the newest packet, rpId.
        rows.getView(0, null, lv.getRefreshableView()).findViewById(R.id.tv_item_send_redpacket_list_customer_xf).performClick();
        XfActivity xf = next(list, XfActivity.class);
        idle(300);
        type(xf, R.id.edit_xf_send_redpacket_num, "2");
        type(xf, R.id.edit_xf_send_redpacket_money, "4");
        click(xf, R.id.tv_xf);
        PopupWindow pop = popup(R.id.ll_item_pay_submit);
        // Two shares for 4, shown as 4.00.
        assertEquals("4.00", ((TextView) pop.getContentView().findViewById(R.id.tv_item_pay_money)).getText().toString());
        // Leaves 5.00 − 5.00 = 0.00, short of the 4.00 renewal.
        BackendServer.addMoney(uid, "-5.00"); // spent elsewhere meanwhile
        tap(pop, R.id.ll_item_pay_submit);
        tap(popup(R.id.item_pay_again), R.id.item_pay_again);
        assertEquals("余额不足", toast());
        BackendServer.failNext("/pay/doit"); // network errors on the order and on its check: fail popup each time
        tap(popup(R.id.rl_item_pay_wx), R.id.ll_item_pay_submit);
        tap(popup(R.id.item_pay_again), R.id.item_pay_again);
        String checkFails = BackendServer.lastTradeNo();
        tap(popup(R.id.rl_item_pay_wx), R.id.ll_item_pay_submit);
        assertTrue(waitFor(() -> !checkFails.equals(BackendServer.lastTradeNo()), 5000));
        BackendServer.failNext("/pay/check");
        wechatAnswers(0);
        tap(popup(R.id.item_pay_again), R.id.item_pay_again);
        pop = popup(R.id.rl_item_pay_wx);
        String paidBefore = BackendServer.lastTradeNo();
        tap(pop, R.id.ll_item_pay_submit);
        assertTrue(waitFor(() -> !paidBefore.equals(BackendServer.lastTradeNo()), 5000));
        wechatAnswers(0);
        BackendServer.markPaid(BackendServer.lastTradeNo());
        assertTrue(waitFor(xf::isFinishing, 8000));
        // The total sent was 1.00 + 1.00 = 2.00; the 4.00 renewal makes it 6.00.
        assertTrue(waitFor(() -> text(list, R.id.tv_send_total_money).equals("6.00")
                && lv.getRefreshableView().getAdapter().getCount() == 12, 5000)); // the 10 rows of page 1, header and footer
        JsonObject rp = data(BackendServer.post("/rp/info", token, "rp_id", rpId, "lat", "0", "lng", "0"));
        // One share plus two is 3, and 1.00 plus 4.00 is 5.00.
        assertEquals("3", rp.get("num").getAsString());
        assertEquals("5.00", rp.get("money").getAsString());

        // Packet id "1" is not this user's, so the renew screen closes with a toast.
        Intent other = new Intent(RuntimeEnvironment.getApplication(), XfActivity.class).putExtra("hbId", "1");
        XfActivity refused = Robolectric.buildActivity(XfActivity.class, other).setup().get();
        assertTrue(waitFor(refused::isFinishing, 5000));
        assertEquals("只能续费自己发出的红包", toast());
    }
}
