/*
 * Exposes methods to JavaScript in a WebView through @JavascriptInterface. They let the page fetch
 * request signatures, close the web screen, start a red packet send, save an image and open a
 * share popup. Both signing methods build the same key=value entries for token, device id, source
 * and time, join them with "&" and hash the result twice with MD5 and a fixed salt. They return
 * those values plus the sign as JSON. Methods that take a payload parse a JSON string into a bean
 * before acting on it.
 */
package com.obnorel.manager;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;

import com.obnorel.bean.HttpSignBean;
import com.obnorel.bean.ShowBean;
import com.obnorel.bean.UserBean;
import com.obnorel.bean.VipSendBean;
import com.obnorel.db.DataStorage;
import com.obnorel.ui.MeFragment.WebActivity;
import com.obnorel.ui.RedPacketFragment.SendRedPacketActivity;
import com.obnorel.util.ImageUtil;
import com.obnorel.util.Md5;
import com.obnorel.util.UrlSign;
import com.obnorel.view.ShareSelectPop;
import com.google.gson.Gson;
import com.smart.library.util.DeviceUtil;
import com.smart.library.util.JsonUtils;
import com.smart.library.util.TimeUtils;
import com.smart.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WebManage {
    private Context context;
    private FragmentActivity mActivity;

    public WebManage(Context context, FragmentActivity activity) {
        this.context = context;
        this.mActivity = activity;
    }

    /**
     * Signs the page's own parameters together with the app's four. The caller's list is extended
     * in place, and a null list is treated as empty.
     */
    @JavascriptInterface
    public String get_sign_parms(List<String> params) {
        if (params == null) {
            params = new ArrayList<>();
        }
        // token stays "" when no login data is stored, so the entry becomes "token=".
        String token = "", device_id, source, api_time, data
                , sign;
        Gson gson = new Gson();
        UserBean.LoginData loginData = DataStorage.getLoginData(context);
        if (loginData != null) {
            token = loginData.getToken();
        }
        device_id = DeviceUtil.getImei(context);
        api_time = TimeUtils.getCurrentTime();
        source = "android";
        params.add("token=" + token);
        params.add("device_id=" + device_id);
        params.add("source=" + source);
        params.add("api_time=" + api_time);
        UrlSign.sortByLetter(params);
        StringBuilder beString = new StringBuilder();
        for (String temp : params) {
            beString.append(temp).append("&");
        }
        // Every entry is followed by "&", so the last one is removed: "a=1" and "b=2" become
        // "a=1&b=2&" and then "a=1&b=2". Four entries are always added above, so the builder is
        // never empty here.
        if (beString.length() > 1) {
            beString.deleteCharAt(beString.length() - 1);
        }
        data = beString.toString();
        // The sign is the MD5 of (the MD5 of the joined string followed by the fixed salt). Only
        // the inputs and the sign are returned, not the joined string.
        sign = Md5.md5(Md5.md5(data) + "YOUR_SIGN_SALT");
        Log.e("第二次签名：", sign);

        HttpSignBean httpSignBean = new HttpSignBean();
        httpSignBean.setDevice_id(device_id);
        httpSignBean.setSign(sign);
        httpSignBean.setToken(token);
        httpSignBean.setSource("android");
        httpSignBean.setApi_time(api_time);
        return gson.toJson(httpSignBean);
    }

    /**
     * Works like get_sign_parms but signs only the four app values, with no parameters from the
     * page.
     */
    @JavascriptInterface
    public String get_app_parms() {
        String token = "", device_id, source, api_time, data
                , sign;
        Gson gson = new Gson();
        UserBean.LoginData loginData = DataStorage.getLoginData(context);
        if (loginData != null) {
            token = loginData.getToken();
        }
        device_id = DeviceUtil.getImei(context);
        api_time = TimeUtils.getCurrentTime();
        source = "android";
        List<String> params = new ArrayList<>();
        params.add("token=" + token);
        params.add("device_id=" + device_id);
        params.add("source=" + source);
        params.add("api_time=" + api_time);
        UrlSign.sortByLetter(params);
        StringBuilder beString = new StringBuilder();
        for (String temp : params) {
            beString.append(temp).append("&");
        }
        if (beString.length() > 1) {
            beString.deleteCharAt(beString.length() - 1);
        }
        data = beString.toString();
        sign = Md5.md5(Md5.md5(data) + "YOUR_SIGN_SALT");
        Log.e("第二次签名：", sign);

        HttpSignBean httpSignBean = new HttpSignBean();
        httpSignBean.setDevice_id(device_id);
        httpSignBean.setSign(sign);
        httpSignBean.setToken(token);
        httpSignBean.setSource("android");
        httpSignBean.setApi_time(api_time);
        return gson.toJson(httpSignBean);
    }

    @JavascriptInterface
    public void test(String arg) {
        ToastUtil.showToast(context, arg);
    }

    @JavascriptInterface
    public void closewin() {
        // Lets the page close WebActivity through AppManager.
        AppManager.getAppManager().finishActivity(WebActivity.class);
    }

    @JavascriptInterface
    public void app_send_rp(String string) {
        // The JSON must supply id, money and type, which are passed straight to
        // SendRedPacketActivity.
        VipSendBean vipSendBean = (VipSendBean) JsonUtils.toBean(string, VipSendBean.class);
        SendRedPacketActivity.goActivity(context, vipSendBean.getId(), vipSendBean.getMoney(), vipSendBean.getType());


    }

    @JavascriptInterface
    public void saveImage(String imgData) {
        // Passes the page's image data unchanged to ImageUtil, so it must be in whatever form
        // saveImgToSD expects.
        ImageUtil.saveImgToSD(imgData, context);
    }

    @JavascriptInterface
    public void share(String string) {
        // Reads title, desc, link and image from the JSON and shows the share popup using the view
        // returned by initShare().
        ShowBean showBean = (ShowBean) JsonUtils.toBean(string, ShowBean.class);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ShareSelectPop mPopwindow = new ShareSelectPop(inflater, context
                , showBean.getTitle(), showBean.getDesc(), showBean.getLink(), showBean.getImage());
        if (mPopwindow != null) {
            mPopwindow.showPopwindow(mPopwindow.initShare());
        }
    }
}
