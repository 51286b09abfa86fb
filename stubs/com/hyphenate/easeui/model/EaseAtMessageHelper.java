// Stand-in for EaseUI's EaseAtMessageHelper: whether a message mentions the logged-in user.
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.Arrays;

public class EaseAtMessageHelper {
    /** The attribute that carries the mentioned user ids, comma separated. */
    public static final String AT_LIST = "em_at_list";
    private static final EaseAtMessageHelper instance = new EaseAtMessageHelper();

    public static EaseAtMessageHelper get() {
        return instance;
    }

    public boolean isAtMeMsg(EMMessage message) {
        return Arrays.asList(message.getStringAttribute(AT_LIST, "").split(",")).contains(EMClient.getInstance().getCurrentUser());
    }
}
