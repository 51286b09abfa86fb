package com.obnorel.ui.MeFragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnorel.AppTestBase;
import com.obnorel.R;
import com.obnorel.db.DataStorage;
import com.obnorel.manager.WebManage;
import com.obnorel.ui.MainActivity;
import com.obnorel.ui.RedPacketFragment.SendRedPacketActivity;
import com.obnorel.ui.RedPacketFragment.TaskActivity;
import com.obnorel.ui.SqFragment.SqFragment;
import com.obnorel.util.Md5;
import com.obnorel.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share to WeChat, H5 pages and the zxAPP bridge, task screen, tab 2. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest extends AppTestBase {

    /** Logs in, lets the launcher store the config and open the main screen. */
    private static MainActivity start(String tel) {
        login(tel, "网页用户");
        return main();
    }

    private static WebActivity web(String type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(WebActivity.class, i).setup().get();
    }

    private static HandlerThread bridge;

    /** Runs a bridge call as WebView does: on its JavaBridge thread, which has a looper. */
    private static <T> T page(Callable<T> call) throws Exception {
        if (bridge == null) {
            bridge = new HandlerThread("JavaBridge");
            bridge.start();
        }
        FutureTask<T> task = new FutureTask<>(call);
        new Handler(bridge.getLooper()).post(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    /** Whether the WeChat SDK got that many shares (no WeChat app here: it refuses each). */
    private static boolean sentToWeChat(int times) {
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10"))
            if (l.msg.startsWith("sendReq failed")) times--;
        return times <= 0;
    }

    // The page comes from the stored config and shows once loaded; a picture it offers is saved on the phone.
    @Test
    public void h5Page() throws Exception {
        start("13912000001");
        WebActivity activity = web("vip");
        WebView view = activity.findViewById(R.id.main_web);
        String url = DataStorage.getConfig(activity).getH5_url().getVip();
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getUserAgentString().endsWith("zxapp"));
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertEquals(View.GONE, WebActivity.emptyLayout.getVisibility());

        WebManage zxApp = (WebManage) shadowOf(view).getJavascriptInterface("zxAPP");
        page(() -> { zxApp.saveImage(server.url() + "/img/avatar.png"); return null; });
        assertTrue(waitFor(() -> toast().startsWith("图片已保存到"), 5000));
        File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    // Bridge rules: app_send_rp opens the send screen with the page's values; the page's parameters are signed
    // as the interceptor signs the app's own requests (sorted pairs, md5 twice with the salt); closewin closes.
    @Test
    public void bridgeSendSignAndClose() throws Exception {
        start("13912000005");
        String token = DataStorage.getLoginData(RuntimeEnvironment.getApplication()).getToken();
        WebActivity activity = web("tasks");
        WebManage zxApp = (WebManage) shadowOf((WebView) activity.findViewById(R.id.main_web)).getJavascriptInterface("zxAPP");
        page(() -> { zxApp.app_send_rp("{\"id\":\"1\",\"money\":\"10\",\"type\":\"2\"}"); return null; });
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendRedPacketActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(Arrays.asList("1", "10", "2"), Arrays.asList(send.getStringExtra("id"),
                send.getStringExtra("money"), send.getStringExtra("type")));

        JsonObject app = JsonParser.parseString(page(zxApp::get_app_parms)).getAsJsonObject();
        assertEquals(token, app.get("token").getAsString());
        String pairs = "api_time=" + app.get("api_time").getAsString() + "&device_id=" + app.get("device_id").getAsString()
                + "&source=android&token=" + token;
        assertEquals(Md5.md5(Md5.md5(pairs) + "YOUR_SIGN_SALT"), app.get("sign").getAsString());
        List<String> mine = new ArrayList<>(Arrays.asList("rp_id=7"));
        JsonObject signed = JsonParser.parseString(page(() -> zxApp.get_sign_parms(mine))).getAsJsonObject();
        pairs = "api_time=" + signed.get("api_time").getAsString() + "&device_id=" + signed.get("device_id").getAsString()
                + "&rp_id=7&source=android&token=" + token;
        assertEquals(Md5.md5(Md5.md5(pairs) + "YOUR_SIGN_SALT"), signed.get("sign").getAsString());

        page(() -> { zxApp.closewin(); return null; });
        assertTrue(activity.isFinishing());
    }

    // A type with no page loads nothing; the page's file input gets the picked file; Back walks the page, then leaves.
    @Test
    public void pageRules() {
        start("13912000004");
        assertNull(shadowOf((WebView) web("scan").findViewById(R.id.main_web)).getLastLoadedUrl());
        WebActivity activity = web("usesta");
        WebView view = activity.findViewById(R.id.main_web);
        Uri[][] picked = new Uri[2][];
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> picked[0] = uris, null);
        Uri file = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> picked[1] = uris, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(picked[1]);

        String url = shadowOf(view).getLastLoadedUrl();
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).pushEntryToHistory(url + "?p=2");
        Robolectric.buildActivity(WebActivity.class, new Intent(activity, WebActivity.class).putExtra("type", "us")).setup().destroy(); // a second page opened over it and closed
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    // The page's share opens the menu; the choice goes to the WeChat SDK (without a thumbnail when the
    // image is no picture); WeChat's answer shows a toast.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures as a phone does
    public void shareFromPageToWeChat() throws Exception {
        start("13912000002");
        WebActivity activity = web("share");
        WebManage zxApp = (WebManage) shadowOf((WebView) activity.findViewById(R.id.main_web)).getJavascriptInterface("zxAPP");
        String link = DataStorage.getConfig(activity).getH5_url().getShare();
        page(() -> { zxApp.share("{\"title\":\"附近有红包\",\"desc\":\"快来\",\"link\":\"" + link
                + "\",\"image\":\"" + server.url() + "/img/avatar.png\"}"); return null; });
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        page(() -> menu.getContentView().findViewById(R.id.ll_share_frend).performClick());
        assertFalse(menu.isShowing());
        assertTrue(waitFor(() -> sentToWeChat(1), 5000));
        page(() -> { zxApp.share("{\"title\":\"附近有红包\",\"link\":\"" + link + "\",\"image\":\"" + link + "\"}"); return null; });
        PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        page(() -> again.getContentView().findViewById(R.id.ll_share_pyq).performClick());
        assertTrue(waitFor(() -> sentToWeChat(2), 5000));

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        entry.onResp(answer);
        assertEquals(activity.getString(R.string.success_share), toast());
        assertTrue(entry.isFinishing());
        answer.errCode = -2;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(answer);
        assertEquals(activity.getString(R.string.cancal_share), toast());
    }

    // The task screen's send row opens the send screen; its share and invite rows open the share menu; the background closes it.
    @Test
    public void taskScreenSendsSharesAndInvites() {
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class).setup().get();
        click(task, R.id.rl_task_send);
        assertEquals(SendRedPacketActivity.class.getName(), shadowOf(task).getNextStartedActivity().getComponent().getClassName());
        click(task, R.id.rl_task_share);
        PopupWindow menu = shadowOf(task.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertFalse(sentToWeChat(1));
        menu.getContentView().findViewById(R.id.ll_share_pyq).performClick();
        assertFalse(menu.isShowing());
        assertTrue(waitFor(() -> sentToWeChat(1), 5000));
        click(task, R.id.rl_task_invite);
        PopupWindow invite = shadowOf(task.getApplication()).getLatestPopupWindow();
        assertTrue(invite != menu && invite.isShowing());
        invite.getContentView().findViewById(R.id.ll_share_bg).performClick();
        assertFalse(invite.isShowing());
    }

    // Tab 2 shows the stored mall page; Back walks the page's history before it offers to leave, and a second
    // Back within two seconds leaves; also after a rotation.
    @Test
    public void mallTabAndBack() {
        MainActivity main = start("13912000003");
        click(main, R.id.rl_tab2);
        assertEquals(2, MainActivity.mViewPager.getCurrentItem());
        WebView mall = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof SqFragment) mall = ((SqFragment) f).mWebView;
        String url = DataStorage.getConfig(main).getH5_url().getMall();
        assertEquals(url, shadowOf(mall).getLastLoadedUrl());
        shadowOf(mall).pushEntryToHistory(url);
        shadowOf(mall).pushEntryToHistory(url + "?item=1"); // the user follows a link in the page
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
        assertEquals(1, shadowOf(mall).getGoBackInvocations());
        assertFalse(mall.canGoBack());
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back());
        assertTrue(main.isFinishing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().recreate().get(); // after a rotation
        click(again, R.id.rl_tab2);
        assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
    }

    /** A Back press now, on a phone that has been up for a while. */
    private static KeyEvent back() {
        long t = SystemClock.uptimeMillis() + 60000;
        return new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
    }
}
