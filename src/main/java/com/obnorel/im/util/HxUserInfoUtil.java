/*
 * Stores and reads the chat display name and avatar in shared preferences under the keys
 * "userName" and "userHeadImg", so each setter pairs with the getter using the same key.
 */
package com.obnorel.im.util;

import android.content.Context;

import com.obnorel.pickImage.SharedPreferencesUtils;

public class HxUserInfoUtil {

    public static void setHxName(Context context, String nike) {
        SharedPreferencesUtils.setParam(context, "userName", nike);
    }

    public static void setHxIcon(Context context, String icon) {
        SharedPreferencesUtils.setParam(context, "userHeadImg", icon);
    }

    /**
     * Returns "nike" when no name has been saved yet.
     */
    public static String getHxName(Context context) {
        return (String) SharedPreferencesUtils.getParam(context, "userName", "nike");
    }

    public static String getHxIcon(Context context) {
        return (String) SharedPreferencesUtils.getParam(context, "userHeadImg", "");
    }
}
