/*
 * Tells AppManager about each subclass activity on create and again on destroy. Subclasses must
 * call through to super in onCreate and onDestroy, or the activity is never added or never
 * removed.
 */
package com.obnorel.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obnorel.manager.AppManager;

/**
 * 所有页面的基类：创建时入栈，销毁时出栈
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The activity is removed before super.onDestroy runs.
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
