package com.obnorel.im;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;
import com.obnorel.im.db.UserDao;

import java.util.Map;

/**
 * Chat data kept on the device: the contacts saved by UserDao.
 */
public class DemoModel {

    private Context context;

    public DemoModel(Context context) {
        this.context = context;
    }

    public Map<String, EaseUser> getContactList() {
        return new UserDao(context).getContactList();
    }
}
