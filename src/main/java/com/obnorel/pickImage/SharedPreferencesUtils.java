/*
 * Reads and writes single entries in one app-private preferences file. A key must be read back
 * with a default of the same kind it was written with, because setParam and getParam each pick
 * their typed accessor on their own.
 */
package com.obnorel.pickImage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取，类型由值（或默认值）决定
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Anything other than an Integer or a Boolean is stored as its String.valueOf text, so
            // a Long is stored as digits and null as the text "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // Any default that is neither Integer nor Boolean is cast to String, so it must be a
        // String or null. A key stored under another type makes the preferences getter throw
        // ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }
}
