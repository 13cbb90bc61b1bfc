/*
 * Maps Task entities to the TASK table through greenDAO's AbstractDao, with a required text id and
 * six nullable fields: name, the integers tp, status and parent, a long price and a boolean
 * completed. bindValues fills insert and update statements, while readKey and both readEntity
 * methods rebuild entities from a cursor. The Properties ordinals, the CREATE TABLE column list,
 * the bind indices and the cursor offsets all share one order and must be changed together.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.Task;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TASK".
*/
public class TaskDao extends AbstractDao<Task, String> {

    public static final String TABLENAME = "TASK";

    /**
     * Properties of entity Task.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id carries the primary key flag. Its text value is the key, so no rowid is written
         * back after insert.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Tp = new Property(2, Integer.class, "tp", false, "TP");
        public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
        public final static Property Parent = new Property(4, Integer.class, "parent", false, "PARENT");
        public final static Property Price = new Property(5, Long.class, "price", false, "PRICE");
        /**
         * Declared Boolean but kept in an INTEGER column as 1 or 0.
         */
        public final static Property Completed = new Property(6, Boolean.class, "completed", false, "COMPLETED");
    };

    public TaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TASK' (" + //
                "'_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'TP' INTEGER," + // 2: tp
                "'STATUS' INTEGER," + // 3: status
                "'PARENT' INTEGER," + // 4: parent
                "'PRICE' INTEGER," + // 5: price
                "'COMPLETED' INTEGER);"); // 6: completed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TASK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Task entity) {
        // Resetting the reused statement makes every null field below stay NULL in the row instead
        // of keeping a previous entity's bound value.
        stmt.clearBindings();
 
        // id is the only field bound without a null check. A Task must have its id set before
        // insert or update, because bindString rejects null.
        stmt.bindString(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer tp = entity.getTp();
        if (tp != null) {
            stmt.bindLong(3, tp);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }
 
        Integer parent = entity.getParent();
        if (parent != null) {
            stmt.bindLong(5, parent);
        }
 
        Long price = entity.getPrice();
        if (price != null) {
            stmt.bindLong(6, price);
        }
 
        Boolean completed = entity.getCompleted();
        if (completed != null) {
            // Stored as 1 for true and 0 for false. A null completed leaves parameter 7 unbound
            // and the column NULL.
            stmt.bindLong(7, completed ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset lets the same code read the id from a cursor in which other columns come before
        // this entity's columns.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Task readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull, because reading a NULL with getInt, getLong
        // or getShort would give 0, and so a zero or false value instead of null.
        Task entity = new Task( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // tp
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // parent
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // price
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // completed
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Task entity, int offset) {
        // Overwrites every field of an existing Task, setting nulls as well, so the instance
        // matches the current row exactly.
        entity.setId(cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTp(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setParent(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPrice(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        // Any nonzero stored value reads as true; for example, 1 becomes true and 0 becomes false.
        entity.setCompleted(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Task entity, long rowId) {
        // rowId is ignored because the key is the text id, not SQLite's rowid.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Task entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets update calls rewrite existing TASK rows.
        return true;
    }
}
