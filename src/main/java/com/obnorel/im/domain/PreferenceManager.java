package com.obnorel.im.domain;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat settings' preferences file, opened once by DemoHelper.init.
 */
public class PreferenceManager {

    private static SharedPreferences mSharedPreferences;

    public static synchronized void init(Context context) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        }
    }
}
