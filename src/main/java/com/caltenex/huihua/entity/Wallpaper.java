/*
 * Wallpaper as a greenDAO entity of an id and an icon address; no field refers to a setting, since
 * the link lives only in relation rows that hold this id.
 */
package com.caltenex.huihua.entity;

/**
 * greenDAO entity; linked to UserSetting through UserSettingWallpaperRelation.
 */
public class Wallpaper {
    private String id;
    private String iconUrl;

    public Wallpaper() {
    }

    public Wallpaper(String id, String iconUrl) {
        this.id = id;
        this.iconUrl = iconUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
