/*
 * Plain holder for an image path, name and timestamp plus three extra strings with getters and
 * setters. Equality and hashing both ignore the case of path, so entries that differ only in case
 * collapse into one in hash-based collections.
 */
package com.obnorel.bean;

import java.util.Locale;

/**
 * Image record. Only path takes part in equals() and hashCode().
 */
public class Image{

    public String path;
    String pathFirst;

    String pathScend;

    public String name;
    public long time;

    String path_byte;

    public String getPath_byte() {
        return path_byte;
    }

    public void setPath_byte(String path_byte) {
        this.path_byte = path_byte;
    }

    public String getPathFirst() {
        return pathFirst;
    }

    public void setPathFirst(String pathFirst) {
        this.pathFirst = pathFirst;
    }

    public String getPathScend() {
        return pathScend;
    }

    public void setPathScend(String pathScend) {
        this.pathScend = pathScend;
    }

    public Image() {
        super();
    }

    public Image(String path, String name, long time){
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        try {
            Image other = (Image) o;
            return this.path.equalsIgnoreCase(other.path);
        }catch (ClassCastException e){
            e.printStackTrace();
        }
        // Reached only when the cast throws, that is for a non-Image argument, so the result is
        // Object identity and therefore false.
        return super.equals(o);
    }

    // 与equals一致：忽略大小写
    @Override
    public int hashCode() {
        // For example "IMG.JPG" and "img.jpg" both hash as "img.jpg"; Locale.ROOT keeps the
        // lower-casing independent of the device locale.
        return path == null ? 0 : path.toLowerCase(Locale.ROOT).hashCode();
    }
}
