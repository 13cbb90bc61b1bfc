/*
 * greenDAO mapping for CompanyContact rows, keyed by a Long that SQLite can assign. Each row
 * points at its company through a text companyId. An entity with a null id is inserted with the id
 * unbound, so SQLite picks the row id and updateKeyAfterInsert copies it back. The contacts query
 * returns every row whose companyId equals the given value. It is built once and then reused on
 * each thread with a new parameter.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.CompanyContact;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "COMPANY_CONTACT".
*/
public class CompanyContactDao extends AbstractDao<CompanyContact, Long> {

    public static final String TABLENAME = "COMPANY_CONTACT";

    /**
     * Properties of entity CompanyContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The column is the lowercase _id, and as an INTEGER PRIMARY KEY it stands for SQLite's
         * row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CompanyId = new Property(1, String.class, "companyId", false, "COMPANY_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Val = new Property(3, String.class, "val", false, "VAL");
    };

    /**
     * Built on first use and shared by all threads; each call works on its own per-thread copy.
     */
    private Query<CompanyContact> company_ContactsQuery;

    public CompanyContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike the text-keyed tables, the key here has no NOT NULL, so a NULL id on insert lets
        // SQLite choose the value.
        db.execSQL("CREATE TABLE " + constraint + "'COMPANY_CONTACT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'COMPANY_ID' TEXT," + // 1: companyId
                "'NAME' TEXT," + // 2: name
                "'VAL' TEXT);"); // 3: val
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMPANY_CONTACT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CompanyContact entity) {
        stmt.clearBindings();
 
        // A null id is left unbound, so the insert gets a new row id from SQLite.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(2, companyId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String val = entity.getVal();
        if (val != null) {
            stmt.bindString(4, val);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key comes back as null, not as the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CompanyContact readEntity(Cursor cursor, int offset) {
        CompanyContact entity = new CompanyContact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // companyId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // val
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CompanyContact entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCompanyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVal(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CompanyContact entity, long rowId) {
        // Writes the generated id into the entity so later updates and deletes find the row. For
        // example, if SQLite assigns row id 7, getId() returns 7 afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CompanyContact entity) {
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

    /** Internal query to resolve the "contacts" to-many relationship of Company. */
    public List<CompanyContact> _queryCompany_Contacts(String companyId) {
        // The lock makes sure only one thread builds the shared query.
        synchronized (this) {
            if (company_ContactsQuery == null) {
                QueryBuilder<CompanyContact> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause; the real companyId is
                // set on each call.
                queryBuilder.where(Properties.CompanyId.eq(null));
                company_ContactsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the parameter does not
        // affect another thread's query.
        Query<CompanyContact> query = company_ContactsQuery.forCurrentThread();
        query.setParameter(0, companyId);
        // A companyId with no matching contacts gives an empty list.
        return query.list();
    }
}
