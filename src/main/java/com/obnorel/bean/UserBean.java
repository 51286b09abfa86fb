/*
 * Models the user reply as status, info and one LoginData that holds the signed-in user's token,
 * ids, profile fields and settings, all as strings. Accessors only read or write their fields with
 * no checks. When OkHttpClientManager parses into this type with Gson, fields bind by name, so the
 * snake_case names must match the reply's keys.
 */
package com.obnorel.bean;

/**
 * Reply of the sign-in and profile endpoints: data{the signed-in user}; LoginData is also kept in the preferences.
 */
public class UserBean {
    /**
     * Package-private with "" as the start value; a reply that lacks the key leaves "", so an
     * absent status and an empty one look alike.
     */
    String status = "";
    String info = "";
    /**
     * Created eagerly so getData() returns an object even before any reply is parsed; all its
     * fields are null then.
     */
    private LoginData data = new LoginData();

    public static class LoginData {
        /**
         * Held as a plain string with no expiry or check; null until a reply or setter fills it.
         */
        private String token;
        private String uid;
        private String tel;
        private String nickname;
        private String head_img_url;
        /**
         * Stored as a string, as are rank, notice_type and is_bind_wx, so code that reads them
         * compares strings rather than numbers.
         */
        private String sex;
        /**
         * Kept as the raw string from the reply; no date parsing happens here.
         */
        private String birthday;
        private String intro;
        private String pca;
        /**
         * prov_id, city_id and area_id are kept apart from pca; setting one does not update the
         * others.
         */
        private String prov_id;
        private String city_id;
        private String area_id;
        private String rank;
        private String notice_type;
        private String is_bind_wx;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHead_img_url() {
            return head_img_url;
        }

        public void setHead_img_url(String head_img_url) {
            this.head_img_url = head_img_url;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getPca() {
            return pca;
        }

        public void setPca(String pca) {
            this.pca = pca;
        }

        public String getProv_id() {
            return prov_id;
        }

        public void setProv_id(String prov_id) {
            this.prov_id = prov_id;
        }

        public String getCity_id() {
            return city_id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getNotice_type() {
            return notice_type;
        }

        public void setNotice_type(String notice_type) {
            this.notice_type = notice_type;
        }

        public String getIs_bind_wx() {
            return is_bind_wx;
        }

        public void setIs_bind_wx(String is_bind_wx) {
            this.is_bind_wx = is_bind_wx;
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public LoginData getData() {
        return data;
    }

    public void setData(LoginData data) {
        this.data = data;
    }
}
