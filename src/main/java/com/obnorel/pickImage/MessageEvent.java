/*
 * Pairs a message text with a type string, both public and set by the constructor.
 */
package com.obnorel.pickImage;

public class MessageEvent {

    public String mMsg;
    public String mType;

    public MessageEvent(String msg, String type) {
        mMsg = msg;
        mType = type;
    }
}
