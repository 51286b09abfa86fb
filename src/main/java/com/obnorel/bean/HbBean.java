/*
 * Maps the reply that returns packets around the user. A status/info envelope wraps Hb, which
 * splits packets into two lists, HbData and HistoryData, and adds radius and three status fields,
 * all as Strings. HbData is Serializable so a single packet can be passed to another screen inside
 * an Intent. The two entry types name their user fields differently: u_* in HbData, uid_* in
 * HistoryData. data starts non-null, while both lists start as null.
 */
package com.obnorel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /rp/get_rps: data{list[packet not yet grabbed], history[grabbed], radius, get_rp_status, need_notice, need_send_money}.
 * HbData also carries a packet to the detail screen (Intent extra "hbData").
 */
public class HbBean {
    /**
     * status and info start as empty strings and have package access.
     */
    String status = "";
    String info = "";
    /**
     * Starts as an empty Hb, so getData() is not null on a new instance.
     */
    private Hb data = new Hb();

    public static class Hb {
        /**
         * list and history have no default; each is null until set, so check both before
         * iterating.
         */
        private List<HbData> list;
        private List<HistoryData> history;
        /**
         * Radius as a String; parse it before use as a distance.
         */
        private String radius;
        /**
         * get_rp_status, need_notice and need_send_money are Strings, so any test on them is a
         * text comparison.
         */
        private String get_rp_status;
        private String need_notice;
        private String need_send_money;

        public List<HbData> getList() {
            return list;
        }

        public void setList(List<HbData> list) {
            this.list = list;
        }

        public List<HistoryData> getHistory() {
            return history;
        }

        public void setHistory(List<HistoryData> history) {
            this.history = history;
        }

        public String getRadius() {
            return radius;
        }

        public void setRadius(String radius) {
            this.radius = radius;
        }

        public String getGet_rp_status() {
            return get_rp_status;
        }

        public void setGet_rp_status(String get_rp_status) {
            this.get_rp_status = get_rp_status;
        }

        public String getNeed_notice() {
            return need_notice;
        }

        public void setNeed_notice(String need_notice) {
            this.need_notice = need_notice;
        }

        public String getNeed_send_money() {
            return need_send_money;
        }

        public void setNeed_send_money(String need_send_money) {
            this.need_send_money = need_send_money;
        }
    }

    /**
     * Serializable so it can be put into an Intent as an extra. Every field is a String or an int,
     * so Java serialization handles the whole object.
     */
    public static class HbData implements Serializable {
        private String id;
        private String uid;
        private String u_nickname;
        private String u_head_img_url;
        /**
         * Kept as cotent, and the accessors share that spelling; HistoryData uses content.
         */
        private String cotent;
        /**
         * is_official and is_self are flags held as Strings.
         */
        private String is_official;
        private String is_self;
        /**
         * Coordinates are Strings and must be parsed before map use.
         */
        private String lat;
        private String lng;
        /**
         * An int, so it is 0 when never set, which cannot be told apart from the first row.
         */
        private int position;
        /**
         * A String with no default, so it is null until set.
         */
        private String fromWhich;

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

        public String getU_nickname() {
            return u_nickname;
        }

        public void setU_nickname(String u_nickname) {
            this.u_nickname = u_nickname;
        }

        public String getU_head_img_url() {
            return u_head_img_url;
        }

        public void setU_head_img_url(String u_head_img_url) {
            this.u_head_img_url = u_head_img_url;
        }

        public String getCotent() {
            return cotent;
        }

        public void setCotent(String cotent) {
            this.cotent = cotent;
        }

        public String getIs_official() {
            return is_official;
        }

        public void setIs_official(String is_official) {
            this.is_official = is_official;
        }

        public String getIs_self() {
            return is_self;
        }

        public void setIs_self(String is_self) {
            this.is_self = is_self;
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

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getFromWhich() {
            return fromWhich;
        }

        public void setFromWhich(String fromWhich) {
            this.fromWhich = fromWhich;
        }
    }

    /**
     * A grabbed packet. Unlike HbData it does not implement Serializable, so it cannot be put into
     * an Intent the same way. It adds uid_intro and an image list.
     */
    public static class HistoryData {
        private String id;
        private String uid;
        private String uid_nickname;
        private String uid_head_img_url;
        private String uid_intro;
        private String content;
        /**
         * Image URLs as Strings; null until set, so check it before taking the first image.
         */
        private List<String> imgs;
        /**
         * is_self is a flag held as a String.
         */
        private String is_self;
        private String lat;
        private String lng;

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

        public String getUid_intro() {
            return uid_intro;
        }

        public void setUid_intro(String uid_intro) {
            this.uid_intro = uid_intro;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public String getIs_self() {
            return is_self;
        }

        public void setIs_self(String is_self) {
            this.is_self = is_self;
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

    /**
     * Non-null on a new instance, because of the default above.
     */
    public Hb getData() {
        return data;
    }

    public void setData(Hb data) {
        this.data = data;
    }
}
