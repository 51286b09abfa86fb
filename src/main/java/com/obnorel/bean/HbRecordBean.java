/*
 * Models the grab-records reply. HbRecordData pairs one Rp summary of the packet with record_num
 * and a list of HbRecord entries, one entry per grab. Rp and HbRecord are declared directly in
 * HbRecordBean rather than inside HbRecordData, although only HbRecordData refers to them. All
 * amounts, counts and times are Strings. Every field has a setter, so the whole tree can be built
 * or replaced by hand.
 */
package com.obnorel.bean;

import java.util.List;

/**
 * Reply of /rp/records: data{rp{nickname, head_img_url, money, stock, get_str}, record_num, record[grab]}.
 */
public class HbRecordBean {
    /**
     * Both are preset to "", so their getters return an empty string, not null, until they are
     * set.
     */
    String status = "";
    String info = "";
    /**
     * Starts as an empty HbRecordData whose rp is also preset, so getData().getRp() on a fresh
     * bean needs no null check; calling setData(null) or setRp(null) removes that guarantee.
     */
    private HbRecordData data = new HbRecordData();

    public static class HbRecordData {
        private Rp rp = new Rp();
        /**
         * record_num is a separate String that nothing here derives from record.size(), so the two
         * can disagree.
         */
        private String record_num;
        /**
         * Not preset: getRecord returns null until setRecord runs, so callers check it before
         * iterating.
         */
        private List<HbRecord> record;

        public Rp getRp() {
            return rp;
        }

        public void setRp(Rp rp) {
            this.rp = rp;
        }

        public String getRecord_num() {
            return record_num;
        }

        public void setRecord_num(String record_num) {
            this.record_num = record_num;
        }

        public List<HbRecord> getRecord() {
            return record;
        }

        public void setRecord(List<HbRecord> record) {
            this.record = record;
        }
    }

    public static class Rp {
        private String nickname;
        private String head_img_url;
        private String money;
        /**
         * stock and money are kept as the strings received, with no check that they are
         * consistent.
         */
        private String stock;
        private String get_str;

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

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getGet_str() {
            return get_str;
        }

        public void setGet_str(String get_str) {
            this.get_str = get_str;
        }
    }

    public static class HbRecord {
        private String uid;
        private String nickname;
        private String head_img_url;
        private String money;
        private String c_time;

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

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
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

    public HbRecordData getData() {
        return data;
    }

    public void setData(HbRecordData data) {
        this.data = data;
    }
}
