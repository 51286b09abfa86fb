/*
 * Maps the reply that lists the user's collected packets. A status/info envelope wraps a data
 * object with a page count and one Collect entry per packet. Every value is kept as a String,
 * including counts and coordinates, so callers parse numbers themselves. status, info and data
 * start non-null on a new instance, while the inner list has no default.
 */
package com.obnorel.bean;

import java.util.List;

/**
 * Reply of /uc/fav_rps: data{pages, list[collected packet]}.
 */
public class CollectBean {
    /**
     * Starts as an empty string rather than null. The field has package access, like info, so
     * classes in the bean package can read it directly.
     */
    String status = "";
    String info = "";
    /**
     * Starts as an empty CollectData, so getData() on a new instance is not null.
     */
    private CollectData data = new CollectData();

    public static class CollectData {
        /**
         * The page count arrives as a String and must be parsed before it is compared with a page
         * number.
         */
        private String pages;
        /**
         * No default; null until set.
         */
        private List<Collect> list;

        public String getPages() {
            return pages;
        }

        public void setPages(String pages) {
            this.pages = pages;
        }

        public List<Collect> getList() {
            return list;
        }

        public void setList(List<Collect> list) {
            this.list = list;
        }
    }

    /**
     * One collected packet: its id, the poster's uid, avatar and nickname, cover and text,
     * counters and position.
     */
    public static class Collect {
        private String rp_id;
        private String uid;
        private String head_img_url;
        /**
         * Kept as nickanme, and the accessors carry the same spelling, so renaming the field
         * changes the getter and setter callers use.
         */
        private String nickanme;
        private String cover;
        private String content;
        /**
         * hits, comment_num and zan_num are counts held as Strings.
         */
        private String hits;
        private String comment_num;
        private String zan_num;
        /**
         * Latitude and longitude are Strings too, and need parsing before any map use.
         */
        private String lat;
        private String lng;

        public String getRp_id() {
            return rp_id;
        }

        public void setRp_id(String rp_id) {
            this.rp_id = rp_id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getHead_img_url() {
            return head_img_url;
        }

        public void setHead_img_url(String head_img_url) {
            this.head_img_url = head_img_url;
        }

        public String getNickanme() {
            return nickanme;
        }

        public void setNickanme(String nickanme) {
            this.nickanme = nickanme;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getHits() {
            return hits;
        }

        public void setHits(String hits) {
            this.hits = hits;
        }

        public String getComment_num() {
            return comment_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public String getZan_num() {
            return zan_num;
        }

        public void setZan_num(String zan_num) {
            this.zan_num = zan_num;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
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

    public CollectData getData() {
        return data;
    }

    public void setData(CollectData data) {
        this.data = data;
    }
}
