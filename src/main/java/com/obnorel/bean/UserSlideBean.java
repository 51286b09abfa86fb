/*
 * Models the slides reply as status, info and a SlideData whose list holds image URL strings;
 * accessors have no logic.
 */
package com.obnorel.bean;

import java.util.List;

/**
 * Reply of /user/slides: data{list[image url]}.
 */
public class UserSlideBean {
    String status = "";
    String info = "";
    /**
     * Created eagerly so getData() is non-null, but its list stays null until set, so check it
     * before iterating.
     */
    private SlideData data = new SlideData();

    public static class SlideData {
        private List<String> list;

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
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

    public SlideData getData() {
        return data;
    }

    public void setData(SlideData data) {
        this.data = data;
    }
}
