/*
 * Keeps WEEK_STAT rows, each a Long key plus a Long data value, for greenDAO. The key column is
 * INTEGER PRIMARY KEY, so a row inserted with a set id keeps that id, and one inserted with a null
 * id gets a rowid from SQLite. updateKeyAfterInsert writes that row id back into the entity.
 * Properties, createTable, bindValues and readEntity all share the column order 0 _id, 1 DATA.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.WeekStat;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "WEEK_STAT".
 * The key is the date number set by HomeDataDeserializer, not an auto id.
*/
public class WeekStatDao extends AbstractDao<WeekStat, Long> {

    public static final String TABLENAME = "WEEK_STAT";

    /**
     * Properties of entity WeekStat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Data is boxed and nullable; a missing value is stored as NULL and read back as null, not
         * 0.
         */
        public final static Property Data = new Property(1, Long.class, "data", false, "DATA");
    };

    public WeekStatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'WEEK_STAT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DATA' INTEGER);"); // 1: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WEEK_STAT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WeekStat entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A set id is bound as the row key; a null id leaves the parameter NULL so SQLite
            // chooses the key.
            stmt.bindLong(1, id);
        }
 
        Long data = entity.getData();
        if (data != null) {
            stmt.bindLong(2, data);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WeekStat readEntity(Cursor cursor, int offset) {
        WeekStat entity = new WeekStat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WeekStat entity, int offset) {
        // Refreshes an existing WeekStat in place with the same null-aware mapping as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setData(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WeekStat entity, long rowId) {
        // The id was bound explicitly, so rowId equals it.
        entity.setId(rowId);
        // The returned value becomes the key the base DAO uses for this entity after insert.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WeekStat entity) {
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
