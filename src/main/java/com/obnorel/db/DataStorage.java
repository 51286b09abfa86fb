/*
 * Thin static facade over SharedPreferencesUtils: plain strings are stored and read by key, and
 * login, config and map data are kept as JSON strings and turned back into beans with JsonUtils.
 */
package com.obnorel.db;

import android.content.Context;

import com.obnorel.bean.ConfigBean;
import com.obnorel.bean.MapBean;
import com.obnorel.bean.UserBean;
import com.obnorel.pickImage.SharedPreferencesUtils;
import com.smart.library.util.JsonUtils;

public class DataStorage {

    public static void setData(Context context, String key, String value) {
        SharedPreferencesUtils.setParam(context, key, value);
    }

    public static String getData(Context context, String key) {
        // The default "" comes back when the key is missing; the cast assumes the stored value is
        // a String.
        return (String) SharedPreferencesUtils.getParam(context, key, "");
    }

    public static UserBean.LoginData getLoginData(Context context) {
        UserBean.LoginData loginDataBean = new UserBean.LoginData();
        String loginData = (String) SharedPreferencesUtils.getParam(context, "loginData", "");
        // The new LoginData above is returned only if this check fails; an empty stored string
        // still passes and goes to JsonUtils.toBean, whose result replaces it. getConfig follows
        // the same path.
        if (loginData != null) {
            loginDataBean = (UserBean.LoginData) JsonUtils.toBean(loginData, UserBean.LoginData.class);
        }
        return loginDataBean;
    }

    public static ConfigBean.ConfigData getConfig(Context context) {
        ConfigBean.ConfigData configData = new ConfigBean.ConfigData();
        String config = (String) SharedPreferencesUtils.getParam(context, "config", "");
        if (config != null) {
            configData = (ConfigBean.ConfigData) JsonUtils.toBean(config, ConfigBean.ConfigData.class);
        }
        return configData;
    }

    /**
     * Reads the JSON stored under "mapBean"; with nothing stored it returns the default MapBean.
     */
    public static MapBean getMapBean(Context context){
        MapBean mapBean=new MapBean();
        String config = (String) SharedPreferencesUtils.getParam(context, "mapBean", "");
        if (config != null && !config.equals("")) {
            mapBean = (MapBean) JsonUtils.toBean(config, MapBean.class);
        }
        return mapBean;
    }

}
