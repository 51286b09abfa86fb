// Stand-in for Hyphenate's EMChatManager: the in-process chat server's conversations and message delivery.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** user -> peer -> conversation, for every account of the server. */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    /** A run plays another user: the message goes out as sent by {@code from}. */
    public static void sendAs(String from, EMMessage message) {
        message.from = from;
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /** The conversations are kept in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return conversations.computeIfAbsent(EMClient.getInstance().getCurrentUser(), u -> new LinkedHashMap<>());
    }

    /** Created when absent. */
    public synchronized EMConversation getConversation(String id) {
        return getAllConversations().computeIfAbsent(id, EMConversation::new);
    }

    public synchronized void deleteConversation(String id, boolean deleteMessages) {
        getAllConversations().remove(id);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation c : getAllConversations().values()) {
            for (EMMessage m : c.messages) {
                if (m.msgId.equals(msgId)) {
                    return m;
                }
            }
        }
        return null;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation c : getAllConversations().values()) {
            count += c.unread;
        }
        return count;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stores the message in the sender's and the addressee's conversations and, when the addressee is the user
     * logged in here, hands it to the listeners on the main thread.
     */
    public synchronized void sendMessage(final EMMessage message) {
        final boolean cmd = message.getType() == EMMessage.Type.CMD;
        if (!cmd) {
            conversation(message.from, message.to).messages.add(message);
            conversation(message.to, message.from).messages.add(message);
            conversation(message.to, message.from).unread++;
        }
        if (message.to.equals(EMClient.getInstance().getCurrentUser())) {
            final List<EMMessage> list = Collections.singletonList(message);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (EMMessageListener listener : listeners) {
                        if (cmd) {
                            listener.onCmdMessageReceived(list);
                        } else {
                            listener.onMessageReceived(list);
                        }
                    }
                }
            });
        }
    }

    private EMConversation conversation(String user, String peer) {
        return conversations.computeIfAbsent(user, u -> new LinkedHashMap<>()).computeIfAbsent(peer, EMConversation::new);
    }
}
