// Stand-in for EaseUI's EaseUserUtils: user profiles from the app's profile provider.
package com.hyphenate.easeui.utils;

import android.text.TextUtils;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {
    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        return provider == null ? null : provider.getUser(username);
    }

    /** The nickname, or the id when the user has none. */
    public static String getUserNick(String username) {
        EaseUser user = getUserInfo(username);
        return user == null || TextUtils.isEmpty(user.getNick()) ? username : user.getNick();
    }
}
