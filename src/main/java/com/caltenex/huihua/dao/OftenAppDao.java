/*
 * Persists OftenApp entities in the OFTEN_APP table with greenDAO's AbstractDao: a required text
 * id plus nullable name, iconUrl and pack strings. Writes go through bindValues, and reads go
 * through readKey and the two readEntity overloads. Each field keeps one position everywhere: in
 * Properties, in the CREATE TABLE list, as the bind index minus one, and as the cursor offset.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.OftenApp;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "OFTEN_APP".
*/
public class OftenAppDao extends AbstractDao<OftenApp, String> {

    public static final String TABLENAME = "OFTEN_APP";

    /**
     * Properties of entity OftenApp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key. Its column name _ID is the one createTable
         * declares.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property IconUrl = new Property(2, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Pack = new Property(3, String.class, "pack", false, "PACK");
    };

    public OftenAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Choosing IF NOT EXISTS makes the call harmless when the table already exists. Without
        // it, SQLite fails on a second create.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'OFTEN_APP' (" + //
                "'_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'ICON_URL' TEXT," + // 2: iconUrl
                "'PACK' TEXT);"); // 3: pack
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OFTEN_APP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OftenApp entity) {
        // Resets the reused statement so that a null name, iconUrl or pack ends up as NULL rather
        // than a value left from the last bound entity.
        stmt.clearBindings();
 
        // The id has no null check, and a null id fails in bindString, so it must be set before
        // insert or update.
        stmt.bindString(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(3, iconUrl);
        }
 
        String pack = entity.getPack();
        if (pack != null) {
            stmt.bindString(4, pack);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column offset + 0; with offset 0 that is the cursor's first column.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OftenApp readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order id, name, iconUrl, pack, which must match cursor
        // offsets 0 to 3. Each nullable column is tested with isNull first so that NULL maps to
        // null.
        OftenApp entity = new OftenApp( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iconUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // pack
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OftenApp entity, int offset) {
        // Overwrites all four fields of an instance already held, so a refreshed entity carries
        // exactly the row's values, nulls included.
        entity.setId(cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPack(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(OftenApp entity, long rowId) {
        // rowId is ignored because the text _ID column, not SQLite's rowid, is the key.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(OftenApp entity) {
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
