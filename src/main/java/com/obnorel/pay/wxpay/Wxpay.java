/*
 * Turns order fields issued elsewhere into a WeChat Pay PayReq and hands it to the WeChat open
 * SDK. The constructor creates the IWXAPI for Constant.APP_ID. genPayReq fills req and then calls
 * sendPayReq, which registers the app and sends req, so one call starts payment.
 */
package com.obnorel.pay.wxpay;

import android.content.Context;

import com.obnorel.constant.Constant;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class Wxpay {

    final IWXAPI msgApi;
    /**
     * Replaced on each genPayReq call. It holds only the latest request.
     */
    PayReq req;

    public Wxpay(Context context) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        msgApi = WXAPIFactory.createWXAPI(context, Constant.APP_ID, false);
    }

    public void genPayReq(String prepay_id, String partnerId, String nonce_str, String time_stamp, String sign) {
        req = new PayReq();
        req.appId = Constant.APP_ID;
        req.partnerId = partnerId; // 商户号

        req.prepayId = prepay_id; // 预订单号
        req.packageValue = "Sign=WXPay";// 固定值

        req.nonceStr = nonce_str; // 随机字符串
        req.timeStamp = time_stamp; // 时间戳
        // The caller supplies the signature; it is not computed here.
        req.sign = sign; // 签名

        sendPayReq();
    }

    private void sendPayReq() { // 将该app注册到微信
        msgApi.registerApp(Constant.APP_ID);
        msgApi.sendReq(req);
    }
}
