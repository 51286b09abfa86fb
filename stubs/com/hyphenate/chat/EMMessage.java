// Stand-in for Hyphenate's EMMessage: a chat message with its sender, addressee, body and attributes.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum Type { TXT, IMAGE, CMD }

    final String msgId = UUID.randomUUID().toString();
    final long msgTime = System.currentTimeMillis();
    private final Map<String, String> attributes = new HashMap<>();
    String from;
    String to;
    private Type type;
    private EMMessageBody body;

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage();
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = to;
        message.addBody(new EMTextMessageBody(content));
        return message;
    }

    /** A command body makes a command message, which the server hands to listeners without storing it. */
    public void addBody(EMMessageBody body) {
        this.body = body;
        // Here the type follows the body, so IMAGE never arises. In the SDK the type is fixed when
        // the message is created.
        type = body instanceof EMCmdMessageBody ? Type.CMD : Type.TXT;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }
}
