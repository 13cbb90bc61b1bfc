/*
 * A plain bean for one app's id, display title, package name and download URL, filled through
 * setters; AppListAdapter reads only the title.
 */
package com.caltenex.huihua.entity;

/**
 * An app of the demo screens (AppListActivity, AppDetailsActivity).
 */
public class AppInfo {
    /**
     * id is a primitive int, so an app whose id was never set reads as 0, not null.
     */
    private int id;
    private String title;
    private String packageName;
    private String downloadUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
