/*
 * Holds the two lists one fetch returns, the ads and the often used apps, through plain getters
 * and setters; either list stays null until it is set.
 */
package com.caltenex.huihua.entity;

import java.util.List;

/**
 * Result of FetchEarnMoneyNowCmd: the ads and the often used apps (JSON keys ads, oas).
 */
public class EarnMoneyNow {
    private List<Ad> ads;
    private List<OftenApp> oas;

    public List<Ad> getAds() {
        return ads;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }

    public List<OftenApp> getOas() {
        return oas;
    }

    public void setOas(List<OftenApp> oas) {
        this.oas = oas;
    }
}
