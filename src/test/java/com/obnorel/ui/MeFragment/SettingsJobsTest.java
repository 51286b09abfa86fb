/*
 * Robolectric tests of the settings screen and the password, phone, notification and WeChat
 * screens it opens. Each test logs in its own phone number through settings(), taps views and then
 * checks the result twice: on screen, and on the stub BackendServer through me() or a direct post.
 * A BackendServer.failNext, refuseNext or wrongSignNext call comes just before the tap whose
 * request it is meant to spoil. The assertions then show whether the screen restores its earlier
 * state.
 */
package com.obnorel.ui.MeFragment;

import android.view.View;
import android.widget.EditText;

import com.obnorel.AppTestBase;
import com.obnorel.R;
import com.obnorel.db.DataStorage;
import com.obnorel.view.SwitchView;
import com.obnorel.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stub.backend.BackendServer;

import static com.obnorel.ui.MeFragment.MeJobsTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings and cache, password, phone, notification type, WeChat binding. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppTestBase {

    /**
     * Logs in with the given number and opens a settings screen. It returns only once the phone
     * row shows that number, so every test starts from a loaded profile rather than an empty one.
     */
    static SetActivity settings(String tel) {
        login(tel, "设置");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertTrue(waitFor(() -> text(set, R.id.tv_set_phone).equals(tel), 5000));
        return set;
    }

    /**
     * Returns the server's raw settings reply for the current token. Callers match quoted
     * substrings such as "tel":"…", so these checks depend on the reply's JSON keeping string
     * values in quotes.
     */
    static String me() {
        return BackendServer.post("/ud/settings", token());
    }

    /** A tap on a code button whose request fails (HTTP 503): the button is offered again. */
    static void failedSend(ChangePhoneActivity p, int button) {
        // Must come before the click, so that this tap's send-code request is the one that fails.
        BackendServer.failNext("/sms/sendcode");
        click(p, button);
        // The button text returning to the get-code string shows that no countdown was left
        // running after the failure.
        assertTrue(waitFor(() -> text(p, button).equals(p.getString(R.string.get_yzm)), 5000));
    }

    // Settings (one left before its profile came does not crash): clearing the cache empties it.
    @Test
    public void clearCache() throws Exception {
        SetActivity set = settings("13915000051");
        // A second settings screen is created and destroyed before its profile reply can arrive.
        // The idle that follows lets that reply land on the destroyed screen without crashing the
        // test.
        Robolectric.buildActivity(SetActivity.class).create().destroy();
        idle(500);
        File f = new File(set.getCacheDir(), "old");
        // createNewFile returns true only when the file was not already there, so the later
        // exists() check can only pass if clearing removed it.
        assertTrue(f.createNewFile());
        click(set, R.id.rl_set_cach);
        assertFalse(f.exists());
        assertEquals("缓存清空完毕", toast());
    }

    // Change password: both fields are needed and the new one's length is checked; then it logs in.
    @Test
    public void changePassword() {
        SetActivity set = settings("13915000052");
        click(set, R.id.rl_set_pass);
        ChangePassActivity c = next(set, ChangePassActivity.class);
        EditText neu = c.findViewById(R.id.edit_change_pass_new_pass);
        type(c, R.id.edit_change_pass_old, "123456");
        // Only the old password is filled, so the submit is refused with the fill-everything
        // toast.
        click(c, R.id.tv_change_pass_submit);
        assertEquals(c.getString(R.string.toast_input_all), toast());
        // Five characters trigger the length toast, and the six-character "654321" below is
        // accepted.
        neu.setText("12345");
        click(c, R.id.tv_change_pass_submit);
        assertEquals(c.getString(R.string.toast_pass_length), toast());
        neu.setText("654321");
        click(c, R.id.tv_change_pass_submit);
        assertTrue(waitFor(c::isFinishing, 5000));
        // The new password is proved by logging in to the server directly and looking for the
        // quoted "200" status.
        assertTrue(BackendServer.post("/user/login", null, "tel", "13915000052", "upwd", "654321").contains("\"200\""));
    }

    // Change phone: two codes (each asked again after a failed send), a bad new number refused, the new number shown and stored.
    @Test
    public void changePhoneWithTwoCodes() {
        SetActivity set = settings("13915000061");
        click(set, R.id.rl_set_phone);
        ChangePhoneActivity p = next(set, ChangePhoneActivity.class);
        EditText tel = p.findViewById(R.id.edit_change_phone_new_phone);
        // Each code button is tried once with a failing request and then again. The lastCode check
        // after each retry shows the retry really sent a code.
        failedSend(p, R.id.tv_change_phone_old_yzm_send);
        click(p, R.id.tv_change_phone_old_yzm_send);
        assertTrue(waitFor(() -> BackendServer.lastCode("13915000061") != null, 5000));
        // Ten digits, one short of a full number, are refused with a toast before any code
        // request.
        tel.setText("1391500006");
        click(p, R.id.tv_change_phone_new_yzm_send);
        assertEquals("请输入正确的手机号", toast());
        tel.setText("13915000062");
        failedSend(p, R.id.tv_change_phone_new_yzm_send);
        click(p, R.id.tv_change_phone_new_yzm_send);
        assertTrue(waitFor(() -> BackendServer.lastCode("13915000062") != null, 5000));
        // No code has been typed yet, so the submit is refused with the fill-everything toast.
        click(p, R.id.tv_change_phone_submit);
        assertEquals(p.getString(R.string.toast_input_all), toast());
        type(p, R.id.edit_change_phone_old_yzm, BackendServer.lastCode("13915000061"));
        type(p, R.id.edit_change_phone_new_yzm, BackendServer.lastCode("13915000062"));
        click(p, R.id.tv_change_phone_submit);
        assertTrue(waitFor(p::isFinishing, 5000));
        // The new number must appear in three places: the settings row, the locally stored login
        // data and the server's settings.
        assertEquals("13915000062", text(set, R.id.tv_set_phone));
        assertEquals("13915000062", DataStorage.getLoginData(set).getTel());
        assertTrue(me().contains("\"tel\":\"13915000062\""));
    }

    // Notification type: a change is stored; a refused change rolls back; a wrongly signed one is refused with the server's words and rolls back.
    @Test
    public void notificationTypeRollsBackWhenRefused() {
        SetActivity set = settings("13915000071");
        click(set, R.id.rl_set_message);
        NotificationManageActivity n = next(set, NotificationManageActivity.class);
        // Before any change, the open option is the one marked.
        assertEquals(View.VISIBLE, n.findViewById(R.id.iv_notification_open).getVisibility());
        click(n, R.id.rl_notification_night);
        assertTrue(waitFor(() -> me().contains("\"notice_type\":\"2\""), 5000));
        BackendServer.refuseNext("/ud/notice_type");
        click(n, R.id.rl_notification_close);
        // The close mark appears at once. The two checks below show it reverting to night after
        // the refusal, while the server keeps notice_type 2.
        assertEquals(View.VISIBLE, n.findViewById(R.id.iv_notification_close).getVisibility());
        assertTrue(waitFor(() -> n.findViewById(R.id.iv_notification_night).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.INVISIBLE, n.findViewById(R.id.iv_notification_close).getVisibility());
        assertTrue(me().contains("\"notice_type\":\"2\""));
        BackendServer.wrongSignNext("/ud/notice_type");
        click(n, R.id.rl_notification_open);
        // A wrongly signed request is refused, and the toast shows the server's message. The mark
        // then rolls back to night again.
        assertTrue(waitFor(() -> "签名错误".equals(toast()), 5000));
        assertTrue(waitFor(() -> n.findViewById(R.id.iv_notification_night).getVisibility() == View.VISIBLE, 5000));
        assertTrue(me().contains("\"notice_type\":\"2\""));
    }

    // Bind WeChat (a tap on the row asks as the switch does; cancel flips the switch back; WeChat's answer binds);
    // Unbind, a failed or refused one reopens the switch.
    @Test
    public void bindAndUnbindWeChat() {
        SetActivity set = settings("13915000081");
        SwitchView sw = set.findViewById(R.id.sw_set_wx);
        assertFalse(sw.isOpened());
        // A tap on the surrounding row flips the switch on before the confirm dialog, just as a
        // tap on the switch itself does. Cancelling then turns it back off.
        click(set, R.id.ll_switch);
        assertTrue(sw.isOpened());
        confirm("取消");
        assertFalse(sw.isOpened());
        sw.performClick();
        confirm("确定");
        // Stands in for WeChat's authorisation reply: errCode 0 plus a code is handed to a fresh
        // WXEntryActivity, which finishes once the bind completes.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "code13915000081";
        wx.onResp(resp);
        assertTrue(waitFor(wx::isFinishing, 5000));
        assertTrue(sw.isOpened());
        assertTrue(me().contains("\"is_bind_wx\":\"1\""));

        // A failed unbind and then a refused one both leave the switch open. Only the third
        // attempt sets is_bind_wx to 2 on the server.
        BackendServer.failNext("/ud/unbind_wx");
        sw.performClick();
        confirm("确定");
        assertTrue(waitFor(sw::isOpened, 5000));
        BackendServer.refuseNext("/ud/unbind_wx");
        sw.performClick();
        confirm("确定");
        assertTrue(waitFor(sw::isOpened, 5000));
        sw.performClick();
        confirm("确定");
        assertTrue(waitFor(() -> me().contains("\"is_bind_wx\":\"2\""), 5000));
        // Gives the screen time to close the switch after the server has recorded the unbind.
        idle(200);
        assertFalse(sw.isOpened());
    }
}
