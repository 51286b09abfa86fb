// Stand-in for Hyphenate's EMOptions: the in-process chat server has no contact invitations to accept.
package com.hyphenate.chat;

public class EMOptions {
    public void setAcceptInvitationAlways(boolean value) {
    }
}
