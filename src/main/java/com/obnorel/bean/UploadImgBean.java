/*
 * Holds one image's local path, uploaded key and grid position, plus the nested showImage tile
 * state; all members are plain fields with getters and setters and no logic.
 */
package com.obnorel.bean;

/**
 * One image upload (local path, object key); showImage is a tile of the image grid (imageUrl "" is the add tile).
 */
public class UploadImgBean {
    private String localUrl;
    private String uploadUrl;
    /**
     * An int, so it reads 0 until set, which is also a valid first index.
     */
    private int position;

    public static class showImage {
        private String imageUrl = "";
        /**
         * False by default; only setFail changes it.
         */
        private boolean fail;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public boolean isFail() {
            return fail;
        }

        public void setFail(boolean fail) {
            this.fail = fail;
        }
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
