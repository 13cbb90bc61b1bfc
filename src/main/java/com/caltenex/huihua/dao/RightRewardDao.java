/*
 * Maps RightReward entities to the RIGHT_REWARD table with greenDAO, storing a required text id
 * and an optional LOCAL_CT integer. It keeps the DaoSession passed to its constructor and hands it
 * to each entity in attachEntity. The rest is the usual binding, cursor reading and key handling
 * shared with the other DAOs in this package.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.RightReward;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RIGHT_REWARD".
 * attachEntity gives every loaded or inserted RightReward the session its lazy batch needs.
*/
public class RightRewardDao extends AbstractDao<RightReward, String> {

    public static final String TABLENAME = "RIGHT_REWARD";

    /**
     * Properties of entity RightReward.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "_ID");
        public final static Property LocalCt = new Property(1, Long.class, "localCt", false, "LOCAL_CT");
    };

    /**
     * Set once in the constructor and read only by attachEntity, which passes it to entities.
     */
    private DaoSession daoSession;

    public RightRewardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'RIGHT_REWARD' (" + //
                "'_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "'LOCAL_CT' INTEGER);"); // 1: localCt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RIGHT_REWARD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RightReward entity) {
        // Clearing first lets a null localCt stay NULL instead of reusing a value bound for an
        // earlier entity.
        stmt.clearBindings();
 
        // The id must be non-null, because bindString throws on null.
        stmt.bindString(1, entity.getId());
 
        Long localCt = entity.getLocalCt();
        if (localCt != null) {
            stmt.bindLong(2, localCt);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(RightReward entity) {
        // Runs the library's normal attach first, then stores the session in the entity. Removing
        // the second line leaves RightReward instances without any session set.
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
    public RightReward readEntity(Cursor cursor, int offset) {
        // localCt goes through isNull, so a NULL column gives a null Long rather than 0.
        RightReward entity = new RightReward( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // localCt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RightReward entity, int offset) {
        entity.setId(cursor.getString(offset + 0));
        entity.setLocalCt(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(RightReward entity, long rowId) {
        // The text id is the key, so the rowId of the insert is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(RightReward entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true permits update calls for RightReward.
        return true;
    }
}
