/*
 * Robolectric tests that drive the login, registration, WeChat, password-reset and logout screens
 * through their views against BackendServer. Each test makes its own user under a distinct phone
 * number. It then checks the toast shown, the next activity started, the login data DataStorage
 * keeps and the chat client's current user. The helpers toasted and started wrap waitFor with a
 * 5000 limit, so asynchronous server replies are polled for rather than expected at once.
 */
package com.obnorel.ui.LoginAndRegister;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.obnorel.AppTestBase;
import com.obnorel.R;
import com.obnorel.bean.UserBean;
import com.obnorel.constant.Constant;
import com.obnorel.db.DataStorage;
import com.obnorel.pickImage.ImageSelectActivity;
import com.obnorel.ui.MainActivity;
import com.obnorel.ui.MeFragment.SetActivity;
import com.obnorel.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import cn.jpush.android.api.JPushInterface;
import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: log in, register, WeChat sign-in, password reset, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {

    /**
     * Passes only when the latest toast equals the whole text, so a toast that merely contains it
     * does not count.
     */
    private static boolean toasted(String text) {
        return waitFor(() -> text.equals(toast()), 5000);
    }

    /** Waits for the activity that {@code from} starts and returns its intent. */
    private static Intent started(Activity from, Class<?> expected) {
        // A one-element array lets the lambda keep the intent it polls. Each poll takes one intent
        // off the queue, so non-matching intents ahead of the expected one are consumed.
        Intent[] i = new Intent[1];
        // a screen started for a result earlier (the image picker) may still stand in the queue
        assertTrue(expected.getName(), waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null
                && expected.getName().equals(i[0].getComponent().getClassName()), 5000));
        // Holds the matching intent, because the condition stops polling on the first intent whose
        // component class name equals the expected name.
        return i[0];
    }

    @Test
    public void passwordLogin() {
        // createUser returns the new user's uid, which the later asserts compare against.
        String uid = BackendServer.createUser("13909000001", "123456", "九号");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the phone is filled, so the first click must be refused with toast_input_all.
        type(a, R.id.edit_login_phone, "13909000001");
        click(a, R.id.tv_login);
        assertTrue(toasted(a.getString(R.string.toast_input_all)));
        // A wrong password reaches the server, and its error text is shown as the toast.
        type(a, R.id.edit_login_pass, "654321");
        click(a, R.id.tv_login);
        assertTrue(toasted("手机号或密码错误"));
        type(a, R.id.edit_login_pass, "123456");
        click(a, R.id.tv_login);
        // A successful login both stores login data under the uid and makes the chat client's
        // current user that same uid.
        started(a, MainActivity.class);
        assertEquals(uid, DataStorage.getLoginData(a).getUid());
        assertEquals(uid, EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void codeLogin() {
        String uid = BackendServer.createUser("13909000002", "123456", "九号二");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the screen to code login, so tv_login then needs edit_login_yzm instead of a
        // password.
        click(a, R.id.tv_login_yzm);
        // An unregistered number is refused, and the get-code button keeps its get_yzm label, so
        // no countdown has begun.
        type(a, R.id.edit_login_phone, "13909000099");
        click(a, R.id.tv_login_get_yzm);
        assertTrue(toasted("该手机号未注册"));
        TextView get = a.findViewById(R.id.tv_login_get_yzm);
        assertEquals(a.getString(R.string.get_yzm), get.getText().toString());
        type(a, R.id.edit_login_phone, "13909000002");
        click(a, R.id.tv_login_get_yzm);
        // lastCode turns non-null only once the server has issued a code for this number.
        assertTrue(waitFor(() -> BackendServer.lastCode("13909000002") != null, 5000));
        // The code field is still empty here, so the login is refused before any request.
        click(a, R.id.tv_login);
        assertTrue(toasted(a.getString(R.string.toast_input_all)));
        type(a, R.id.edit_login_yzm, BackendServer.lastCode("13909000002"));
        click(a, R.id.tv_login);
        started(a, MainActivity.class);
        assertEquals(uid, DataStorage.getLoginData(a).getUid());
    }

    @Test
    public void expiredTokenForcesLogin() {
        login("13909000009", "过期");
        // A plain, unset-up Activity serves only as the Context for DataStorage.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        UserBean.LoginData d = DataStorage.getLoginData(app);
        // Rewrites the stored token to a value the server does not accept, keeping the rest of the
        // login data.
        d.setToken("expired");
        DataStorage.setData(app, "loginData", new Gson().toJson(d));
        // Opening SetActivity with that token ends with the stored loginData cleared to "" and
        // LoginActivity started with FLAG_ACTIVITY_NEW_TASK.
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        Intent i = started(set, LoginActivity.class);
        assertTrue(toasted("登录已失效，请重新登录"));
        assertEquals("", DataStorage.getData(set, "loginData"));
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test // The first WeChat sign-in asks to bind a phone, which signs up as WeChat's man ("1"); then it logs in; a cancel only says so
    public void wechatLogin() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // ISLOGINAUTH is static and so outlives earlier tests. Resetting it first makes the next
        // assert prove that the click set it.
        Constant.ISLOGINAUTH = false;
        click(a, R.id.ll_login_select_wx);
        assertTrue(Constant.ISLOGINAUTH);
        SendAuth.Resp resp = new SendAuth.Resp();
        // The same resp object is passed to onResp three times, so the later sign-ins present this
        // same code.
        resp.code = "code13909000005";
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        wx.onResp(resp);
        // No account is bound to this code yet, so the reply opens the phone binding screen with
        // third_type "wx".
        Intent bind = started(wx, PhoneRegisterActivity.class);
        assertEquals("wx", bind.getStringExtra("third_type"));
        PhoneRegisterActivity phone = Robolectric.buildActivity(PhoneRegisterActivity.class, bind).setup().get();
        type(phone, R.id.edit_phone_register_phone, "13909000005");
        click(phone, R.id.tv_phone_register_next);
        RegisterYzmActivity yzm = next(phone, RegisterYzmActivity.class);
        click(yzm, R.id.tv_register_get_yzm);
        assertTrue(waitFor(() -> BackendServer.lastCode("13909000005") != null, 5000));
        type(yzm, R.id.edit_register_yzm, BackendServer.lastCode("13909000005"));
        type(yzm, R.id.edit_register_pass, "123456");
        click(yzm, R.id.tv_register_yzm_next);
        started(yzm, RegisterInfoActivity.class);
        String uid = DataStorage.getLoginData(yzm).getUid();
        assertEquals("1", DataStorage.getLoginData(yzm).getSex());
        // The same code now belongs to the account just registered, so it goes straight to
        // MainActivity with that uid.
        wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        wx.onResp(resp);
        started(wx, MainActivity.class);
        assertEquals(uid, DataStorage.getLoginData(wx).getUid());
        // Only errCode changes on the reused resp; the cancel path shows cancal_sq and finishes
        // without starting a screen.
        resp.errCode = SendAuth.Resp.ErrCode.ERR_USER_CANCEL;
        wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        wx.onResp(resp);
        assertEquals(wx.getString(R.string.cancal_sq), toast());
        assertTrue(wx.isFinishing());
    }

    @Test
    public void phoneRegister() {
        RegisterSelectActivity select = Robolectric.buildActivity(RegisterSelectActivity.class).setup().get();
        click(select, R.id.tv_register_select_phone);
        PhoneRegisterActivity phone = next(select, PhoneRegisterActivity.class);
        // Ten digits are rejected on the screen itself before any code is sent.
        type(phone, R.id.edit_phone_register_phone, "1390900006");
        click(phone, R.id.tv_phone_register_next);
        assertTrue(toasted("请输入正确的手机号"));
        type(phone, R.id.edit_phone_register_phone, "13909000006");
        click(phone, R.id.tv_phone_register_next);
        RegisterYzmActivity yzm = next(phone, RegisterYzmActivity.class);
        click(yzm, R.id.tv_register_get_yzm);
        assertTrue(waitFor(() -> BackendServer.lastCode("13909000006") != null, 5000));
        // A password is typed but the code field is empty, so the first submit gets
        // toast_input_all.
        type(yzm, R.id.edit_register_pass, "12345");
        click(yzm, R.id.tv_register_yzm_next);
        assertTrue(toasted(yzm.getString(R.string.toast_input_all)));
        // With the code filled, the five-character "12345" fails the length check; "123456"
        // passes.
        type(yzm, R.id.edit_register_yzm, BackendServer.lastCode("13909000006"));
        click(yzm, R.id.tv_register_yzm_next);
        assertTrue(toasted(yzm.getString(R.string.toast_pass_length)));
        type(yzm, R.id.edit_register_pass, "123456");
        click(yzm, R.id.tv_register_yzm_next);
        // By the time RegisterInfoActivity starts, login data with the new tel has already been
        // stored.
        assertEquals("13909000006", started(yzm, RegisterInfoActivity.class).getStringExtra("phone"));
        assertEquals("13909000006", DataStorage.getLoginData(yzm).getTel());
        // A finished registration closes every screen it passed through, the selection screen
        // included.
        assertTrue(select.isFinishing() && phone.isFinishing() && yzm.isFinishing());
    }

    @Test // Checks, avatar (refused, then picked), sex, submit; then skip
    public void completeProfile() throws Exception {
        // The empty nickname makes RegisterInfoActivity fill in a default name.
        String uid = BackendServer.createUser("13909000007", "123456", "");
        // Logs in straight through the server's /user/login and stores its data field as
        // loginData, skipping LoginActivity.
        DataStorage.setData(RuntimeEnvironment.getApplication(), "loginData", new Gson().toJson(new Gson().fromJson(
                BackendServer.post("/user/login", "", "tel", "13909000007", "upwd", "123456"), UserBean.class).getData()));
        Intent in = new Intent().putExtra("phone", "13909000007");
        RegisterInfoActivity a = Robolectric.buildActivity(RegisterInfoActivity.class, in).setup().get();
        // The default name is "用户" plus the last four digits of the phone: 13909000007 gives
        // "用户0007".
        assertEquals("用户0007", ((EditText) a.findViewById(R.id.edit_register_info_name)).getText().toString());
        type(a, R.id.edit_register_info_name, "");
        click(a, R.id.tv_register_info_submit);
        assertTrue(toasted(a.getString(R.string.toast_input_all)));
        // A single character is checked against toast_name_length before any request.
        type(a, R.id.edit_register_info_name, "九");
        click(a, R.id.tv_register_info_submit);
        assertTrue(toasted(a.getString(R.string.toast_name_length)));

        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        click(a, R.id.iv_register_info_img);
        // Request code 10000 with both results -1 (denied) shows toast_refuse_qx and starts no
        // picker.
        a.onRequestPermissionsResult(10000, perms, new int[]{-1, -1});
        assertEquals(a.getString(R.string.toast_refuse_qx), toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        click(a, R.id.iv_register_info_img);
        // With the permissions granted, the same click starts ImageSelectActivity for a result.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectActivity.class.getName(), pick.getComponent().getClassName());
        File png = new File(a.getCacheDir(), "me.png");
        // The four bytes begin the PNG signature, so the file looks like an image to whatever
        // reads its header.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png.getPath());
        // The picker's answer is a list of paths under "select_result", delivered as RESULT_OK.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("select_result", paths));

        click(a, R.id.rl_register_info_sex);
        // The sex choice is a popup window, not a dialog, so it is reached through the latest
        // popup; woman is stored as "2".
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_select_woman).performClick();
        type(a, R.id.edit_register_info_name, "九号七");
        click(a, R.id.tv_register_info_submit);
        started(a, MainActivity.class);
        assertEquals("九号七", DataStorage.getLoginData(a).getNickname());
        // Reads the profile back from the server under this user's token, so the check covers what
        // was sent, not just what is kept locally.
        String me = BackendServer.post("/ud/index", BackendServer.token(uid));
        assertTrue(me, me.contains("\"sex\":\"2\"") && me.contains("\"nickname\":\"九号七\""));
        assertTrue(DataStorage.getLoginData(a).getHead_img_url().startsWith(server.url() + "/img/u"));
        // A fresh screen for the same phone skips with tv_register_info_tg and still reaches
        // MainActivity without submitting.
        a = Robolectric.buildActivity(RegisterInfoActivity.class, in).setup().get();
        click(a, R.id.tv_register_info_tg);
        started(a, MainActivity.class);
    }

    @Test
    public void forgottenPassword() {
        BackendServer.createUser("13909000008", "123456", "九号八");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_login_forget_pass);
        ForgetPassActivity a = next(login, ForgetPassActivity.class);
        type(a, R.id.edit_forgetpass_phone, "13909000008");
        BackendServer.failNext("/sms/sendcode"); // a failed request ends in onError, which frees the button
        click(a, R.id.tv_forgetpass_get_yzm);
        // The button's label returning to get_yzm shows the failed request freed it, so the second
        // click can send again.
        assertTrue(waitFor(() -> a.getString(R.string.get_yzm).equals(text(a, R.id.tv_forgetpass_get_yzm)), 5000));
        click(a, R.id.tv_forgetpass_get_yzm);
        assertTrue(waitFor(() -> BackendServer.lastCode("13909000008") != null, 5000));
        type(a, R.id.edit_forgetpass_yzm, BackendServer.lastCode("13909000008"));
        // Five characters are refused locally, so the toast is asserted at once without waiting.
        type(a, R.id.edit_forgetpass_pass, "abcde");
        click(a, R.id.tv_forgetpass_submit);
        assertEquals(a.getString(R.string.toast_pass_length), toast());
        type(a, R.id.edit_forgetpass_pass, "abcdef");
        click(a, R.id.tv_forgetpass_submit);
        assertTrue(waitFor(a::isFinishing, 5000));
        // After the reset, the new password logs in with "200" and the old one gets "400".
        assertTrue(BackendServer.post("/user/login", "", "tel", "13909000008", "upwd", "abcdef").contains("\"200\""));
        assertTrue(BackendServer.post("/user/login", "", "tel", "13909000008", "upwd", "123456").contains("\"400\""));
    }

    @Test // The chat account logs out, the login goes, and only onboarding is left open
    public void logOut() {
        String uid = login("13909000010", "九号十");
        // The callback does nothing; the next assert reads the current user straight after this
        // call.
        EMClient.getInstance().login(uid, "Pwd" + uid, new EMCallBack() {
            public void onSuccess() {}
            public void onError(int code, String error) {}
            public void onProgress(int progress, String status) {}
        });
        assertEquals(uid, EMClient.getInstance().getCurrentUser());
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // Logging out starts LoginAndRegisterActivity, finishes SetActivity, clears loginData to
        // "" and leaves no chat user.
        click(set, R.id.tv_set_exit);
        started(set, LoginAndRegisterActivity.class);
        assertTrue(set.isFinishing());
        assertEquals("", DataStorage.getData(set, "loginData"));
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void pushIdIsBoundWhenLoggedIn() {
        String uid = login("13909000011", "九号十一");
        JPushInterface.init(RuntimeEnvironment.getApplication());
        // The registration ID is read once; the server must record that same ID for this uid
        // within the limit.
        String id = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        assertTrue(waitFor(() -> id.equals(BackendServer.pushId(uid)), 5000));
    }
}
