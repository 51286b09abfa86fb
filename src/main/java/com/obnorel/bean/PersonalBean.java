/*
 * Models the homepage replies. PersonalData combines one PersonalInfo profile, a visit list of
 * recent visitors, a pages string and a list of packet entries. The class names visitData and
 * listData are lower-case as they stand, and the getters and setters use those names. user is
 * preset, but visit and list start as null, so a reply that fills only the profile, or only the
 * packet page, still leaves getUser() usable. Every value is a String, including money totals and
 * counts.
 */
package com.obnorel.bean;

import java.util.List;

/**
 * Reply of /uc/homepage and /uc/homepage_rps: data{user, visit[visitor], pages, list[packet]}.
 */
public class PersonalBean {
    /**
     * Preset to "", so getStatus and getInfo return an empty string, not null, until set.
     */
    String status = "";
    String info = "";
    /**
     * Preset so getData() on a fresh bean is non-null; getData().getUser() is also non-null
     * because user is preset in PersonalData.
     */
    private PersonalData data = new PersonalData();

    public static class PersonalData {
        /**
         * Only user is preset; calling setUser(null) would make getUser() return null again.
         */
        private PersonalInfo user = new PersonalInfo();
        /**
         * Not preset: getVisit returns null until setVisit runs.
         */
        private List<visitData> visit;
        /**
         * pages is a String; parse it before comparing it with a page index.
         */
        private String pages;
        /**
         * Not preset: getList returns null until setList runs, so check it before iterating.
         */
        private List<listData> list;

        public PersonalInfo getUser() {
            return user;
        }

        public void setUser(PersonalInfo user) {
            this.user = user;
        }

        public List<visitData> getVisit() {
            return visit;
        }

        public void setVisit(List<visitData> visit) {
            this.visit = visit;
        }

        public String getPages() {
            return pages;
        }

        public void setPages(String pages) {
            this.pages = pages;
        }

        public List<listData> getList() {
            return list;
        }

        public void setList(List<listData> list) {
            this.list = list;
        }
    }

    public static class PersonalInfo {
        private String uid;
        private String nickname;
        private String head_img_url;
        private String intro;
        private String hits;
        /**
         * send_rp_money and get_rp_money are money totals kept as Strings; parse them before
         * adding or comparing.
         */
        private String send_rp_money;
        private String get_rp_money;
        /**
         * is_self and is_follow are flag strings; compare them with equals.
         */
        private String is_self;
        private String is_follow;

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

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getHits() {
            return hits;
        }

        public void setHits(String hits) {
            this.hits = hits;
        }

        public String getSend_rp_money() {
            return send_rp_money;
        }

        public void setSend_rp_money(String send_rp_money) {
            this.send_rp_money = send_rp_money;
        }

        public String getGet_rp_money() {
            return get_rp_money;
        }

        public void setGet_rp_money(String get_rp_money) {
            this.get_rp_money = get_rp_money;
        }

        public String getIs_self() {
            return is_self;
        }

        public void setIs_self(String is_self) {
            this.is_self = is_self;
        }

        public String getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(String is_follow) {
            this.is_follow = is_follow;
        }
    }

    /**
     * Each visitor entry carries only an id and an avatar URL, with no nickname.
     */
    public static class visitData {
        private String uid;
        private String head_img_url;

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
    }

    /**
     * One packet entry in the paged list; rp_id identifies the packet.
     */
    public static class listData {
        private String rp_id;
        private String cover;
        /**
         * month and day are separate strings with no year, so entries cannot be fully dated from
         * these fields alone.
         */
        private String month;
        private String day;
        private String content;
        /**
         * hits, comment_num and zan_num are counts as Strings.
         */
        private String hits;
        private String comment_num;
        private String zan_num;

        public String getRp_id() {
            return rp_id;
        }

        public void setRp_id(String rp_id) {
            this.rp_id = rp_id;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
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

    public PersonalData getData() {
        return data;
    }

    public void setData(PersonalData data) {
        this.data = data;
    }
}
