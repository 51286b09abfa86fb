/*
 * Holds one parsed red-packet detail reply. An outer status and info pair wraps a single HbDetail
 * object whose fields mirror the reply's keys by name. Every value is a String, including counts
 * and money, so callers parse a value before doing arithmetic on it. Most fields are read-only.
 * Only the like, favourite, follow and comment-count fields have setters, so a screen can change
 * them in place.
 */
package com.obnorel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of /rp/info: one red packet with its sender, what this user got from it and the user's
 * like, favourite and follow flags ("1" yes, "2" no).
 */
public class HbDetailBean {

    /**
     * Package-private and preset to the empty string, so getStatus and getInfo return "" rather
     * than null on a fresh bean.
     */
    String status = "";
    String info = "";
    /**
     * Preset to an empty HbDetail, so getData on a fresh bean returns an object with null fields
     * rather than returning null itself.
     */
    private HbDetail data = new HbDetail();

    public static class HbDetail {
        private String id;
        private String uid;
        private String u_nickname;
        private String u_head_img_url;
        private String content;
        /**
         * The only list in this class that starts as an empty ArrayList, so getImgs on a fresh
         * object can be iterated without a null check.
         */
        private List<String> imgs = new ArrayList<>();
        private String title;
        private String url;
        private String num;
        private String get_num;
        private String my_money;
        private String zan_num;
        /**
         * The three is_ flags hold the strings "1" or "2"; compare them with equals, not ==.
         */
        private String is_zan;
        private String is_fav;
        private String is_follow;
        private String is_self;
        private String comment_num;
        private String hits;
        private String c_time;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getU_nickname() {
            return u_nickname;
        }

        public String getU_head_img_url() {
            return u_head_img_url;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getNum() {
            return num;
        }

        public String getGet_num() {
            return get_num;
        }

        public String getMy_money() {
            return my_money;
        }

        public String getZan_num() {
            return zan_num;
        }

        /**
         * Setting zan_num leaves is_zan unchanged, so a caller that toggles a like updates both
         * itself.
         */
        public void setZan_num(String zan_num) {
            this.zan_num = zan_num;
        }

        public String getIs_zan() {
            return is_zan;
        }

        public void setIs_zan(String is_zan) {
            this.is_zan = is_zan;
        }

        public String getIs_fav() {
            return is_fav;
        }

        public void setIs_fav(String is_fav) {
            this.is_fav = is_fav;
        }

        public String getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(String is_follow) {
            this.is_follow = is_follow;
        }

        public String getIs_self() {
            return is_self;
        }

        public String getComment_num() {
            return comment_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public String getHits() {
            return hits;
        }

        public String getC_time() {
            return c_time;
        }
    }

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public HbDetail getData() {
        return data;
    }
}
