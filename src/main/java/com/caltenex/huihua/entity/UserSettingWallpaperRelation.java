/*
 * Join row between a user setting and a wallpaper. Each object pairs one userSettingId with one
 * wallpaperId, so a setting with three wallpapers has three rows with the same userSettingId.
 */
package com.caltenex.huihua.entity;

/**
 * greenDAO entity; one row per wallpaper chosen for a UserSetting. id is left null on insert and
 * then takes the SQLite row id.
 */
public class UserSettingWallpaperRelation {
    private Long id;
    private String userSettingId;
    /**
     * wallpaperId holds the id of a Wallpaper, matching Wallpaper.getId.
     */
    private String wallpaperId;

    public UserSettingWallpaperRelation() {
    }

    public UserSettingWallpaperRelation(Long id, String userSettingId, String wallpaperId) {
        this.id = id;
        this.userSettingId = userSettingId;
        this.wallpaperId = wallpaperId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserSettingId() {
        return userSettingId;
    }

    public void setUserSettingId(String userSettingId) {
        this.userSettingId = userSettingId;
    }

    public String getWallpaperId() {
        return wallpaperId;
    }

    public void setWallpaperId(String wallpaperId) {
        this.wallpaperId = wallpaperId;
    }
}
