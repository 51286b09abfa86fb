/*
 * Maps the comment replies. A status/info envelope wraps data with a page count, a row holding the
 * parent comment, and a list of comments. Each comment can carry its own sub_list of the same
 * type, so replies nest inside replies. Counters and flags such as zan_num, is_zan and is_del are
 * Strings, so checks on them compare text, not numbers. data and row start as empty objects, while
 * the lists start as null.
 */
package com.obnorel.bean;

import java.util.List;

/**
 * Reply of /comment/get_comment and /comment/get_sub_comment: data{pages, row (the parent comment), list[comment]}.
 */
public class CommentBean {
    /**
     * status and info start as empty strings and have package access.
     */
    String status = "";
    String info = "";
    /**
     * Starts as an empty CommentData, so getData() on a new instance is not null.
     */
    private CommentData data = new CommentData();

    public static class CommentData {
        private String pages;
        /**
         * Starts as an empty rowData, so getRow() works even when a reply carries no parent
         * comment; its fields are then all null.
         */
        private rowData row = new rowData();
        /**
         * No default; null until set.
         */
        private List<comment> list;

        public String getPages() {
            return pages;
        }

        public void setPages(String pages) {
            this.pages = pages;
        }

        public rowData getRow() {
            return row;
        }

        public void setRow(rowData row) {
            this.row = row;
        }

        public List<comment> getList() {
            return list;
        }

        public void setList(List<comment> list) {
            this.list = list;
        }
    }

    /**
     * One comment, its lower-case class name kept as it stands. Beyond the fields of rowData it
     * adds rp_id, comment_num, rcuid_nickname and a nested sub_list.
     */
    public static class comment {
        private String id;
        private String rp_id;
        private String uid_nickname;
        private String uid_head_img_url;
        private String content;
        private String c_time;
        private String zan_num;
        /**
         * is_zan and is_del are flags held as Strings, so any test on them is a string comparison.
         */
        private String is_zan;
        private String is_del;
        /**
         * comment_num is a count held as a String.
         */
        private String comment_num;
        private String rcuid_nickname;
        /**
         * A list of the same type, so nesting can go to any depth. It is null when no sub-comments
         * were set, so check it before iterating.
         */
        private List<comment> sub_list;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRp_id() {
            return rp_id;
        }

        public void setRp_id(String rp_id) {
            this.rp_id = rp_id;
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

        public String getIs_zan() {
            return is_zan;
        }

        public void setIs_zan(String is_zan) {
            this.is_zan = is_zan;
        }

        public String getIs_del() {
            return is_del;
        }

        public void setIs_del(String is_del) {
            this.is_del = is_del;
        }

        public String getComment_num() {
            return comment_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public String getRcuid_nickname() {
            return rcuid_nickname;
        }

        public void setRcuid_nickname(String rcuid_nickname) {
            this.rcuid_nickname = rcuid_nickname;
        }

        public List<comment> getSub_list() {
            return sub_list;
        }

        public void setSub_list(List<comment> sub_list) {
            this.sub_list = sub_list;
        }
    }

    /**
     * The parent comment shown above a sub-comment list. It holds the same user, content, time,
     * zan and deletion fields as comment, without rp_id, comment_num, rcuid_nickname or sub_list.
     */
    public static class rowData {
        private String id;
        private String uid_nickname;
        private String uid_head_img_url;
        private String content;
        private String c_time;
        /**
         * zan_num and the flags below are Strings, as in comment.
         */
        private String zan_num;
        private String is_zan;
        private String is_del;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getIs_zan() {
            return is_zan;
        }

        public void setIs_zan(String is_zan) {
            this.is_zan = is_zan;
        }

        public String getIs_del() {
            return is_del;
        }

        public void setIs_del(String is_del) {
            this.is_del = is_del;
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
     * Never null on a new instance, because data has a default.
     */
    public CommentData getData() {
        return data;
    }

    public void setData(CommentData data) {
        this.data = data;
    }
}
