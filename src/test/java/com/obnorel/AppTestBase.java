package com.obnorel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.obnorel.bean.UserBean;
import com.obnorel.db.DataStorage;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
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
}
