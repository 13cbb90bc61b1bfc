/*
 * Maps Wallpaper objects, each an id plus an icon URL, to the WALLPAPER table for greenDAO. The
 * String id is the primary key and the database never assigns it, so updateKeyAfterInsert just
 * returns it. The column order 0 _ID, 1 ICON_URL is shared by Properties, createTable, the bind
 * indexes 1 and 2, and the cursor offsets in readEntity.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.Wallpaper;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "WALLPAPER".
*/
public class WallpaperDao extends AbstractDao<Wallpaper, String> {

    public static final String TABLENAME = "WALLPAPER";

    /**
     * Properties of entity Wallpaper.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "_ID");
        public final static Property IconUrl = new Property(1, String.class, "iconUrl", false, "ICON_URL");
    };

    public WallpaperDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'WALLPAPER' (" + //
                "'_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "'ICON_URL' TEXT);"); // 1: iconUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WALLPAPER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Wallpaper entity) {
        stmt.clearBindings();
 
        // Bound with no null check because _ID is NOT NULL and bindString rejects null, so the id
        // must be set before insert.
        stmt.bindString(1, entity.getId());
 
        String iconUrl = entity.getIconUrl();
        // A null icon URL stays unbound, which stores NULL after clearBindings.
        if (iconUrl != null) {
            stmt.bindString(2, iconUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // There is no isNull check because _ID is NOT NULL, so every stored row yields a key.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Wallpaper readEntity(Cursor cursor, int offset) {
        Wallpaper entity = new Wallpaper( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // iconUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Wallpaper entity, int offset) {
        // Refills an existing instance from the row at the given offset, using the same mapping as
        // the constructor form.
        entity.setId(cursor.getString(offset + 0));
        entity.setIconUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Wallpaper entity, long rowId) {
        // rowId is ignored because the key is the entity's own id.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Wallpaper entity) {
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
