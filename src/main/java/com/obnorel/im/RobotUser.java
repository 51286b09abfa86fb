/*
 * EaseUser subclass that lower-cases the username, using the default locale, before handing it to
 * the parent constructor.
 */
package com.obnorel.im;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {


    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}
