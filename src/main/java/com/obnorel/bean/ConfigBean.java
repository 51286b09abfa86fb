/*
 * Maps the app configuration reply. A status/info envelope wraps data with two parts: WebData, a
 * set of web page URLs each held in its own String field, and AppNotice, a title and URL pair.
 * data, h5_url and app_notice all start as empty objects, so getData().getH5_url() and
 * getData().getApp_notice() can be chained on a new instance. Each URL field stays null unless
 * set.
 */
package com.obnorel.bean;

/**
 * Reply of /index/get_config: data{h5_url{web page URLs by key}, app_notice{title, url}}.
 */
public class ConfigBean {
    /**
     * status and info start as empty strings and have package access.
     */
    String status = "";
    String info = "";
    /**
     * Starts as an empty ConfigData, so getData() is not null on a new instance.
     */
    private ConfigData data = new ConfigData();

    public static class ConfigData {
        /**
         * Default empty WebData; when h5_url is never set, every URL getter returns null instead
         * of throwing.
         */
        private WebData h5_url = new WebData();
        /**
         * Default empty AppNotice, so the title and url getters return null rather than failing on
         * a missing object.
         */
        private AppNotice app_notice = new AppNotice();

        public WebData getH5_url() {
            return h5_url;
        }

        public void setH5_url(WebData h5_url) {
            this.h5_url = h5_url;
        }

        public AppNotice getApp_notice() {
            return app_notice;
        }

        public void setApp_notice(AppNotice app_notice) {
            this.app_notice = app_notice;
        }
    }

    /**
     * Eleven String fields, one URL per key. A page opened from one of these getters gets null
     * when that key was never set.
     */
    public static class WebData {
        private String us;
        private String usesta;
        private String up;
        private String vip;
        private String wallet;
        private String tc;
        private String tasks;
        private String share;
        private String mall;
        private String city;
        private String cad;

        public String getUs() {
            return us;
        }

        public void setUs(String us) {
            this.us = us;
        }

        public String getUsesta() {
            return usesta;
        }

        public void setUsesta(String usesta) {
            this.usesta = usesta;
        }

        public String getUp() {
            return up;
        }

        public void setUp(String up) {
            this.up = up;
        }

        public String getVip() {
            return vip;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        public String getWallet() {
            return wallet;
        }

        public void setWallet(String wallet) {
            this.wallet = wallet;
        }

        public String getTc() {
            return tc;
        }

        public void setTc(String tc) {
            this.tc = tc;
        }

        public String getTasks() {
            return tasks;
        }

        public void setTasks(String tasks) {
            this.tasks = tasks;
        }

        public String getShare() {
            return share;
        }

        public void setShare(String share) {
            this.share = share;
        }

        public String getMall() {
            return mall;
        }

        public void setMall(String mall) {
            this.mall = mall;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCad() {
            return cad;
        }

        public void setCad(String cad) {
            this.cad = cad;
        }
    }

    /**
     * A title and a URL; both null until set.
     */
    public static class AppNotice {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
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
    public ConfigData getData() {
        return data;
    }

    public void setData(ConfigData data) {
        this.data = data;
    }
}
