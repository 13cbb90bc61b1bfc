/*
 * greenDAO mapping between Ad entities and the AD table, keyed by a text id. Fields map to columns
 * by fixed position, 0 to 7 in Properties order. bindValues uses SQLite's one-based parameter
 * indexes, so position n binds at n+1, while cursor reads add an offset for queries that place
 * other columns first. A null field is left unbound when written and read back as null when the
 * column is NULL.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.Ad;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "AD".
 * attachEntity gives every loaded or inserted Ad the session its lazy da, ca and rewards need.
*/
public class AdDao extends AbstractDao<Ad, String> {

    public static final String TABLENAME = "AD";

    /**
     * Properties of entity Ad.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key is a string the caller supplies, not a row id; inserting never generates
         * it.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Tp = new Property(2, Integer.class, "tp", false, "TP");
        public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Price = new Property(5, Long.class, "price", false, "PRICE");
        public final static Property DaId = new Property(6, String.class, "daId", false, "DA_ID");
        public final static Property CaId = new Property(7, String.class, "caId", false, "CA_ID");
    };

    private DaoSession daoSession;

    public AdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating the table on a database that already has it does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'AD' (" + //
                "'_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'TP' INTEGER," + // 2: tp
                "'STATUS' INTEGER," + // 3: status
                "'URL' TEXT," + // 4: url
                "'PRICE' INTEGER," + // 5: price
                "'DA_ID' TEXT," + // 6: daId
                "'CA_ID' TEXT);"); // 7: caId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Ad entity) {
        // The statement is reused across saves. Clearing it means any parameter left unbound below
        // is written as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        // bindString rejects null, so the id must be set before the Ad is inserted or updated.
        stmt.bindString(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer tp = entity.getTp();
        if (tp != null) {
            // The Integer is widened to long for binding and lands in the INTEGER column.
            stmt.bindLong(3, tp);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        Long price = entity.getPrice();
        if (price != null) {
            // price is stored as a 64-bit integer in the INTEGER column; null leaves it unbound.
            stmt.bindLong(6, price);
        }
 
        String daId = entity.getDaId();
        if (daId != null) {
            stmt.bindString(7, daId);
        }
 
        String caId = entity.getCaId();
        if (caId != null) {
            stmt.bindString(8, caId);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Ad entity) {
        super.attachEntity(entity);
        // Runs after the base class registers the entity, so the session is set on each Ad this
        // DAO loads or inserts.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, without building an entity.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Ad readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which must match the column positions. For
        // example, with offset 0, column 5 is price, and a NULL there gives a null Long rather
        // than the 0 that getLong would return.
        Ad entity = new Ad( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // tp
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // price
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // daId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // caId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Ad entity, int offset) {
        // Every field is reassigned, nulls included, so a refresh leaves no stale values.
        entity.setId(cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTp(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPrice(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDaId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCaId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Ad entity, long rowId) {
        // The key is the entity's own id, so the row id SQLite returns from the insert is ignored.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Ad entity) {
        // A null entity gives a null key instead of throwing.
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
