/*
 * Result of sending a comment: a status and an info string plus one SendCommentData describing the
 * comment, with every value carried as a String. The outer object is Serializable and starts with
 * empty strings and a fresh data object, so reading it before any setter runs yields no nulls at
 * the top level.
 */
package com.obnorel.bean;

import java.io.Serializable;

public class SendCommentBean implements Serializable {

    /**
     * Package-private with "" defaults, so getStatus() and getInfo() return an empty string rather
     * than null until set.
     */
    String status = "";
    String info = "";
    /**
     * Created eagerly so getData() is non-null by default; setData(null) is the only way it
     * becomes null.
     */
    private SendCommentData data = new SendCommentData();


    /**
     * Static nested class, so it can be built without an outer instance; its fields have no
     * defaults and stay null until set.
     */
    public static class SendCommentData {
        private String c_time;
        private String id;
        private String uid;
        private String uid_nickname;
        private String uid_head_img_url;
        private String content;

        /**
         * Numeric-looking values such as zan_num, comment_num and subnum are kept as text, so
         * callers must parse them before doing arithmetic.
         */
        private String zan_num;
        private String comment_num;
        /**
         * is_zan is a String as well, so checks on it compare text rather than a boolean.
         */
        private String is_zan;
        private String cid;
        private String rcuid;
        private String rcu_nickname;
        private String subnum;
        /**
         * sublist is typed as a single String, not a collection.
         */
        private String sublist;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getC_time() {
            return c_time;
        }

        public void setC_time(String c_time) {
            this.c_time = c_time;
        }

        public String getZan_num() {
            return zan_num;
        }

        public void setZan_num(String zan_num) {
            this.zan_num = zan_num;
        }

        public String getComment_num() {
            return comment_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public String getIs_zan() {
            return is_zan;
        }

        public void setIs_zan(String is_zan) {
            this.is_zan = is_zan;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getRcuid() {
            return rcuid;
        }

        public void setRcuid(String rcuid) {
            this.rcuid = rcuid;
        }

        public String getRcu_nickname() {
            return rcu_nickname;
        }

        public void setRcu_nickname(String rcu_nickname) {
            this.rcu_nickname = rcu_nickname;
        }

        public String getSubnum() {
            return subnum;
        }

        public void setSubnum(String subnum) {
            this.subnum = subnum;
        }

        public String getSublist() {
            return sublist;
        }

        public void setSublist(String sublist) {
            this.sublist = sublist;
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

    public SendCommentData getData() {
        return data;
    }

    public void setData(SendCommentData data) {
        this.data = data;
    }
}
