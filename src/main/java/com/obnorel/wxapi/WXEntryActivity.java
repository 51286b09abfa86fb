/*
 * Receives the results that the WeChat SDK hands back to the app and acts on login-authorization
 * and share results. A successful authorization starts a chain of asynchronous steps. The returned
 * code is exchanged for an access token and openid, and the WeChat profile is fetched. Then,
 * depending on Constant.ISLOGINAUTH, the app either logs in to its server and the Hyphenate chat
 * client, or binds the WeChat account to the current user. The fields code, access_token, openid,
 * userInfo and loginData are filled by one step and read by the next, so the steps only work in
 * that order. Bind outcomes, and an authorization that was cancelled or denied, are broadcast as a
 * MessageEvent on the default EventBus.
 */
package com.obnorel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.obnorel.R;
import com.obnorel.api.BaseAPI;
import com.obnorel.bean.UserBean;
import com.obnorel.bean.WxAuthBean;
import com.obnorel.constant.Constant;
import com.obnorel.db.DataStorage;
import com.obnorel.im.util.HxUserInfoUtil;
import com.obnorel.manager.AppManager;
import com.obnorel.manager.MessageEvent;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.LoginAndRegister.PhoneRegisterActivity;
import com.obnorel.ui.MainActivity;
import com.obnorel.util.DialogUtil;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.smart.library.util.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	/**
	 * Created in onCreate and reused by onNewIntent, so onCreate must have run before a new intent
	 * is handled.
	 */
	private IWXAPI api;
	/**
	 * WeChat profile set by getUserInfo; the "201" branch of isLogin reads its nickname, avatar
	 * URL and sex.
	 */
	private WxAuthBean.WxInfo userInfo;
	/**
	 * Set only when the server login returns "200"; loginHx reads uid, nickname and avatar from
	 * it.
	 */
	private UserBean.LoginData loginData;

	/**
	 * Authorization code from SendAuth.Resp; it stays empty unless an ERR_OK auth result arrives.
	 */
	private String code = "";

	/**
	 * Filled from the token response, then used with openid to build the profile URL.
	 */
	private String access_token = "";

	/**
	 * Filled from the token response and sent as the "openid" parameter by both isLogin and
	 * bindWx.
	 */
	private String openid = "";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// Parses the launching intent and calls back onReq or onResp on this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent consistent when the activity is reused for a
		// later WeChat result.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		/**
		 *
		 * 此处用来获取第三方向微信发送请求的实例，此例中并没有使用到，故在此不多加叙述
		 *
		 */
	}
	/**
	 * Only auth and share results are acted on; a pay result or an auth error code not listed
	 * below leaves the activity open without action.
	 */
	@Override
	public void onResp(BaseResp baseResp) {
	    // 1: 授权登录, 2: 分享, 5: 支付
	    if(baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (baseResp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    // The cast holds because the response type was checked to be COMMAND_SENDAUTH.
                    code = ((SendAuth.Resp) baseResp).code;
                    // The progress dialog opened here stays up through every later request until a
                    // terminal branch closes it.
                    codeGetTooken();
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    ToastUtil.showToast(WXEntryActivity.this,getString(R.string.unkonw_error));
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    {
                        // A denial posts "2", the same value bindWx posts for a failed bind, so
                        // listeners see it as an unsuccessful binding.
                        MessageEvent messageEvent=new MessageEvent();
                        messageEvent.setIsBindWxSuccess("2");
                        EventBus.getDefault().post(messageEvent);
                        ToastUtil.showToast(WXEntryActivity.this,getString(R.string.refuse_sq));
                        finish();
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    {
                        // A cancel is reported exactly like a denial, with "2", and only the toast
                        // text differs.
                        MessageEvent messageEvent=new MessageEvent();
                        messageEvent.setIsBindWxSuccess("2");
                        EventBus.getDefault().post(messageEvent);
                        ToastUtil.showToast(WXEntryActivity.this,getString(R.string.cancal_sq));
                        finish();
                    }
                    break;
            }
        }else if(baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
            switch (baseResp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    ToastUtil.showToast(WXEntryActivity.this,getString(R.string.success_share));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtil.showToast(WXEntryActivity.this,getString(R.string.cancal_share));
                    break;
            }
            // Finishing is outside the switch, so every share result closes the activity,
            // including codes that show no toast.
            finish();
        }else if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
	    }
	}

	private void codeGetTooken() {
		DialogUtil.showRoundProcessDialog(this,"请稍等...");
		// The token URL is built from the code that onResp stored just before this call.
		String url = BaseAPI.getAccessToken(code, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		OkHttpClientManager okHttpClientManager = new OkHttpClientManager(this);
		okHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<WxAuthBean>() {
			@Override
			public void onError(Request request, Exception e) {
				DialogUtil.closeRoundProcessDialog();
				finish();
			}
			@Override
			public void onResponse(WxAuthBean response) {
				// Both values are stored before getUserInfo runs, because it builds its URL from
				// them.
				access_token = response.getAccess_token();
				openid = response.getOpenid();
				getUserInfo();
			}
		});
	}
	private void getUserInfo() {

		String url = BaseAPI.getWxInfo(access_token,openid);
		OkHttpClientManager okHttpClientManager = new OkHttpClientManager(this);
		okHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<WxAuthBean.WxInfo>() {
			@Override
			public void onError(Request request, Exception e) {
			    DialogUtil.closeRoundProcessDialog();
			    finish();
			}
			@Override
			public void onResponse(final WxAuthBean.WxInfo response) {
			    userInfo=response;
			    // The same profile result leads either to a login or to binding, depending on this
			    // global flag.
			    if(Constant.ISLOGINAUTH){
			        isLogin();
                }else {
			        bindWx();
                }
			}
		});
	}

    /**
     * Posts openid and the JPush registration id. Status "200" means the login succeeded, "201"
     * sends the user to phone registration with the WeChat profile, and any other status shows the
     * server's info text and closes.
     */
    public void isLogin() {
        String url = BaseAPI.wx_login();
        OkHttpClientManager manager = new OkHttpClientManager(this);
        manager.postAsyn(url, new OkHttpClientManager.ResultCallback<UserBean>() {
                    @Override
                    public void onResponse(UserBean result) {
                        if (result.getStatus().equals("200")) {
                            loginData = result.getData();
                            Gson gson = new Gson();
                            // Login data is saved as JSON under the key "loginData" before the
                            // chat login starts.
                            DataStorage.setData(WXEntryActivity.this, "loginData", gson.toJson(loginData));
                            // With no earlier chat session it logs in directly; otherwise it logs
                            // out first, so the new uid's login replaces the old session.
                            if (!EMClient.getInstance().isLoggedInBefore()) {
                                loginHx();
                            } else {
                                EMClient.getInstance().logout(true, new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        // The chat login and its UI work are moved onto the UI
                                        // thread before they run.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loginHx();
                                            }
                                        });
                                    }
                                    @Override
                                    public void onProgress(int progress, String status) {

                                    }
                                    @Override
                                    public void onError(int code, final String message) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToast(WXEntryActivity.this, message);
                                                finish();
                                            }
                                        });
                                    }
                                });
                            }
                        } else if(result.getStatus().equals("201")){
                            DialogUtil.closeRoundProcessDialog();
                            // The "wx" tag, openid and profile fields pre-fill the registration
                            // screen; userInfo is non-null here because getUserInfo set it before
                            // calling isLogin.
                            PhoneRegisterActivity.goActivity(WXEntryActivity.this,"wx", openid,
                                    userInfo.getNickname(),userInfo.getHeadimgurl(),userInfo.getSex());
                            finish();
                        }else {
                            DialogUtil.closeRoundProcessDialog();
                            ToastUtil.showToast(WXEntryActivity.this, result.getInfo());
                            finish();
                        }
                    }
                    @Override
                    public void onError(Request request, Exception e) {
                        DialogUtil.closeRoundProcessDialog();
                        finish();
                    }
                },
                new OkHttpClientManager.Param("openid", openid),
                new OkHttpClientManager.Param("push_id", JPushInterface.getRegistrationID(this)));
    }

    /**
     * Logs in to the chat client with loginData's uid. On success it closes the dialog, stores the
     * nickname and avatar for chat display, loads the saved conversations, opens MainActivity and
     * finishes.
     */
    private void loginHx() {
        EMClient.getInstance().login(loginData.getUid(), "Pwd" + loginData.getUid(), new EMCallBack() {
            @Override
            public void onSuccess() {
                WXEntryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.closeRoundProcessDialog();
                        HxUserInfoUtil.setHxName(WXEntryActivity.this, loginData.getNickname());
                        HxUserInfoUtil.setHxIcon(WXEntryActivity.this, loginData.getHead_img_url());
                        EMClient.getInstance().chatManager().loadAllConversations();
                        MainActivity.goActivity(WXEntryActivity.this);
                        WXEntryActivity.this.finish();
                    }
                });
            }
            @Override
            public void onProgress(int progress, String status) {
                // Progress is only logged; the dialog already shows that work is going on.
                Log.e("ssssssssss", "正在登录聊天");
            }


            @Override
            public void onError(final int code, final String message) {
                WXEntryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.closeRoundProcessDialog();
                        HxUserInfoUtil.setHxName(WXEntryActivity.this, loginData.getNickname());
                        HxUserInfoUtil.setHxIcon(WXEntryActivity.this, loginData.getHead_img_url());
                        EMClient.getInstance().chatManager().loadAllConversations();
                        MainActivity.goActivity(WXEntryActivity.this);
                        AppManager.getAppManager().finishActivity();
                    }
                });
            }
        });
    }

    /**
     * Posts openid to bind WeChat to the current account. The server's info text is always shown,
     * then "1" is posted on status "200" and "2" on anything else, and the activity finishes.
     */
    public void bindWx(){
        String url= BaseAPI.bindWx();
        OkHttpClientManager manager=new OkHttpClientManager(this);
        manager.postAsyn(url, new OkHttpClientManager.ResultCallback<UserBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure closes the dialog but posts no MessageEvent, unlike a
                        // non-200 reply.
                        DialogUtil.closeRoundProcessDialog();
                        finish();
                    }
                    @Override
                    public void onResponse(UserBean result) {
                        DialogUtil.closeRoundProcessDialog();
                        ToastUtil.showToast(WXEntryActivity.this,result.getInfo());
                        MessageEvent messageEvent=new MessageEvent();
                        if(result.getStatus().equals("200")){
                            messageEvent.setIsBindWxSuccess("1");
                            EventBus.getDefault().post(messageEvent);
                        }else {
                            messageEvent.setIsBindWxSuccess("2");
                            EventBus.getDefault().post(messageEvent);
                        }
                        finish();
                    }
                },
                new OkHttpClientManager.Param("openid", openid));
    }

}
