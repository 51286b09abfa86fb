// Stand-in for Hyphenate's EMConversation: one user's messages with one peer, and how many are unread.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String id;
    final List<EMMessage> messages = new ArrayList<>();
    int unread;

    EMConversation(String id) {
        this.id = id;
    }

    public String conversationId() {
        return id;
    }

    /** The server keeps single chats only. */
    public boolean isGroup() {
        return false;
    }

    /**
     * Fixed to Chat here, whereas the SDK reports the conversation's actual type.
     */
    public EMConversationType getType() {
        return EMConversationType.Chat;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        return unread;
    }

    public void markAllMessagesAsRead() {
        unread = 0;
    }

    public void removeMessage(String msgId) {
        messages.removeIf(m -> m.msgId.equals(msgId));
        unread = Math.min(unread, messages.size());
    }
}
