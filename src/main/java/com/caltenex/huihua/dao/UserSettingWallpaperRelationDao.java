/*
 * Stores link rows between a user setting and a wallpaper, each with an auto-assigned Long _id key
 * and two string ids. bindValues, readKey and readEntity convert between entities and rows with
 * the shared column order 0 _id, 1 USER_SETTING_ID, 2 WALLPAPER_ID. updateKeyAfterInsert copies
 * the database's new row id back into the entity.
 * _queryUserSetting_UserSettingWallpaperRelationList lists every link of one setting. It builds
 * its parameterised query once per DAO and reuses it on each call.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.UserSettingWallpaperRelation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "USER_SETTING_WALLPAPER_RELATION".
 * UserSetting.getWallpaper joins this table by name, so TABLENAME and the column names must stay as they are.
*/
public class UserSettingWallpaperRelationDao extends AbstractDao<UserSettingWallpaperRelation, Long> {

    public static final String TABLENAME = "USER_SETTING_WALLPAPER_RELATION";

    /**
     * Properties of entity UserSettingWallpaperRelation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is a lowercase _id declared INTEGER PRIMARY KEY, so SQLite fills it with
         * the rowid when a row is inserted with a NULL id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserSettingId = new Property(1, String.class, "userSettingId", false, "USER_SETTING_ID");
        public final static Property WallpaperId = new Property(2, String.class, "wallpaperId", false, "WALLPAPER_ID");
    };

    /**
     * Built lazily on the first relation lookup and kept for the DAO's lifetime;
     * synchronized(this) guards its creation.
     */
    private Query<UserSettingWallpaperRelation> userSetting_UserSettingWallpaperRelationListQuery;

    public UserSettingWallpaperRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_SETTING_WALLPAPER_RELATION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_SETTING_ID' TEXT," + // 1: userSettingId
                "'WALLPAPER_ID' TEXT);"); // 2: wallpaperId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_SETTING_WALLPAPER_RELATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserSettingWallpaperRelation entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite picks the next rowid; a set id is
            // written as the key unchanged.
            stmt.bindLong(1, id);
        }
 
        String userSettingId = entity.getUserSettingId();
        if (userSettingId != null) {
            stmt.bindString(2, userSettingId);
        }
 
        String wallpaperId = entity.getWallpaperId();
        if (wallpaperId != null) {
            stmt.bindString(3, wallpaperId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserSettingWallpaperRelation readEntity(Cursor cursor, int offset) {
        UserSettingWallpaperRelation entity = new UserSettingWallpaperRelation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userSettingId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // wallpaperId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserSettingWallpaperRelation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserSettingId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWallpaperId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserSettingWallpaperRelation entity, long rowId) {
        // Copies the generated rowid into the entity so later updates or deletes find the row. For
        // example, inserting with a null id into an empty table gives the entity id 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserSettingWallpaperRelation entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "userSettingWallpaperRelationList" to-many relationship of UserSetting. */
    public List<UserSettingWallpaperRelation> _queryUserSetting_UserSettingWallpaperRelationList(String userSettingId) {
        synchronized (this) {
            // The one-time build happens under the DAO's lock so that concurrent first calls do
            // not each build a query.
            if (userSetting_UserSettingWallpaperRelationListQuery == null) {
                QueryBuilder<UserSettingWallpaperRelation> queryBuilder = queryBuilder();
                // eq(null) only reserves the WHERE placeholder; each call supplies the real value
                // through setParameter(0, ...).
                queryBuilder.where(Properties.UserSettingId.eq(null));
                userSetting_UserSettingWallpaperRelationListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own Query instance, so setting the
        // parameter here does not disturb another thread using the shared query.
        Query<UserSettingWallpaperRelation> query = userSetting_UserSettingWallpaperRelationListQuery.forCurrentThread();
        query.setParameter(0, userSettingId);
        // Returns every link row with this setting id, or an empty list when the setting has none.
        return query.list();
    }
}
