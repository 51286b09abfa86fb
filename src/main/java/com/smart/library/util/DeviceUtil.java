package com.smart.library.util;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.smart.library.BaseApplication;

import java.util.List;

public class DeviceUtil {

    /** The device id sent with every request: the Android id, or "" when there is none. */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getScreenWidth() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static float dipToPx(float dip) {
        return dip * BaseApplication.getInstance().getResources().getDisplayMetrics().density;
    }

    public static int pxToDip(int px) {
        return (int) (px / BaseApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** "13812345678" becomes "138 1234 5678"; other input is returned as it is. */
    public static String formatPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /** A mainland China mobile number: 11 digits starting with 13 to 19. */
    public static boolean isChinaPhoneLegal(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** True when this app's process is not in the foreground. */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /** True when the user lets this app post notifications. */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
