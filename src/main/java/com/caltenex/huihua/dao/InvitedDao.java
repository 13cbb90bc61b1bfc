/*
 * Maps Invited objects to rows of the INVITED table through greenDAO's AbstractDao, keyed by a
 * string id that the caller supplies. The static createTable and dropTable methods manage the
 * schema. bindValues writes one entity into a prepared statement for insert or update, and readKey
 * and the two readEntity methods turn cursor rows back into objects. The Properties ordinals, the
 * column order in createTable, the bind indices (ordinal plus one) and the cursor offsets must all
 * stay in step, or values land in the wrong columns.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.Invited;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "INVITED".
*/
public class InvitedDao extends AbstractDao<Invited, String> {

    public static final String TABLENAME = "INVITED";

    /**
     * Properties of entity Invited.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal is the column's position in createTable and in each cursor row.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_ID");
        public final static Property Price = new Property(1, Long.class, "price", false, "PRICE");
        public final static Property Ct = new Property(2, Long.class, "ct", false, "CT");
        public final static Property Mobile = new Property(3, String.class, "mobile", false, "MOBILE");
    };

    /**
     * Stays null when the one-argument constructor is used, so attachEntity then hands entities a
     * null session.
     */
    private DaoSession daoSession;


    public InvitedDao(DaoConfig config) {
        super(config);
    }
    
    public InvitedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this again on an existing table does nothing; with false,
        // SQLite reports an error for an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'INVITED' (" + //
                "'_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "'PRICE' INTEGER," + // 1: price
                "'CT' INTEGER," + // 2: ct
                "'MOBILE' TEXT NOT NULL );"); // 3: mobile
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INVITED'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Invited entity) {
        // The statement is reused between entities, so earlier bindings are cleared first; a null
        // price or ct is then just left unbound, and SQLite writes an unbound parameter as NULL.
        stmt.clearBindings();
 
        // Android's bindString rejects null, so a null id, or a null mobile below, throws here
        // instead of being written.
        stmt.bindString(1, entity.getId());
 
        Long price = entity.getPrice();
        if (price != null) {
            stmt.bindLong(2, price);
        }
 
        Long ct = entity.getCt();
        if (ct != null) {
            stmt.bindLong(3, ct);
        }
        stmt.bindString(4, entity.getMobile());
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Invited entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads column 0 of this table's block, the _ID string; offset is where that block starts
        // in the row.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Invited readEntity(Cursor cursor, int offset) {
        // Each nullable number is checked with isNull first, because getLong on a NULL column
        // gives 0 and would make "no value" look like zero.
        Invited entity = new Invited( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // price
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // ct
            cursor.getString(offset + 3) // mobile
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Invited entity, int offset) {
        // Overwrites every field of an existing instance from the row, so a loaded object can be
        // reloaded in place.
        entity.setId(cursor.getString(offset + 0));
        entity.setPrice(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCt(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMobile(cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Invited entity, long rowId) {
        // The key is the caller's string id, so the SQLite rowId is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Invited entity) {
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
