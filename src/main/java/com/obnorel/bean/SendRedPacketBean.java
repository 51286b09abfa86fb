/*
 * Models the sent-packets and grabbed-packets replies. SendRedPacketData holds a Res page, with
 * pages and a list of sendPacket entries, plus four summary strings for money and counts. Each
 * sendPacket has its own status field, separate from the bean's outer status. All values,
 * coordinates included, are Strings, so callers parse them before any arithmetic or map use.
 */
package com.obnorel.bean;

import java.util.List;

/**
 * Reply of /uc/mysend and /uc/mygrab: data{res{pages, list[packet]}, send_rp_money, send_effect_num, get_rp_money, get_rp_stock}.
 */
public class SendRedPacketBean {
    /**
     * Package-private and preset to "", so getStatus and getInfo return an empty string, not null,
     * on a fresh bean.
     */
    String status = "";
    String info = "";
    /**
     * Preset so that getData() on a fresh bean is non-null, and getData().getRes() is too, because
     * res is preset in turn.
     */
    private SendRedPacketData data = new SendRedPacketData();

    public static class SendRedPacketData {
        /**
         * Only res is preset among the nested values; the four summary strings start as null.
         */
        private Res res = new Res();
        /**
         * send_rp_money, send_effect_num, get_rp_money and get_rp_stock are summary totals kept as
         * Strings; parse them before adding or comparing.
         */
        private String send_rp_money;
        private String send_effect_num;
        private String get_rp_money;
        private String get_rp_stock;

        public Res getRes() {
            return res;
        }

        public void setRes(Res res) {
            this.res = res;
        }

        public String getSend_rp_money() {
            return send_rp_money;
        }

        public void setSend_rp_money(String send_rp_money) {
            this.send_rp_money = send_rp_money;
        }

        public String getSend_effect_num() {
            return send_effect_num;
        }

        public void setSend_effect_num(String send_effect_num) {
            this.send_effect_num = send_effect_num;
        }

        public String getGet_rp_money() {
            return get_rp_money;
        }

        public void setGet_rp_money(String get_rp_money) {
            this.get_rp_money = get_rp_money;
        }

        public String getGet_rp_stock() {
            return get_rp_stock;
        }

        public void setGet_rp_stock(String get_rp_stock) {
            this.get_rp_stock = get_rp_stock;
        }
    }

    public static class Res {
        /**
         * pages is a String; parse it before comparing it with a page index.
         */
        private String pages;
        /**
         * Not preset: getList returns null until setList runs, so check it before iterating.
         */
        private List<sendPacket> list;

        public String getPages() {
            return pages;
        }

        public void setPages(String pages) {
            this.pages = pages;
        }

        public List<sendPacket> getList() {
            return list;
        }

        public void setList(List<sendPacket> list) {
            this.list = list;
        }
    }

    /**
     * One packet row. Its fields mirror the packet keys by name, and every one has a getter and
     * setter.
     */
    public static class sendPacket {
        private String rp_id;
        private String uid;
        /**
         * The field and its accessors are spelled nickanme, and that spelling is the member name
         * that must be used to read or set it.
         */
        private String nickanme;
        private String head_img_url;
        private String cover;
        private String content;
        /**
         * hits, comment_num and zan_num are counts as Strings, parsed before any arithmetic.
         */
        private String hits;
        private String comment_num;
        private String zan_num;
        /**
         * is_official and is_renew are flag strings; compare them with equals.
         */
        private String is_official;
        /**
         * stock is a String count, parsed before use.
         */
        private String stock;
        private String is_renew;
        /**
         * This status belongs to a single packet and is separate from the outer bean's status.
         */
        private String status;
        /**
         * lat and lng are Strings and have to be parsed to doubles before a map can use them; a
         * null or empty value would make that parse fail.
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

        public String getNickanme() {
            return nickanme;
        }

        public void setNickanme(String nickanme) {
            this.nickanme = nickanme;
        }

        public String getHead_img_url() {
            return head_img_url;
        }

        public void setHead_img_url(String head_img_url) {
            this.head_img_url = head_img_url;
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

        public String getIs_official() {
            return is_official;
        }

        public void setIs_official(String is_official) {
            this.is_official = is_official;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getIs_renew() {
            return is_renew;
        }

        public void setIs_renew(String is_renew) {
            this.is_renew = is_renew;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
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

    public SendRedPacketData getData() {
        return data;
    }

    public void setData(SendRedPacketData data) {
        this.data = data;
    }
}
