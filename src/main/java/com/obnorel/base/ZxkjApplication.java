/*
 * Application entry point that stores itself in a static field, then starts the chat helper, JPush
 * and Bugly during onCreate, while attachBaseContext installs MultiDex before onCreate runs.
 */
package com.obnorel.base;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.obnorel.im.DemoHelper;
import com.smart.library.BaseApplication;
import com.tencent.bugly.Bugly;

public class ZxkjApplication extends BaseApplication {

    private static ZxkjApplication zxkjApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the helpers start, since DemoHelper's notification text reads getInstance();
        // before onCreate runs, getInstance() returns null.
        zxkjApplication = this;

        DemoHelper.getInstance().init(this);

        JPushInterface.setDebugMode(false);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     // 初始化 JPush

        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }


    public static ZxkjApplication getInstance() {
        return zxkjApplication;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
