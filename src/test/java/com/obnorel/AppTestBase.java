package com.obnorel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnorel.bean.UserBean;
import com.obnorel.db.DataStorage;
import com.obnorel.ui.MainActivity;
import com.obnorel.ui.WelcomeActivity;

import com.smart.library.prt.PullToRefreshListView;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in backend once and points the app's settings at it; waits as a phone would. */
public abstract class AppTestBase {

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        if (server != null) return;
        server = BackendServer.start(0);
        System.setProperty("obnorel.api.url", server.url() + "/api");
        System.setProperty("obnorel.wx.url", server.url() + "/api.weixin.qq.com");
        System.setProperty("obnorel.oss.endpoint", server.url());
    }

    /** Makes a user on the server and stores its login on the phone, as a past login would; returns the uid. */
    protected static String login(String tel, String nickname) {
        String uid = BackendServer.createUser(tel, "123456", nickname);
        UserBean.LoginData data = new UserBean.LoginData();
        data.setUid(uid);
        data.setTel(tel);
        data.setNickname(nickname);
        data.setToken(BackendServer.token(uid));
        DataStorage.setData(RuntimeEnvironment.getApplication(), "loginData", new Gson().toJson(data));
        return uid;
    }

    /** Waits for the activity that {@code from} starts, checks its class and opens it as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, 5000);
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), started[0]);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** Lets the main looper run, with the clock moving as real time passes, for the given time. */
    protected static void idle(long millis) {
        waitFor(() -> false, millis);
    }

    /** Lets the main looper run until the condition holds (true) or the time is up (false). */
    protected static boolean waitFor(BooleanSupplier condition, long millis) {
        long last = System.currentTimeMillis(), end = last + millis;
        while (true) {
            long now = System.currentTimeMillis();
            // the looper's clock moves at least as fast as real time, so delayed posts come when a phone's would
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(20, now - last)));
            last = now;
            try {
                if (condition.getAsBoolean()) return true;
            } catch (RuntimeException notYet) {
                // views or data not there yet
            }
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Opens the app as its launcher does and returns the main screen (a login is stored). */
    protected static MainActivity main() {
        return next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
    }

    /** The activity's fragment of the class, or one of their pages (fragments in their child managers). */
    protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        List<Fragment> all = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (c.isInstance(all.get(i))) return c.cast(all.get(i));
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    /** The device's position, as its GPS gives it, with the location permission granted. */
    protected static void place(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setLastKnownLocation("gps", l);
    }

    protected static JsonObject data(String json) {
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data");
    }

    /** The holder of token sends a packet with these form values and pays it from the wallet; returns its id. */
    protected static String sendPaid(String token, String... kv) {
        JsonObject rp = data(BackendServer.post("/rp/send", token, kv));
        BackendServer.post("/pay/doit", token, "type", "2", "rel_id", rp.get("rel_id").getAsString(), "money", rp.get("money").getAsString(), "payment", "1");
        return rp.get("rel_id").getAsString();
    }

    /** The view itself, or an activity's window. */
    protected static View root(Object o) {
        return o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
    }

    protected static String text(Object o, int id) {
        return ((TextView) root(o).findViewById(id)).getText().toString();
    }

    protected static void click(Object o, int id) {
        root(o).findViewById(id).performClick();
    }

    protected static void type(Object o, int id, String text) {
        ((EditText) root(o).findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first view of the class (with this text, if given) under v. */
    protected static <T extends View> T find(View v, Class<T> c, String text) {
        if (c.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text))) return c.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c, text);
                if (t != null) return t;
            }
        return null;
    }

    /** Taps the button with this text in the latest dialog. */
    protected static void confirm(String button) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, button).performClick();
    }

    /** A finger drags over the view from y0 to y1 and lifts. */
    protected static void drag(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    /** The finger pulls the list up at its end, for the next page. */
    protected static void pullUp(PullToRefreshListView lv) {
        ListView l = lv.getRefreshableView();
        l.setSelection(l.getCount() - 1);
        waitFor(() -> l.getLastVisiblePosition() == l.getCount() - 1, 2000);
        drag(lv, 600, 100);
    }

    /** Pull-ups at the list's end: the first fails (HTTP 503 on path), the second asks again. */
    protected static void pullUpAfterFailure(PullToRefreshListView lv, String path) {
        BackendServer.failNext(path);
        pullUp(lv);
        waitFor(() -> !lv.isRefreshing(), 5000);
        pullUp(lv);
    }

    /** The list's cover says its load failed. */
    protected static boolean failedLoad(Object o) {
        return find(root(o), TextView.class, "加载失败，请稍后重试") != null;
    }
}
