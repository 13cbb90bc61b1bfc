/*
 * One reward of an ad as a greenDAO entity, tied to its ad by adId; the all-field constructor
 * serves row loading and the setters change single columns.
 */
package com.caltenex.huihua.entity;

/**
 * greenDAO entity; the rewards of one ad (Ad.getRewards). Which reward tp means what depends on
 * the ad tp: for a download ad 0 is the download reward and 1 the open reward, for a content ad
 * 0 is the look reward and 1 the share reward.
 */
public class Reward {
    private Long id;
    private String adId;
    /**
     * tp is read together with the ad's own tp, as the class comment lays out; 0 and 1 are the
     * only values named there.
     */
    private Integer tp;
    private Long price;
    /**
     * Boxed Boolean, so completed can be null when it is unknown, and a caller that unboxes it
     * gets a NullPointerException in that case.
     */
    private Boolean completed;

    public Reward() {
    }

    public Reward(Long id, String adId, Integer tp, Long price, Boolean completed) {
        this.id = id;
        this.adId = adId;
        this.tp = tp;
        this.price = price;
        this.completed = completed;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public Integer getTp() {
        return tp;
    }

    public void setTp(Integer tp) {
        this.tp = tp;
    }

    public Long getPrice() {
        return price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }
}
