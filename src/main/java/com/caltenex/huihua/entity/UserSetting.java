package com.caltenex.huihua.entity;

import com.caltenex.huihua.dao.DaoSession;
import com.caltenex.huihua.dao.UserSettingDao;
import com.caltenex.huihua.dao.UserSettingWallpaperRelationDao;
import com.caltenex.huihua.dao.WallpaperDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * greenDAO entity; wallpaper is many-to-many through USER_SETTING_WALLPAPER_RELATION, while
 * userSettingWallpaperRelationList holds the join rows themselves. The two caches are reset
 * separately.
 */
public class UserSetting {
    private String id;
    private Boolean lock;
    private Boolean notice;

    private List<Wallpaper> wallpaper;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient UserSettingDao myDao;

    public UserSetting(String id, Boolean lock, Boolean notice) {
        this.id = id;
        // lock and notice are Boolean, so they can be null and must be checked before unboxing.
        this.lock = lock;
        this.notice = notice;
    }

    public UserSetting() {
    }

    public UserSetting(String id) {
        this.id = id;
    }

    /**
     * To-many relationship through USER_SETTING_WALLPAPER_RELATION, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Wallpaper> getWallpaper() {
        if (wallpaper == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            WallpaperDao targetDao = daoSession.getWallpaperDao();
            // T is the alias greenDAO raw queries give the wallpaper table and K the join table;
            // id is bound to the ? placeholder rather than concatenated.
            List<Wallpaper> wallpaperNew = targetDao.queryRawCreate(" LEFT JOIN USER_SETTING_WALLPAPER_RELATION K ON T."
                    + WallpaperDao.Properties.Id.columnName + "=K."
                    + UserSettingWallpaperRelationDao.Properties.WallpaperId.columnName + " WHERE K."
                    + UserSettingWallpaperRelationDao.Properties.UserSettingId.columnName + "=?", id).list();
            // The query runs outside the lock; on a race the first list stored is kept and every
            // caller gets that one.
            synchronized (this) {
                if (wallpaper == null) {
                    wallpaper = wallpaperNew;
                }
            }
        }
        return wallpaper;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetWallpaper() {
        wallpaper = null;
    }

    /** Returns the cached relation without querying. */
    public List<Wallpaper> getRawWallpaper() {
        // Never queries and needs no session; returns null before the first load or after
        // resetWallpaper.
        return wallpaper;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    private List<UserSettingWallpaperRelation> userSettingWallpaperRelationList;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getLock() {
        return this.lock;
    }

    public void setLock(Boolean lock) {
        this.lock = lock;
    }

    public Boolean getNotice() {
        return this.notice;
    }

    public void setNotice(Boolean notice) {
        this.notice = notice;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<UserSettingWallpaperRelation> getUserSettingWallpaperRelationList() {
        if (userSettingWallpaperRelationList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserSettingWallpaperRelationDao targetDao = daoSession.getUserSettingWallpaperRelationDao();
            // Same lazy pattern as getWallpaper, but loads the join rows for this id.
            List<UserSettingWallpaperRelation> userSettingWallpaperRelationListNew = targetDao._queryUserSetting_UserSettingWallpaperRelationList(id);
            synchronized (this) {
                if (userSettingWallpaperRelationList == null) {
                    userSettingWallpaperRelationList = userSettingWallpaperRelationListNew;
                }
            }
        }
        return userSettingWallpaperRelationList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetUserSettingWallpaperRelationList() {
        userSettingWallpaperRelationList = null;
    }

    /**
     * convenient call for {@link AbstractDao#delete(Object)}
     */
    public void delete() {
        // A constructed UserSetting is detached and throws here until a session is set.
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
        myDao.refresh(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Null detaches; delete, update, refresh and both lazy loads then throw DaoException.
        myDao = daoSession != null ? daoSession.getUserSettingDao() : null;
    }
}
