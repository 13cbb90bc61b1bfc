/*
 * Models an ad record as a greenDAO entity, with keys daId and caId pointing at a Da and a Ca,
 * plus Reward rows found by this ad's id. Related objects load lazily through the DaoSession given
 * to __setDaoSession and are cached in fields. Each to-one cache is checked against a resolved
 * key, so changing an id forces a reload. When parceled, only the scalar fields travel, and the
 * receiving side reattaches to the default session so relations can load again.
 */
package com.caltenex.huihua.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.AdDao;
import com.caltenex.huihua.dao.CaDao;
import com.caltenex.huihua.dao.DaDao;
import com.caltenex.huihua.dao.DaoSession;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.dao.RewardDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class Ad implements Parcelable {

    public final static int TP_CONTENT = 1;

    public final static int TP_DOWNLOAD = 0;

    private String id;

    private String name;

    private Integer tp;

    private Integer status;

    private String url;

    private Long price;

    private Da da;
    private String daId;

    private Ca ca;
    private String caId;

    private List<Reward> rewards;

    /**
     * Key of the last Ca loaded or set; while null, the next getCa queries.
     */
    private String ca__resolvedKey;

    /**
     * Same role as ca__resolvedKey, for da and daId.
     */
    private String da__resolvedKey;

    /** Used for active entity operations. */
    private transient AdDao myDao;

    public Ad(String id, String name, Integer tp, Integer status, String url, Long price,
            String daId, String caId) {
        this.id = id;
        this.name = name;
        this.tp = tp;
        this.status = status;
        this.url = url;
        this.price = price;
        this.daId = daId;
        this.caId = caId;
    }

    public Ad() {
    }

    public Ad(String id) {
        this.id = id;
    }

    /**
     * Returns the cached Da even if daId changed after it was loaded. Only when nothing is cached
     * does it fall back to getDa, which throws if the entity is detached and a query is needed.
     */
    public Da getCacheDa() {
        return da == null ? getDa() : da;
    }

    /**
     * Clears only the cached object; da__resolvedKey and daId keep their values.
     */
    public synchronized void resetCacheDa() {
        da = null;
    }

    public Ca getCacheCa() {
        return ca == null ? getCa() : ca;
    }

    public synchronized void resetCacheCa() {
        ca = null;
    }


    /**
     * convenient call for {@link AbstractDao#delete(Object)}
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity built with a constructor must be
        // attached before delete, update or refresh.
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
     * A null session detaches the entity: delete, update, refresh and any relation getter that
     * needs to query then throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAdDao() : null;
    }

    public static final Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {

        public Ad[] newArray(int size) {
            return new Ad[size];
        }

        // Reads fields in exactly the order writeToParcel writes them. da, ca and rewards are not
        // carried and load again on first access.
        public Ad createFromParcel(Parcel in) {
            Ad ad = new Ad();

            ad.setId(in.readString());
            ad.setName(in.readString());
            ad.setTp(in.readInt());
            ad.setStatus(in.readInt());
            ad.setUrl(in.readString());
            ad.setPrice(in.readLong());
            ad.setDaId(in.readString());
            ad.setCaId(in.readString());
            ad.__setDaoSession(Db.getDefaultDaoSession(MyApp.context));

            return ad;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // tp, status and price are unboxed here, so each must be non-null or writing throws
        // NullPointerException.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.tp);
        dest.writeInt(this.status);
        dest.writeString(this.url);
        dest.writeLong(this.price);
        dest.writeString(this.daId);
        dest.writeString(this.caId);
    }

    /**
     * Session that getDa, getCa and getRewards use to reach the target DAOs; transient, so it is
     * not serialized with the entity.
     */
    private transient DaoSession daoSession;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTp() {
        return this.tp;
    }

    public void setTp(Integer tp) {
        this.tp = tp;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getPrice() {
        return this.price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public String getDaId() {
        return this.daId;
    }

    public void setDaId(String daId) {
        this.daId = daId;
    }

    public String getCaId() {
        return this.caId;
    }

    public void setCaId(String caId) {
        this.caId = caId;
    }

    /** To-one relationship, reloaded when daId changes. */
    public Da getDa() {
        String __key = this.daId;
        if (da__resolvedKey == null || da__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DaDao targetDao = daoSession.getDaDao();
            Da daNew = targetDao.load(__key);
            synchronized (this) {
                da = daNew;
                da__resolvedKey = __key;
            }
        }
        return da;
    }

    /**
     * Sets daId and da__resolvedKey to the given Da's id, so getDa returns it without querying;
     * null clears all three.
     */
    public void setDa(Da da) {
        synchronized (this) {
            this.da = da;
            daId = da == null ? null : da.getId();
            da__resolvedKey = daId;
        }
    }

    public Da getDaField() {
        return da;
    }

    /**
     * Sets the cache without touching daId or da__resolvedKey, so getDa returns it only while
     * those two still match.
     */
    public void setDaField(Da da) {
        this.da = da;
    }

    /** To-one relationship, reloaded when caId changes. */
    public Ca getCa() {
        String __key = this.caId;
        if (ca__resolvedKey == null || ca__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CaDao targetDao = daoSession.getCaDao();
            Ca caNew = targetDao.load(__key);
            synchronized (this) {
                ca = caNew;
                ca__resolvedKey = __key;
            }
        }
        return ca;
    }

    /**
     * Same as setDa, for Ca: caId and ca__resolvedKey follow the given object, and null clears
     * them.
     */
    public void setCa(Ca ca) {
        synchronized (this) {
            this.ca = ca;
            caId = ca == null ? null : ca.getId();
            ca__resolvedKey = caId;
        }
    }

    public Ca getCaField() {
        return ca;
    }

    public void setCaField(Ca ca) {
        this.ca = ca;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Reward> getRewards() {
        if (rewards == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RewardDao targetDao = daoSession.getRewardDao();
            List<Reward> rewardsNew = targetDao._queryAd_Rewards(id);
            synchronized (this) {
                if (rewards == null) {
                    rewards = rewardsNew;
                }
            }
        }
        return rewards;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetRewards() {
        rewards = null;
    }
}
