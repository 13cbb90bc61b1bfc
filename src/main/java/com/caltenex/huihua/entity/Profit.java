/*
 * Stores a set of profit amounts under a String id as a greenDAO entity, with delete, update and
 * refresh forwarded to the ProfitDao attached by __setDaoSession. Every amount is a boxed Long, so
 * a record built with the no-arg or id-only constructor has all amounts null until set or
 * refreshed. There are no relations, so nothing here loads lazily.
 */
package com.caltenex.huihua.entity;

import com.caltenex.huihua.dao.DaoSession;
import com.caltenex.huihua.dao.ProfitDao;

import de.greenrobot.dao.DaoException;

/**
 * Nothing here keeps totalProfit, balance or the per-source amounts consistent with one another;
 * each is stored as given.
 */
public class Profit {
    private String id;

    private Long totalProfit;

    private Long balance;

    /* 今日收益 */
    private Long todayProfit;

    /* 左滑收益 */
    private Long leftProfit;

    /* 右滑收益 */
    private Long rightProfit;

    /* 邀请收益 */
    private Long inviteProfit;

    /* 下载收益 */
    private Long downloadProfit;

    /* 新任务收益 */
    private Long newTaskProfit;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient ProfitDao myDao;

    /**
     * Argument order follows the field order. Swapping two adjacent Long parameters still
     * compiles, so call sites need checking whenever a column is added.
     */
    public Profit(String id, Long totalProfit, Long balance, Long todayProfit,
            Long leftProfit, Long rightProfit, Long inviteProfit, Long downloadProfit,
            Long newTaskProfit) {
        this.id = id;
        this.totalProfit = totalProfit;
        this.balance = balance;
        this.todayProfit = todayProfit;
        this.leftProfit = leftProfit;
        this.rightProfit = rightProfit;
        this.inviteProfit = inviteProfit;
        this.downloadProfit = downloadProfit;
        this.newTaskProfit = newTaskProfit;
    }

    public Profit() {
    }

    public Profit(String id) {
        this.id = id;
    }

    /**
     * convenient call for {@link AbstractDao#delete(Object)}
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * convenient call for {@link AbstractDao#update(Object)}
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * convenient call for {@link AbstractDao#refresh(Object)}
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Overwrites this object's fields with the stored row, discarding changes made through
        // setters since the last update.
        myDao.refresh(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getProfitDao() : null;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Each getter returns the boxed value as stored, so it may be null, and unboxing it into a
     * long then throws NullPointerException.
     */
    public Long getTotalProfit() {
        return this.totalProfit;
    }

    public void setTotalProfit(Long totalProfit) {
        this.totalProfit = totalProfit;
    }

    public Long getBalance() {
        return this.balance;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    public Long getTodayProfit() {
        return this.todayProfit;
    }

    public void setTodayProfit(Long todayProfit) {
        this.todayProfit = todayProfit;
    }

    public Long getLeftProfit() {
        return this.leftProfit;
    }

    public void setLeftProfit(Long leftProfit) {
        this.leftProfit = leftProfit;
    }

    public Long getRightProfit() {
        return this.rightProfit;
    }

    public void setRightProfit(Long rightProfit) {
        this.rightProfit = rightProfit;
    }

    public Long getInviteProfit() {
        return this.inviteProfit;
    }

    public void setInviteProfit(Long inviteProfit) {
        this.inviteProfit = inviteProfit;
    }

    public Long getDownloadProfit() {
        return this.downloadProfit;
    }

    public void setDownloadProfit(Long downloadProfit) {
        this.downloadProfit = downloadProfit;
    }

    public Long getNewTaskProfit() {
        return this.newTaskProfit;
    }

    public void setNewTaskProfit(Long newTaskProfit) {
        this.newTaskProfit = newTaskProfit;
    }

}
