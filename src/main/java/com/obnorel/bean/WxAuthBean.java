/*
 * Holds the token reply's access_token and openid, with the nested WxInfo holding the userinfo
 * reply's fields; all are plain strings with getters and setters.
 */
package com.obnorel.bean;

/**
 * WeChat OAuth access_token reply {access_token, openid}; WxInfo is the userinfo reply {nickname, headimgurl, sex}.
 */
public class WxAuthBean {
    private String access_token;
    private String openid;

    /**
     * Static nested, so a WxInfo is built and filled on its own and holds no link to any
     * WxAuthBean.
     */
    public static class WxInfo {
        private String nickname;
        private String headimgurl;
        /**
         * A string like every other field here, read as it comes with no conversion.
         */
        private String sex;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
