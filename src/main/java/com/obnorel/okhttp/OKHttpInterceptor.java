/*
 * Adds signing parameters to outgoing GET and POST requests and screens the replies. intercept
 * reads the stored login token and the device id, appends source, api_time, token and device_id to
 * a GET query or a POST form, and collects every name=value pair in a list that sign hashes into a
 * sign parameter. After the call, a 200 body is read once, rebuilt so later readers still get it,
 * and parsed as CommonBean. Some status values, and every non-200 code, post a toast or open the
 * login screen on the main thread and return null instead of a response.
 */
package com.obnorel.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obnorel.base.ZxkjApplication;
import com.obnorel.bean.CommonBean;
import com.obnorel.bean.UserBean;
import com.obnorel.db.DataStorage;
import com.obnorel.ui.LoginAndRegister.LoginActivity;
import com.obnorel.util.Md5;
import com.obnorel.util.UrlSign;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.smart.library.gson.GsonNullStringToEmptyAdapterFactory;
import com.smart.library.util.DeviceUtil;
import com.smart.library.util.TimeUtils;
import com.smart.library.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Post和Get请求拦截器
 */
public class OKHttpInterceptor implements Interceptor {

    private Context context;

    private Gson mGson;
    private final Handler mainHandler = new Handler(Looper.getMainLooper()); // 提示与跳转在主线程

    public OKHttpInterceptor(Context context) {

        // The adapter factory is registered here, so every CommonBean parse in intercept goes
        // through this Gson.
        mGson = new GsonBuilder().registerTypeAdapterFactory(new GsonNullStringToEmptyAdapterFactory()).create();

        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // 每个请求单独计算签名参数
        List<String> data = new ArrayList<>();

        String token = ""; // 未登录（如已退出）时不带token
        UserBean.LoginData loginData = DataStorage.getLoginData(context);
        if (loginData != null) {
            token = loginData.getToken();
        }


        // Sent on both GET and POST and included in the signature.
        String deviceId = DeviceUtil.getImei(ZxkjApplication.getInstance());

        Request request = chain.request();
        String method = request.method();

        if ("GET".equals(method)) {
            // Requests to api.weixin.qq.com pass through unsigned, but their replies are still
            // read and rebuilt below.
            if (!request.url().toString().contains("api.weixin.qq.com")) { // 微信的不予修改
                String oldUrl = request.url().toString() + (request.url().query() == null ? "?" : "&") + "source=android" + "&api_time=" + TimeUtils.getCurrentTime() + "&token=" + token + "&device_id=" + deviceId;

                splitUrl(oldUrl, data);

                // The signature covers the caller's own query pairs as well as the four added
                // ones.
                String newUrl = oldUrl + "&sign=" + sign(data);

                // The rebuilt request carries only the new URL, so it is a GET with no copied
                // headers.
                request = new Request.Builder().url(newUrl).build();
            }

        } else if ("POST".equals(method)) {
            String oldUrl = request.url().toString();
            // POST bodies must be FormBody for this cast and the size() loop.
            FormBody oldBody = (FormBody) request.body();
            FormBody.Builder builder = new FormBody.Builder();
            for (int i = 0; i < oldBody.size(); i++) {

                String name = oldBody.name(i);
                String value = oldBody.value(i);

                builder.add(name, value);

                // The pairs are signed in their text form from the form body, before the added
                // fields.
                data.add(oldBody.name(i) + "=" + oldBody.value(i));
            }

            String apiTime = TimeUtils.getCurrentTime(); // 签名与表单用同一时间
            data.add("token=" + token);
            data.add("device_id=" + deviceId);
            data.add("source=android");
            data.add("api_time=" + apiTime);

            // The order here differs from data, and sign reorders data anyway.
            builder.add("device_id", deviceId);
            builder.add("token", token);
            builder.add("source", "android");
            builder.add("api_time", apiTime);
            builder.add("sign", sign(data));

            request = new Request.Builder().url(oldUrl).post(builder.build()).build();
        }

        // 日志中不输出token
        Log.e("url", "url     =  : " + request.url().newBuilder().removeAllQueryParameters("token").build());

        // 替换新请求
        Response response = chain.proceed(request);
        Log.e("返回的code", response.code() + "");

        if (response.code() == 200) {
            // With a null body, the 200 response is returned unchanged.
            if (response.body() != null) {
                MediaType mediaType = response.body().contentType();

                // string() consumes the body, so the next line builds a fresh one with the same
                // type and text.
                String string = response.body().string();
                Log.e("数据", string);
                ResponseBody responseBody = ResponseBody.create(mediaType, string);
                // This parses every 200 reply, Weixin ones included.
                CommonBean temp = mGson.fromJson(string, CommonBean.class);// 通用返回结构

                if (request.url().toString().contains("api.weixin.qq.com")) {
                    response = response.newBuilder().body(responseBody).build();
                } else {
                    final String info = temp.getInfo();
                    // For 1002, 1004 or 1005, the server's info text is shown as a toast and the
                    // caller gets null.
                    if (temp.getStatus().equals("1002") || temp.getStatus().equals("1004") || temp.getStatus().equals("1005")) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (context != null)
                                    ToastUtil.showToast(context, info);
                            }
                        });
                        response = null;
                    } else if (temp.getStatus().equals("1001") || temp.getStatus().equals("1003")) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (context != null)
                                    LoginActivity.goActivity(context, true, info);
                            }
                        });
                        response = null;
                    } else {
                        response = response.newBuilder().body(responseBody).build();
                    }
                }
            }
        } else { //如果code码错误
            // For a non-200 reply, the HTTP reason phrase is shown and null is returned.
            final String message = response.message();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (context != null)
                        ToastUtil.showToast(context, message);
                }
            });
            response = null;
        }
        return response;
    }

    // 签名算法
    private String sign(List<String> data) {

        // UrlSign.sortByLetter reorders the list in place before joining, so the order in which
        // the pairs were added does not reach the hash.
        UrlSign.sortByLetter(data);

        StringBuilder sb = new StringBuilder();
        for (String temp : data) {
            sb.append(temp).append("&");
        }

        // Example: ["a=1","b=2"] joins to "a=1&b=2". An empty list stays "" and is hashed as is.
        if (sb.length() > 1) {

            sb.deleteCharAt(sb.length() - 1); // 删除末尾的&
        }

        // MD5 is applied twice: first to the joined pairs, then to that hex result with the salt
        // constant appended.
        String sign = Md5.md5(Md5.md5(sb.toString()) + "YOUR_SIGN_SALT");

        Log.e("第二次签名：", sign);

        return sign;
    }

    // 拆解URL参数
    private void splitUrl(String url, List<String> data) {
        //按照"?"切割
        Pattern compile = Pattern.compile("\\?");
        // The part after the "?" is taken as the query.
        String[] strsOne = compile.split(url);

        Pattern compile2 = Pattern.compile("&");
        // Example: "x=1&source=android" splits into ["x=1","source=android"].
        String[] strstwo = compile2.split(strsOne[1]);

        for (String str : strstwo) {
            data.add(str);
        }
    }
}
