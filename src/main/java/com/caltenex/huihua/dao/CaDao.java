/*
 * greenDAO mapping between Ca entities and the CA table: a text primary key plus a nullable name
 * and iconUrl. Entity fields map to columns 0 to 2 by position. Statements bind them at 1 to 3,
 * and cursor reads add the offset of the first CA column. No session is kept, and attachEntity is
 * left to the base class.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.Ca;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CA".
 * The id is the owning ad's id (AdManager).
*/
public class CaDao extends AbstractDao<Ca, String> {

    public static final String TABLENAME = "CA";

    /**
     * Properties of entity Ca.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Because it is the primary key, there is at most one Ca row for each id value.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property IconUrl = new Property(2, String.class, "iconUrl", false, "ICON_URL");
    };

    public CaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Quoting the names keeps the SQL as written; ifNotExists decides whether an existing
        // table is an error.
        db.execSQL("CREATE TABLE " + constraint + "'CA' (" + //
                "'_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'ICON_URL' TEXT);"); // 2: iconUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Ca entity) {
        // Clearing first means a field left unbound below is stored as NULL, not as the value from
        // the last run.
        stmt.clearBindings();
 
        // bindString does not take null, so a Ca must have its id before it is saved.
        stmt.bindString(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(3, iconUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Ca readEntity(Cursor cursor, int offset) {
        // With offset 0 the columns read are 0, 1 and 2, and a NULL name or iconUrl gives null.
        Ca entity = new Ca( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // iconUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Ca entity, int offset) {
        entity.setId(cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Ca entity, long rowId) {
        // Returns the stored id; the row id SQLite assigns is not used as the key.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Ca entity) {
        // A null entity has a null key.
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
