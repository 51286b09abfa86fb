/*
 * onCreate stores the application object in a static field so that getInstance can return it;
 * before then, getInstance returns null.
 */
package com.smart.library;

import android.app.Application;

public class BaseApplication extends Application {
    private static BaseApplication zxkjApplication;

    public static BaseApplication getInstance() {
        return zxkjApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        zxkjApplication = this;
    }
}
