/*
 * Keeps UserSetting objects in the USER_SETTING table through greenDAO's AbstractDao, keyed by a
 * string id and holding two nullable flags, lock and notice. SQLite has no boolean type, so
 * bindValues writes each flag as 1 or 0 and the readEntity methods turn the stored integer back
 * into Boolean, keeping NULL as null. Properties ordinals, createTable column order, bind indices
 * (ordinal plus one) and cursor offsets must stay aligned.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.UserSetting;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_SETTING".
*/
public class UserSettingDao extends AbstractDao<UserSetting, String> {

    public static final String TABLENAME = "USER_SETTING";

    /**
     * Properties of entity UserSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Boolean properties map to INTEGER columns; ordinals 1 and 2 give bind indices 2 and 3
         * and cursor offsets 1 and 2.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_ID");
        public final static Property Lock = new Property(1, Boolean.class, "lock", false, "LOCK");
        public final static Property Notice = new Property(2, Boolean.class, "notice", false, "NOTICE");
    };

    /**
     * Left null by the one-argument constructor, so attachEntity would then set a null session on
     * entities.
     */
    private DaoSession daoSession;


    public UserSettingDao(DaoConfig config) {
        super(config);
    }
    
    public UserSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a repeated call keeps the existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_SETTING' (" + //
                "'_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "'LOCK' INTEGER," + // 1: lock
                "'NOTICE' INTEGER);"); // 2: notice
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_SETTING'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserSetting entity) {
        // Clearing old bindings makes a null flag stay unbound and stored as NULL, rather than
        // reusing the previous entity's value.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getId());
 
        Boolean lock = entity.getLock();
        if (lock != null) {
            // true is stored as 1 and false as 0; a null flag skips this and becomes NULL.
            stmt.bindLong(2, lock ? 1L: 0L);
        }
 
        Boolean notice = entity.getNotice();
        if (notice != null) {
            stmt.bindLong(3, notice ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(UserSetting entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserSetting readEntity(Cursor cursor, int offset) {
        // Any non-zero stored value reads as true: 1 or 2 gives true, 0 gives false, and NULL
        // gives null because isNull is checked first.
        UserSetting entity = new UserSetting( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // lock
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0 // notice
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserSetting entity, int offset) {
        // Reloads an existing instance in place, using the same conversion as the constructor
        // path.
        entity.setId(cursor.getString(offset + 0));
        entity.setLock(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setNotice(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UserSetting entity, long rowId) {
        // The caller sets the string id, so the SQLite rowId is not used as the key.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserSetting entity) {
        // A null entity yields a null key rather than an exception.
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
    
}
