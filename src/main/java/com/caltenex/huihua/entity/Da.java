/*
 * A plain bean for the download part of an ad with six String fields: id, name, subtitle, iconUrl,
 * url and pack. They are filled in that order by the full constructor or one at a time through
 * setters. The empty constructor leaves every field null.
 */
package com.caltenex.huihua.entity;

/**
 * greenDAO entity; the download part of a download ad. url is the apk url and pack its package
 * name. The id is the owning ad's id.
 */
public class Da {
    private String id;
    private String name;
    private String subtitle;
    private String iconUrl;
    private String url;
    private String pack;

    public Da() {
    }

    /**
     * Every parameter is a String, so swapping url and pack, or name and subtitle, still compiles.
     * Positional callers must keep exactly the order id, name, subtitle, iconUrl, url, pack.
     */
    public Da(String id, String name, String subtitle, String iconUrl, String url, String pack) {
        this.id = id;
        this.name = name;
        this.subtitle = subtitle;
        this.iconUrl = iconUrl;
        this.url = url;
        this.pack = pack;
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

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }
}
