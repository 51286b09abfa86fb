// Stand-in for Hyphenate's EMClient: accounts and login state of the in-process chat server (callbacks run at once).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final Map<String, String> passwords = new HashMap<>();
    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** The first login of a user registers the account with this password; later logins must give the same one. */
    public synchronized void login(String username, String password, EMCallBack callback) {
        String known = passwords.putIfAbsent(username, password);
        if (known != null && !known.equals(password)) {
            callback.onError(202, "invalid user or password");
            return;
        }
        currentUser = username;
        callback.onSuccess();
    }

    public synchronized void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        callback.onSuccess();
    }
}
