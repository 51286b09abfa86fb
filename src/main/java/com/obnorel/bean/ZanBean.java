/*
 * Response holder with status and info strings defaulting to "" and a ZanData object created up
 * front, whose fav_num, zan_num and opt values stay null Strings until set.
 */
package com.obnorel.bean;

public class ZanBean {

    String status = "";
    String info = "";
    /**
     * Non-null by default so getData() can be chained directly; only setData(null) makes it null.
     * Unlike SendCommentBean, this class is not Serializable.
     */
    private ZanData data = new ZanData();

    public static class ZanData {
        private String fav_num;
        private String zan_num;
        private String opt;

        public String getFav_num() {
            return fav_num;
        }

        public void setFav_num(String fav_num) {
            this.fav_num = fav_num;
        }

        public String getOpt() {
            return opt;
        }

        public void setOpt(String opt) {
            this.opt = opt;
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

    public ZanData getData() {
        return data;
    }

    public void setData(ZanData data) {
        this.data = data;
    }
}
