/*
 * Holds a company's id, website and description, and lazily loads its contact list through the
 * DaoSession that greenDAO attaches with __setDaoSession. On first use, getContacts asks
 * CompanyContactDao for the contacts belonging to this id and caches the list. resetContacts drops
 * the cache so the next call queries again. Writing new contacts to the database does not refresh
 * a list that is already cached.
 */
package com.caltenex.huihua.entity;

import com.caltenex.huihua.dao.CompanyContactDao;
import com.caltenex.huihua.dao.DaoSession;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * greenDAO entity; the company shown on the about screen, with its contacts.
 */
public class Company {
    private String id;
    private String website;
    private String desc;

    /** To-many relationship, resolved on first access (and after reset). */
    private List<CompanyContact> contacts;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    public Company() {
    }

    public Company(String id, String website, String desc) {
        this.id = id;
        this.website = website;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<CompanyContact> getContacts() {
        if (contacts == null) {
            // The session is copied to a local so that the null check and the DAO lookup use the
            // same reference.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // An entity built with new and never loaded or inserted through a session has no
                // session and cannot resolve its contacts.
                throw new DaoException("Entity is detached from DAO context");
            }
            CompanyContactDao targetDao = daoSession.getCompanyContactDao();
            // The query runs outside the lock. If two threads both query, only the first result is
            // stored, and both callers get that stored list.
            List<CompanyContact> contactsNew = targetDao._queryCompany_Contacts(id);
            synchronized (this) {
                if (contacts == null) {
                    contacts = contactsNew;
                }
            }
        }
        return contacts;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetContacts() {
        contacts = null;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
