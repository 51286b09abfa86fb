/*
 * Models one page of the blocked-user list. HmdData carries the paging strings pages and count
 * plus a list of Hmd rows. Each Hmd row pairs uid with tid, and the tid_ fields beside tid give
 * that user's nickname and avatar URL. Every value is a String, so paging numbers are parsed
 * before use.
 */
package com.obnorel.bean;

import java.util.List;

/**
 * Reply of /uc/blocks (blacklist): data{pages, count, list[blocked user]}.
 */
public class HmdBean {
    /**
     * Preset to "", so getStatus and getInfo never return null on a fresh bean.
     */
    String status = "";
    String info = "";
    /**
     * Preset so that getData() on a fresh bean is non-null; pages, count and list inside it still
     * start as null.
     */
    private HmdData data = new HmdData();

    public static class HmdData {
        private String pages;
        private String count;
        /**
         * Not preset: getList returns null until setList runs, so an empty page and a missing list
         * must both be handled.
         */
        private List<Hmd> list;

        public String getPages() {
            return pages;
        }

        public void setPages(String pages) {
            this.pages = pages;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public List<Hmd> getList() {
            return list;
        }

        public void setList(List<Hmd> list) {
            this.list = list;
        }
    }

    public static class Hmd {
        private String uid;
        /**
         * The tid_ prefixed fields describe the user whose id is in tid, not the user in uid.
         */
        private String tid;
        private String tid_nickname;
        private String tid_head_img_url;
        private String c_time;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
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

        public String getC_time() {
            return c_time;
        }

        public void setC_time(String c_time) {
            this.c_time = c_time;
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

    public HmdData getData() {
        return data;
    }

    public void setData(HmdData data) {
        this.data = data;
    }
}
