/*
 * Groups ads into a download list and a content list; nothing here checks an Ad's tp against the
 * list that holds it.
 */
package com.caltenex.huihua.entity;

import java.util.List;

public class EarnMoneyAll {
    private List<Ad> downloadAds;
    private List<Ad> contentAds;

    public List<Ad> getDownloadAds() {
        return downloadAds;
    }

    public void setDownloadAds(List<Ad> downloadAds) {
        this.downloadAds = downloadAds;
    }

    public List<Ad> getContentAds() {
        return contentAds;
    }

    public void setContentAds(List<Ad> contentAds) {
        this.contentAds = contentAds;
    }
}
