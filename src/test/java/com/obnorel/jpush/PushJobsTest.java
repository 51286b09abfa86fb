/*
 * Drives the app's push and network receivers through system broadcasts under Robolectric. Before
 * each test, a user is logged in, a packet is placed on the server and started activities are
 * cleared. The push tests then set whether the app's process is in front, send received or opened
 * push events naming that packet, and check which activity each event starts. The last test opens
 * WebActivity and checks the cache mode its listener sets on each connection change.
 */
package com.obnorel.jpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.widget.TextView;

import com.obnorel.AppTestBase;
import com.obnorel.R;
import com.obnorel.bean.HbBean;
import com.obnorel.pickImage.SharedPreferencesUtils;
import com.obnorel.ui.MeFragment.WebActivity;
import com.obnorel.ui.RedPacketFragment.JpushDialogActivity;
import com.obnorel.ui.RedPacketFragment.RedPacketDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push about a red packet; the network receiver that WebActivity listens to. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends AppTestBase {

    private Application app;
    /**
     * This is the id the server gave the placed packet; every push names it, and the detail screen
     * must show it.
     */
    private String rpId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        login("13916000001", "推送用户");
        // The last argument is the packet's text, which assertDetailShown waits for.
        rpId = BackendServer.placeOfficial(31.2, 121.4, "2", 5, "5.00", "推送来的红包");
        // Clears intents left over from setup, so each test sees only the activities its own
        // broadcasts start.
        shadowOf(app).clearNextStartedActivities();
    }

    /** The system reports the app's process at this importance, as ActivityManager does on a phone. */
    private void importance(int importance) {
        // A one-process list with the app's package name and pid, so the app's process is found at
        // the importance given.
        RunningAppProcessInfo p = new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        p.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    /** JPush's service broadcasts a notification event to the app (category = package). */
    private void push(String action, String type) {
        // The package and category aim the broadcast at the app; the EXTRA value carries JSON with
        // the type, the packet id and the dialog text.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.ALERT", "附近有红包")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"" + type + "\",\"id\":\"" + rpId + "\",\"content\":\"附近有人发了红包\"}"));
        // Gives the main looper time to deliver the broadcast and run what it posts.
        idle(100);
    }

    private <T extends Activity> T started(Class<T> expected) {
        // Reads intents queued on the application shadow; if nothing was started, i is null and
        // the next line throws.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(expected, i).setup().get();
    }

    private void assertDetailShown(RedPacketDetailActivity detail) {
        // The screen must be opened for this packet, and its content must load from the server
        // within five seconds.
        assertEquals(rpId, ((HbBean.HbData) detail.getIntent().getSerializableExtra("hbData")).getId());
        TextView content = detail.findViewById(R.id.tv_redpacket_detail_content);
        assertTrue(waitFor(() -> "推送来的红包".contentEquals(content.getText()), 5000));
    }

    @Test // Received in front → dialog with the push's text; confirm → the packet's screen
    public void pushInFrontOpensDialogWhoseConfirmOpensThePacket() {
        importance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "1");
        JpushDialogActivity dialog = started(JpushDialogActivity.class);
        assertEquals("附近有人发了红包", text(dialog, R.id.tv_jpush_dialog_content));
        click(dialog, R.id.btn_jpush_dialog_confirm);
        assertTrue(dialog.isFinishing());
        // Confirm starts the detail screen from the dialog activity itself, so the intent is read
        // from the dialog's shadow and not from the application's.
        assertDetailShown(next(dialog, RedPacketDetailActivity.class));
    }

    @Test // The notification opened with type 1 closes an open dialog and opens the packet's screen
    public void openedNotificationOpensThePacket() {
        importance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "1");
        JpushDialogActivity dialog = started(JpushDialogActivity.class);
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "1");
        // The opened event finishes the dialog still open from the received one.
        assertTrue(dialog.isFinishing());
        assertDetailShown(started(RedPacketDetailActivity.class));
    }

    @Test // In the background no dialog; an opened push of another type opens nothing; cancel closes
    public void backgroundOtherTypeAndCancelOpenNothing() {
        importance(RunningAppProcessInfo.IMPORTANCE_CACHED);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "1");
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "2");
        // Neither the received event in the background nor the opened event of type 2 started
        // anything.
        assertNull(shadowOf(app).getNextStartedActivity());

        importance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "2");
        // In front, even type 2 opens the dialog.
        JpushDialogActivity dialog = started(JpushDialogActivity.class);
        click(dialog, R.id.btn_jpush_dialog_cancal);
        assertTrue(dialog.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test // NetworkReceiver: a connection change reaches WebActivity's listener (fresh pages online, cache offline)
    public void connectionChangeSetsTheWebCacheMode() {
        // The config JSON points h5_url.us at the server, so WebActivity opened with type us has a
        // page URL.
        SharedPreferencesUtils.setParam(app, "config", "{\"h5_url\":{\"us\":\"" + server.url() + "/h5/us\"}}");
        Intent open = new Intent(app, WebActivity.class).putExtra("type", "us");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        connection(NetworkInfo.State.DISCONNECTED);
        // 3 is WebSettings.LOAD_CACHE_ONLY, expected while offline.
        assertEquals(3, web.mWebView.getSettings().getCacheMode());
        connection(NetworkInfo.State.CONNECTED);
        // 2 is WebSettings.LOAD_NO_CACHE, expected once connected.
        assertEquals(2, web.mWebView.getSettings().getCacheMode());
    }

    private void connection(NetworkInfo.State state) {
        // A Wi-Fi NetworkInfo, available, in the given state, sent as the network extra of the
        // connectivity change broadcast.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        idle(100);
    }
}
