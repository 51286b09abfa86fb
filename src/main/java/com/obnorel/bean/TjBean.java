/*
 * Models a paged post-list reply in three levels: the bean holds status, info and a TjData, TjData
 * holds the page count and the list of Tj posts, and each Tj holds one post's author fields, text,
 * image URLs and time. Every accessor only reads or writes its field. When OkHttpClientManager
 * parses into this type with Gson, fields bind by their names, so the snake_case names must stay
 * as they are.
 */
package com.obnorel.bean;

import java.util.List;

/**
 * Reply of /discover/rec and /discover/follow: data{pages, list[post]}.
 */
public class TjBean {
    /**
     * Starts as "" rather than null; Gson builds the object through the no-argument constructor,
     * so a reply without this key keeps "".
     */
    String status = "";
    String info = "";
    /**
     * Created eagerly so getData() is not null before a reply is parsed.
     */
    private TjData data = new TjData();

    public static class TjData {
        private String pages;
        /**
         * Null until set; a reply without a list leaves it null, so callers check it before
         * iterating.
         */
        private List<Tj> list;

        public String getPages() {
            return pages;
        }

        public void setPages(String pages) {
            this.pages = pages;
        }

        public List<Tj> getList() {
            return list;
        }

        public void setList(List<Tj> list) {
            this.list = list;
        }
    }

    public static class Tj {
        private String id;
        private String uid_nickname;
        private String uid_head_img_url;
        private String uid_intro;
        private String uid_sex;
        private String content;
        /**
         * Stays null when the reply has no imgs key, so a post without images may give null rather
         * than an empty list.
         */
        private List<String> imgs;
        private String time_dur;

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

        public String getUid_intro() {
            return uid_intro;
        }

        public void setUid_intro(String uid_intro) {
            this.uid_intro = uid_intro;
        }

        public String getUid_sex() {
            return uid_sex;
        }

        public void setUid_sex(String uid_sex) {
            this.uid_sex = uid_sex;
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

        public String getTime_dur() {
            return time_dur;
        }

        public void setTime_dur(String time_dur) {
            this.time_dur = time_dur;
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

    public TjData getData() {
        return data;
    }

    public void setData(TjData data) {
        this.data = data;
    }
}
