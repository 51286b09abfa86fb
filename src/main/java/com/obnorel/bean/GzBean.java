/*
 * Maps both follow-list replies with one shared entry type. Gz holds two parallel sets of user
 * fields, uid_* and tid_*, each with an id, nickname, avatar, intro and sex. The endpoint decides
 * which set holds the other user, so a reader must pick the half that matches the call. The other
 * half may stay null. The envelope and data start non-null, while the list starts as null.
 */
package com.obnorel.bean;

import java.util.List;

/**
 * Reply of /uc/follow (tid_* is the followed user) and /uc/fans (uid_* is the fan): data{pages, list}.
 */
public class GzBean {
    /**
     * status and info start as empty strings and have package access.
     */
    String status = "";
    String info = "";
    /**
     * Starts as an empty GzData, so getData() is not null on a new instance.
     */
    private GzData data = new GzData();

    public static class GzData {
        /**
         * Page count as a String.
         */
        private String pages;
        /**
         * No default; null until set.
         */
        private List<Gz> list;

        public String getPages() {
            return pages;
        }

        public void setPages(String pages) {
            this.pages = pages;
        }

        public List<Gz> getList() {
            return list;
        }

        public void setList(List<Gz> list) {
            this.list = list;
        }
    }

    /**
     * Ten String fields in two groups of five, uid_* and tid_*, with the same shape on both sides.
     */
    public static class Gz {
        private String uid;
        private String uid_nickname;
        private String uid_head_img_url;
        private String uid_intro;
        /**
         * Sex is a String code, as is tid_sex below.
         */
        private String uid_sex;
        private String tid;
        private String tid_nickname;
        private String tid_head_img_url;
        private String tid_intro;
        /**
         * Null when this reply did not fill the tid_* group.
         */
        private String tid_sex;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUid_nickname() {
            return uid_nickname;
        }

        public void setUid_nickname(String uid_nickname) {
            this.uid_nickname = uid_nickname;
        }

        public String getUid_head_img_url() {
            return uid_head_img_url;
        }

        public void setUid_head_img_url(String uid_head_img_url) {
            this.uid_head_img_url = uid_head_img_url;
        }

        public String getUid_intro() {
            return uid_intro;
        }

        public void setUid_intro(String uid_intro) {
            this.uid_intro = uid_intro;
        }

        public String getUid_sex() {
            return uid_sex;
        }

        public void setUid_sex(String uid_sex) {
            this.uid_sex = uid_sex;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getTid_nickname() {
            return tid_nickname;
        }

        public void setTid_nickname(String tid_nickname) {
            this.tid_nickname = tid_nickname;
        }

        public String getTid_head_img_url() {
            return tid_head_img_url;
        }

        public void setTid_head_img_url(String tid_head_img_url) {
            this.tid_head_img_url = tid_head_img_url;
        }

        public String getTid_intro() {
            return tid_intro;
        }

        public void setTid_intro(String tid_intro) {
            this.tid_intro = tid_intro;
        }

        public String getTid_sex() {
            return tid_sex;
        }

        public void setTid_sex(String tid_sex) {
            this.tid_sex = tid_sex;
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

    /**
     * Non-null on a new instance, because of the default above.
     */
    public GzData getData() {
        return data;
    }

    public void setData(GzData data) {
        this.data = data;
    }
}
