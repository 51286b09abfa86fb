/*
 * Takes the WeChat Pay result: the SDK handle built from the app id parses the launching intent
 * and calls onResp, which tells the static listener and closes the activity. The paying screen has
 * to call setListener before paying, and that listener stays set until it is replaced.
 */
package com.obnorel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obnorel.constant.Constant;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay's answer: errCode 0 paid, -2 cancelled, anything else failed, told to the listener
 * the paying screen set.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static OnWxpayListener listener;
    private IWXAPI api;

    public static void setListener(OnWxpayListener onWxpayListener) {
        listener = onWxpayListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
        // An intent the SDK does not handle leaves nothing to do, so the activity closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent current when this running activity receives a
        // later result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay results reach the listener; other response types, or a missing listener, are
        // ignored, and the activity still finishes.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && listener != null) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onSuccess();
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel();
            } else {
                listener.onError();
            }
        }
        finish();
    }

    public interface OnWxpayListener {
        void onSuccess();

        void onCancel();

        void onError();
    }
}
