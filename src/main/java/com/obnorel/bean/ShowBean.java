/*
 * Carries the four share fields as plain strings through getters and setters, with no checks or
 * conversion; each stays null until its setter runs, so a reader must handle null.
 */
package com.obnorel.bean;

/**
 * Share request from the web page {title, desc, link, image}.
 */
public class ShowBean {
    private String title;
    private String desc;
    private String link;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
