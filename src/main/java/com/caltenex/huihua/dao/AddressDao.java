/*
 * greenDAO mapping between Address entities and the ADDRESS table, keyed by a text id the caller
 * supplies. Fields map to columns by fixed position 0 to 6. Writes bind at position plus one,
 * because statement parameters start at 1, and reads add the cursor offset. Null fields stay
 * unbound, so they are stored as NULL and come back as null. No session is stored, so loaded
 * Address objects get only what the base class attaches.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.Address;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ADDRESS".
*/
public class AddressDao extends AbstractDao<Address, String> {

    public static final String TABLENAME = "ADDRESS";

    /**
     * Properties of entity Address.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Mobile = new Property(2, String.class, "mobile", false, "MOBILE");
        public final static Property Zip = new Property(3, String.class, "zip", false, "ZIP");
        public final static Property Area = new Property(4, String.class, "area", false, "AREA");
        public final static Property Address = new Property(5, String.class, "address", false, "ADDRESS");
        /**
         * first is a Boolean, but SQLite has no boolean type, so it is kept in an INTEGER column.
         */
        public final static Property First = new Property(6, Boolean.class, "first", false, "FIRST");
    };

    public AddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty prefix gives a plain CREATE TABLE, which fails if ADDRESS already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ADDRESS' (" + //
                "'_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'MOBILE' TEXT," + // 2: mobile
                "'ZIP' TEXT," + // 3: zip
                "'AREA' TEXT," + // 4: area
                "'ADDRESS' TEXT," + // 5: address
                "'FIRST' INTEGER);"); // 6: first
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ADDRESS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Address entity) {
        // The compiled statement is reused. Without clearing, a null field would keep the value
        // bound for the previous entity.
        stmt.clearBindings();
 
        // The id must be non-null: bindString does not accept null, and the column is NOT NULL.
        stmt.bindString(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(3, mobile);
        }
 
        String zip = entity.getZip();
        if (zip != null) {
            stmt.bindString(4, zip);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(5, area);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
 
        Boolean first = entity.getFirst();
        if (first != null) {
            // true is written as 1 and false as 0; null leaves the parameter unbound, so the
            // column is NULL.
            stmt.bindLong(7, first ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Only the key column is read; the NOT NULL constraint keeps it from being NULL.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Address readEntity(Cursor cursor, int offset) {
        // Any nonzero stored value in the first column reads back as true. For example, 1 gives
        // true, 0 gives false and NULL gives null.
        Address entity = new Address( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mobile
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // zip
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // area
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // address
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // first
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Address entity, int offset) {
        // Every field is overwritten, so refreshing from a row with a NULL column clears the old
        // value.
        entity.setId(cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMobile(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setZip(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setArea(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFirst(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Address entity, long rowId) {
        // Returns the id the caller set; the insert's rowId plays no part in the key.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Address entity) {
        // A null entity gives a null key rather than an exception.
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
