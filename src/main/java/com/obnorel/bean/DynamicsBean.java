/*
 * Maps the reply that lists activity entries. A status/info envelope wraps data with a page count
 * and a list of Dynamics. Each entry names a user through the tid_* fields, gives a type as both
 * type and typestr, a time_dur and a c_content text, and links a packet through rp_id and
 * rp_cover. Every field is a String. data starts non-null, while the list does not.
 */
package com.obnorel.bean;

import java.util.List;

/**
 * Reply of /discover/dynamic: data{pages, list[dynamic]}.
 */
public class DynamicsBean {
    /**
     * status and info start as empty strings and have package access.
     */
    String status = "";
    String info = "";
    /**
     * Starts as an empty DynamicsData, so getData() is not null on a new instance.
     */
    private DynamicsData data = new DynamicsData();

    public static class DynamicsData {
        /**
         * Page count as a String; parse it before comparing with a page number.
         */
        private String pages;
        /**
         * No default; null until set.
         */
        private List<Dynamics> list;

        public String getPages() {
            return pages;
        }

        public void setPages(String pages) {
            this.pages = pages;
        }

        public List<Dynamics> getList() {
            return list;
        }

        public void setList(List<Dynamics> list) {
            this.list = list;
        }
    }

    /**
     * One activity entry, built from user fields, type fields, timing, packet fields and text.
     */
    public static class Dynamics {
        private String tid;
        private String tid_nickname;
        private String tid_head_img_url;
        /**
         * type and typestr are kept side by side, both as Strings, so code that branches on type
         * compares strings.
         */
        private String type;
        private String typestr;
        private String time_dur;
        /**
         * rp_id and rp_cover point at a packet; both are null if the entry carries none.
         */
        private String rp_id;
        private String rp_cover;
        private String c_content;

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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTypestr() {
            return typestr;
        }

        public void setTypestr(String typestr) {
            this.typestr = typestr;
        }

        public String getTime_dur() {
            return time_dur;
        }

        public void setTime_dur(String time_dur) {
            this.time_dur = time_dur;
        }

        public String getRp_id() {
            return rp_id;
        }

        public void setRp_id(String rp_id) {
            this.rp_id = rp_id;
        }

        public String getRp_cover() {
            return rp_cover;
        }

        public void setRp_cover(String rp_cover) {
            this.rp_cover = rp_cover;
        }

        public String getC_content() {
            return c_content;
        }

        public void setC_content(String c_content) {
            this.c_content = c_content;
        }
    }

    /**
     * Starts as an empty string, not null.
     */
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

    public DynamicsData getData() {
        return data;
    }

    public void setData(DynamicsData data) {
        this.data = data;
    }
}
