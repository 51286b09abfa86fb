/*
 * Drives WelcomeActivity under Robolectric against the test backend and checks where each start
 * leads. A fresh start stores the server's config, finishes the welcome screen and opens
 * onboarding, whose slides, agreement link and login button are then exercised. With a stored
 * login, every start opens MainActivity, even when the config request fails. A marker file in the
 * cache directory shows that only a start after the "isFirst" value is reset clears the cache.
 */
package com.obnorel.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnorel.AppTestBase;
import com.obnorel.R;
import com.obnorel.db.DataStorage;
import com.obnorel.ui.LoginAndRegister.LoginActivity;
import com.obnorel.ui.LoginAndRegister.LoginAndRegisterActivity;
import com.obnorel.ui.MeFragment.WebActivity;
import com.obnorel.view.RollHeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Config at start, onboarding. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void firstStartStoresConfigAndOpensOnboarding() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LoginAndRegisterActivity onboarding = next(welcome, LoginAndRegisterActivity.class);
        // The stored up-page URL starts with the test server's URL, which shows that the config
        // saved on first start came from this server.
        assertTrue(DataStorage.getConfig(welcome).getH5_url().getUp().startsWith(server.url()));
        assertTrue(welcome.isFinishing());

        // The slides from the server, then the agreement page and the login screen.
        RollHeaderView slides = onboarding.findViewById(R.id.rlv_login_and_register);
        ViewGroup dots = slides.findViewById(R.id.ll_dot);
        // The dot row gets one child per slide, so three dots mean the server's three slides have
        // loaded; the check is polled because they arrive asynchronously.
        assertTrue(waitFor(() -> dots.getChildCount() == 3, 5000));
        // new slides, after the third was shown, replace the dots
        ((ViewPager) slides.findViewById(R.id.vp)).setCurrentItem(5, false);
        slides.setImgUrlData(Arrays.asList(server.url() + "/img/slide1.png", server.url() + "/img/slide2.png"));
        // Two URLs give two dots, so the old three were removed rather than added to, which would
        // give five.
        assertEquals(2, dots.getChildCount());
        click(onboarding, R.id.tv_to_xy);
        Intent web = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The agreement page is opened with type "up", the same key as the H5 URL checked above.
        assertEquals("up", web.getStringExtra("type"));
        click(onboarding, R.id.tv_to_login);
        assertTrue(next(onboarding, LoginActivity.class).findViewById(R.id.tv_login) instanceof TextView);
    }

    @Test
    public void storedLoginOpensMainAndOnlyTheFirstStartClearsTheCache() throws Exception {
        // Logging in first stores a session, so the welcome screen goes to MainActivity instead of
        // onboarding.
        login("13800000001", "老用户");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        next(welcome, MainActivity.class);
        BackendServer.failNext("/index/get_config"); // the stored config serves when the request fails
        // This second start must still reach MainActivity, which shows the failed request did not
        // block startup.
        next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
        // The marker file in the cache directory shows whether a later start cleared the cache.
        File kept = new File(welcome.getCacheDir(), "kept");
        assertTrue(kept.createNewFile());
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // An ordinary start, with the first-start value already stored, leaves the cache and the
        // marker alone.
        assertTrue(kept.exists());
        // Storing an empty string under "isFirst" makes the next start count as a first start,
        // which clears the cache and deletes the marker.
        DataStorage.setData(welcome, "isFirst", "");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertFalse(kept.exists());
    }
}
