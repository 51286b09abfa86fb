/*
 * Carries the three String extras of one push message and is Serializable, so an instance can be
 * written with Java serialization.
 */
package com.obnorel.bean;

import java.io.Serializable;

/**
 * Extras of a push message {type ("1" a red packet), id, content}.
 */
public class JpushBean implements Serializable {
    /**
     * Compare type with equals; "1" is the only value named above.
     */
    private String type;
    private String id;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
