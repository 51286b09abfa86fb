// Stands in for StatusBarCompat: sets the window's status bar colour and its light (dark icons) flag.
package com.githang.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {
    /**
     * There is no Android version check here, unlike the library. Window.setStatusBarColor needs
     * API 21, and the light flag takes effect from API 23.
     */
    public static void setStatusBarColor(Activity activity, int color, boolean lightStatusBar) {
        Window w = activity.getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(color);
        setLightStatusBar(w, lightStatusBar);
    }

    public static void setLightStatusBar(Window window, boolean light) {
        View d = window.getDecorView();
        int f = d.getSystemUiVisibility();
        d.setSystemUiVisibility(light ? f | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : f & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
