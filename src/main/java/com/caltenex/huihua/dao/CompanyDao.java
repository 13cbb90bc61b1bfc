/*
 * greenDAO mapping between Company entities and the COMPANY table. Each row is keyed by a
 * caller-supplied text id and has a nullable website and desc. Columns are handled by fixed
 * position 0 to 2: they are bound at one-based statement indexes and read at the cursor offset.
 * The session given to the constructor is kept and passed to each entity the base class attaches.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.Company;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "COMPANY".
 * attachEntity gives every loaded or inserted Company the session its lazy contacts need.
 * DESC is an SQL keyword; greenDAO quotes column names in the SQL it builds.
*/
public class CompanyDao extends AbstractDao<Company, String> {

    public static final String TABLENAME = "COMPANY";

    /**
     * Properties of entity Company.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "_ID");
        public final static Property Website = new Property(1, String.class, "website", false, "WEBSITE");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
    };

    private DaoSession daoSession;

    public CompanyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Here the DESC column name is wrapped in single quotes, so SQLite reads it as a name and
        // not as the sort keyword.
        db.execSQL("CREATE TABLE " + constraint + "'COMPANY' (" + //
                "'_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "'WEBSITE' TEXT," + // 1: website
                "'DESC' TEXT);"); // 2: desc
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMPANY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Company entity) {
        // Clears the old bindings so that a null website or desc is stored as NULL.
        stmt.clearBindings();
 
        // There is no null check here, so the id must be set before the Company is saved.
        stmt.bindString(1, entity.getId());
 
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(2, website);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Company entity) {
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
    public Company readEntity(Cursor cursor, int offset) {
        // A NULL website or desc becomes null; the id column is NOT NULL, so getString there
        // yields the key.
        Company entity = new Company( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // website
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // desc
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Company entity, int offset) {
        // On refresh every field is reassigned, so a column that became NULL clears the old value.
        entity.setId(cursor.getString(offset + 0));
        entity.setWebsite(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Company entity, long rowId) {
        // The id already set on the entity is the key; SQLite's row id is not kept.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Company entity) {
        // Returns null when the entity is null.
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
