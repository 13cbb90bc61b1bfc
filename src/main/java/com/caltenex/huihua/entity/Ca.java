/*
 * A plain bean with a String id, name and icon URL. The full constructor fills all three in field
 * order, and the empty one leaves them null for setters.
 */
package com.caltenex.huihua.entity;

/**
 * greenDAO entity; the content part of a content ad. The id is the owning ad's id.
 */
public class Ca {
    private String id;
    private String name;
    private String iconUrl;

    public Ca() {
    }

    public Ca(String id, String name, String iconUrl) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
