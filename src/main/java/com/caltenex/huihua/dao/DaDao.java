/*
 * Maps Da entities to rows of the DA SQLite table through greenDAO's AbstractDao, with a text id
 * as the key. createTable and dropTable manage the schema. bindValues turns an entity into
 * statement parameters for inserts and updates. readKey and the two readEntity methods turn a
 * cursor row back into an entity. The Properties ordinals, the CREATE TABLE column list, the bind
 * indices (ordinal plus one) and the cursor offsets all share one column order, so they must
 * change together.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.Da;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DA".
 * The id is the owning ad's id (AdManager).
*/
public class DaDao extends AbstractDao<Da, String> {

    public static final String TABLENAME = "DA";

    /**
     * Properties of entity Da.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key stored in column _ID. Each ordinal is also the
         * cursor position, counted from offset, that readEntity reads.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Subtitle = new Property(2, String.class, "subtitle", false, "SUBTITLE");
        public final static Property IconUrl = new Property(3, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Pack = new Property(5, String.class, "pack", false, "PACK");
    };

    public DaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'DA' ..., so
        // calling it on an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DA' (" + //
                "'_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'SUBTITLE' TEXT," + // 2: subtitle
                "'ICON_URL' TEXT," + // 3: iconUrl
                "'URL' TEXT," + // 4: url
                "'PACK' TEXT);"); // 5: pack
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Da entity) {
        // The statement is reused across entities. Clearing first makes every null field below
        // stay unbound, which SQLite stores as NULL instead of a value left from the previous
        // entity.
        stmt.clearBindings();
 
        // The id is bound without a null check, so it must be set before insert or update, because
        // Android's bindString rejects null.
        stmt.bindString(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String pack = entity.getPack();
        if (pack != null) {
            stmt.bindString(6, pack);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. offset shifts every read when those
        // columns start later in the cursor; for example, offset 3 reads the id from column 3.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Da readEntity(Cursor cursor, int offset) {
        Da entity = new Da( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subtitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // pack
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Da entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructor
        // path. SQL NULL becomes null for every nullable field.
        entity.setId(cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubtitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPack(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Da entity, long rowId) {
        // The text id is not SQLite's rowid, so the rowId from the insert is ignored and the
        // entity's own id stays its key.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Da entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets update calls go through for this type.
        return true;
    }
}
