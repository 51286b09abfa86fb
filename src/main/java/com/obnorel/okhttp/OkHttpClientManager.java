/*
 * Runs HTTP calls off the main thread and hands results back on it. getAsyn and postAsyn build a
 * request and pass it to deliver, which executes it on the shared pool through a client that adds
 * OKHttpInterceptor, reads the body as a string, and either passes the string as is or parses it
 * with Gson into the callback's type. Success goes to onResponse and any exception to onError,
 * both posted to the main looper, so callbacks may touch views.
 */
package com.obnorel.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.smart.library.gson.GsonNullStringToEmptyAdapterFactory;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：经OKHttpInterceptor签名，Gson解析，结果回到主线程
 */
public class OkHttpClientManager {

    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();
    // 每个请求一个线程
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new GsonNullStringToEmptyAdapterFactory()).create();

    private final OkHttpClient mClient;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public OkHttpClientManager(Context context) {
        // newBuilder shares the base client's connection pool and dispatcher, so each manager adds
        // its own interceptor without a pool of its own.
        mClient = BASE_CLIENT.newBuilder().addInterceptor(new OKHttpInterceptor(context)).build();
    }

    public <T> void getAsyn(String url, ResultCallback<T> callback) {
        deliver(new Request.Builder().url(url).build(), callback);
    }

    /**
     * POST总是发送表单，没有参数时为空表单
     */
    public <T> void postAsyn(String url, ResultCallback<T> callback, Param... params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Param param : params) {
            // Pairs are added in call order; a repeated key is sent once per pair.
            builder.add(param.key, param.value);
        }
        deliver(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    private <T> void deliver(final Request request, final ResultCallback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = mClient.newCall(request).execute();
                    String body = response.body().string();
                    // Comparing with String.class lets a ResultCallback<String> get the raw body,
                    // e.g. for a reply that is not JSON; any other type goes to Gson.
                    final Object result = callback.mType == String.class ? body : GSON.fromJson(body, callback.mType);
                    mHandler.post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            callback.onResponse((T) result);
                        }
                    });
                } catch (final Exception e) { // 拦截器返回null时也走这里
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(request, e);
                        }
                    });
                }
            }
        });
    }

    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static abstract class ResultCallback<T> {
        final Type mType;

        public ResultCallback() {
            // Reads T from the subclass's generic superclass, so a callback must be a subclass
            // with a concrete type, e.g. new ResultCallback<UserBean>(){...} gives UserBean.
            mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
