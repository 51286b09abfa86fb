/*
 * Builds the endpoint URL strings the app requests, with each static method returning a fixed path
 * joined to one shared base. The base comes from the obnorel.api.url system property, falling back
 * to a built-in default. Every path starts with a slash, so a base that ends in one would give a
 * doubled slash. Two methods instead build query URLs on a separate host that is read from
 * obnorel.wx.url on each call.
 */
package com.obnorel.api;

public class BaseAPI {

    /**
     * Read once when the class is initialized, so changing the system property afterwards changes
     * none of the URLs that depend on it.
     */
    public static final String URL = System.getProperty("obnorel.api.url", "https://api.redpacket-app.example/api");

    public static String getHxInfo() {
        // Plain concatenation: with base B this returns B + "/ud/get_info", and no method on this
        // base adds query parameters.
        return URL + "/ud/get_info";
    }

    //发送手机验证码
    public static String sednYzm() {
        return URL + "/sms/sendcode";
    }


    public static String config() {
        return URL + "/index/get_config";
    }

    public static String sendHb() {
        return URL + "/rp/send";
    }

    /**
     * xf and xfPay point at two different paths under /rp, renew_into and renew_ing, so they are
     * not interchangeable.
     */
    public static String xf() {
        return URL + "/rp/renew_into";
    }

    public static String xfPay() {
        return URL + "/rp/renew_ing";
    }

    /**
     * pay uses /pay/doit while payResult uses /pay/check on the same base.
     */
    public static String pay() {
        return URL + "/pay/doit";
    }


    public static String payResult() {
        return URL + "/pay/check";
    }

    //注册
    public static String confirmYzm() {
        return URL + "/user/reg";
    }

    //修改密码
    public static String changeOldPass() {
        return URL + "/ud/upwd";
    }

    //修改旧手机
    public static String confirmPhone() {
        return URL + "/ud/modi_tel";
    }

    public static String wx_login() {
        return URL + "/user/wx_login";
    }

    //登录
    public static String login() {
        return URL + "/user/login";
    }

    public static String putJpushId() {
        return URL + "/ud/bind_push_id";
    }

    public static String getHb() {
        return URL + "/rp/get_rps";
    }

    public static String getHbDetail() {
        return URL + "/rp/info";
    }

    public static String black() {
        return URL + "/uc/blocks_opt";
    }

    //举报
    public static String report() {
        return URL + "/uc/report";
    }


    public static String zan() {
        return URL + "/uc/zan_rp";
    }

    public static String collect() {
        return URL + "/uc/fav_rp";
    }

    //关注
    public static String gz() {
        return URL + "/uc/follow_opt";
    }

    //发表评论
    public static String sendComment() {
        return URL + "/comment/issue";
    }

    //获取评论列表
    public static String comment() {
        return URL + "/comment/get_comment";
    }

    //获取展开的回复列表
    public static String hfComment() {
        return URL + "/comment/get_sub_comment";
    }

    //删除评论或者回复
    public static String deleteComment() {
        return URL + "/comment/del";
    }

    //评论点赞
    public static String zanComment() {
        return URL + "/comment/zan";
    }

    public static String getHbRecord() {
        return URL + "/rp/records";
    }

    public static String slides() {
        return URL + "/user/slides";
    }


    //身份认证保存数据
    public static String postRegInfo() {
        return URL + "/ud/reginfo";
    }

    public static String changePass() {
        return URL + "/user/forget_upwd";
    }

    /**
     * Unlike URL, this host property is looked up on every call, so it can change at runtime; the
     * arguments are inserted verbatim in the order appid, secret, code, and grant_type is fixed to
     * authorization_code.
     */
    public static String getAccessToken(String code, String appID, String secret) {
        return System.getProperty("obnorel.wx.url", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=" + appID + "&secret=" + secret + "&code=" + code + "&grant_type=authorization_code";
    }

    /**
     * Uses the same host lookup as getAccessToken; the token and openid are appended verbatim as
     * the only two query parameters.
     */
    public static String getWxInfo(String access_token, String openid) {
        return System.getProperty("obnorel.wx.url", "https://api.weixin.qq.com") + "/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
    }

    public static String getMeInfo() {
        return URL + "/ud/index";
    }

    public static String getSetInfo() {
        return URL + "/ud/settings";
    }

    public static String changeNotification() {
        return URL + "/ud/notice_type";
    }

    public static String getPerInfo() {
        return URL + "/ud/info_init";
    }

    public static String potPerInfo() {
        return URL + "/ud/info";
    }

    public static String blackList() {
        return URL + "/uc/blocks";
    }

    public static String collectList() {
        return URL + "/uc/fav_rps";
    }

    public static String meGz() {
        return URL + "/uc/follow";
    }

    public static String sendPedack() {
        return URL + "/uc/mysend";
    }

    public static String getPedack() {
        return URL + "/uc/mygrab";
    }

    public static String getTj() {
        return URL + "/discover/rec";
    }

    public static String getGzDt() {
        return URL + "/discover/follow";
    }

    public static String getMessageDt() {
        return URL + "/discover/dynamic";
    }

    public static String nearPeople() {
        return URL + "/discover/near";
    }

    public static String personal() {
        return URL + "/uc/homepage";
    }

    public static String personalData() {
        return URL + "/uc/homepage_rps";
    }

    public static String gzMe() {
        return URL + "/uc/fans";
    }

    /**
     * unbindWx and bindWx differ only in the last path segment under /ud.
     */
    public static String unbindWx() {
        return URL + "/ud/unbind_wx";
    }

    public static String bindWx() {
        return URL + "/ud/bind_wx";
    }

}
