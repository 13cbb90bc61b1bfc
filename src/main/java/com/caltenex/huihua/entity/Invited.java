/*
 * Row of an invited user as a greenDAO entity. The no-argument and all-field constructors serve
 * the DAO when it loads rows, and the getters and setters read and change single columns. The DAO
 * hands each loaded object its session through __setDaoSession.
 */
package com.caltenex.huihua.entity;

import com.caltenex.huihua.dao.DaoSession;

/**
 * greenDAO entity; a user invited by me. mobile is NOT NULL in its table.
 */
public class Invited {
    private String id;
    private Long price;
    /**
     * ct and price are boxed Long, so a row with an empty column reads back as null rather than 0.
     */
    private Long ct;
    private String mobile;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    public Invited() {
    }

    public Invited(String id, Long price, Long ct, String mobile) {
        this.id = id;
        this.price = price;
        this.ct = ct;
        this.mobile = mobile;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getPrice() {
        return price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public Long getCt() {
        return ct;
    }

    public void setCt(Long ct) {
        this.ct = ct;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
