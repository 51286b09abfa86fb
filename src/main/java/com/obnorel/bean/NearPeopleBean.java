/*
 * Models the nearby-users reply. NearPeopleData wraps only a list of NearPeople, and each entry
 * holds a user's id, nickname, avatar URL, sex, intro and distance, plus has_rp and rp_content.
 * There are no paging fields, so one reply is one whole list. Every value, including distance, is
 * a String and is parsed before any comparison or sort.
 */
package com.obnorel.bean;

import java.util.List;

/**
 * Reply of /discover/near: data{list[nearby user]}.
 */
public class NearPeopleBean {
    /**
     * Preset to "", so the getters give an empty string rather than null until set.
     */
    String status = "";
    String info = "";
    /**
     * Preset so getData() on a fresh bean is non-null, but the list inside it starts as null.
     */
    private NearPeopleData data = new NearPeopleData();

    public static class NearPeopleData {
        /**
         * Not preset: getList returns null until setList runs, so check it before iterating.
         */
        private List<NearPeople> list;

        public List<NearPeople> getList() {
            return list;
        }

        public void setList(List<NearPeople> list) {
            this.list = list;
        }
    }

    public static class NearPeople {
        private String uid;
        private String nickname;
        private String head_img_url;
        private String sex;
        private String intro;
        /**
         * distance is the string as received; sorting on it as text would order "10" before "9",
         * so parse it first.
         */
        private String distance;
        /**
         * has_rp and rp_content come as a pair, and rp_content has meaning only alongside has_rp.
         */
        private String has_rp;
        private String rp_content;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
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

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getHas_rp() {
            return has_rp;
        }

        public void setHas_rp(String has_rp) {
            this.has_rp = has_rp;
        }

        public String getRp_content() {
            return rp_content;
        }

        public void setRp_content(String rp_content) {
            this.rp_content = rp_content;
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

    public NearPeopleData getData() {
        return data;
    }

    public void setData(NearPeopleData data) {
        this.data = data;
    }
}
