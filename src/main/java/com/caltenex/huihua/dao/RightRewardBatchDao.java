/*
 * Stores RightRewardBatch entities in RIGHT_REWARD_BATCH with greenDAO; each row has a Long rowid
 * key, a text rightRewardId, and nullable num and price integers. Binding and cursor reading
 * follow the createTable column order. An insert without an id gets SQLite's rowid written back to
 * the entity. _queryRightReward_Batch returns the batches that share one rightRewardId, sorted by
 * id, from a query built once and copied per thread.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.RightRewardBatch;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "RIGHT_REWARD_BATCH".
*/
public class RightRewardBatchDao extends AbstractDao<RightRewardBatch, Long> {

    public static final String TABLENAME = "RIGHT_REWARD_BATCH";

    /**
     * Properties of entity RightRewardBatch.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The integer primary key _id aliases SQLite's rowid, and it is the value orderAsc sorts
         * on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The text column that _queryRightReward_Batch compares against.
         */
        public final static Property RightRewardId = new Property(1, String.class, "rightRewardId", false, "RIGHT_REWARD_ID");
        public final static Property Num = new Property(2, Integer.class, "num", false, "NUM");
        public final static Property Price = new Property(3, Long.class, "price", false, "PRICE");
    };

    /**
     * Cached query for _queryRightReward_Batch. It stays null until the first call builds it under
     * this DAO's lock.
     */
    private Query<RightRewardBatch> rightReward_BatchQuery;

    public RightRewardBatchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // As INTEGER PRIMARY KEY, _id never stores NULL even without NOT NULL: inserting NULL
        // makes SQLite pick a fresh rowid.
        db.execSQL("CREATE TABLE " + constraint + "'RIGHT_REWARD_BATCH' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'RIGHT_REWARD_ID' TEXT," + // 1: rightRewardId
                "'NUM' INTEGER," + // 2: num
                "'PRICE' INTEGER);"); // 3: price
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RIGHT_REWARD_BATCH'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RightRewardBatch entity) {
        // Clearing the reused statement means every null field below, including a null id, stays
        // unbound and is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String rightRewardId = entity.getRightRewardId();
        if (rightRewardId != null) {
            stmt.bindString(2, rightRewardId);
        }
 
        Integer num = entity.getNum();
        if (num != null) {
            // num and price are bound only when set, so a missing value is stored as NULL in the
            // row, not as 0.
            stmt.bindLong(3, num);
        }
 
        Long price = entity.getPrice();
        if (price != null) {
            stmt.bindLong(4, price);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RightRewardBatch readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so NULL becomes null; reading it directly with
        // getInt or getLong would yield 0.
        RightRewardBatch entity = new RightRewardBatch( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // rightRewardId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // num
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // price
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RightRewardBatch entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRightRewardId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNum(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPrice(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RightRewardBatch entity, long rowId) {
        // Writes the new rowid into the entity so it can be found by key afterwards. For example,
        // rowId 5 sets id 5 and returns 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RightRewardBatch entity) {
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

    /** Internal query to resolve the "batch" to-many relationship of RightReward. */
    public List<RightRewardBatch> _queryRightReward_Batch(String rightRewardId) {
        // Only the first caller builds the query. The lock keeps two threads from both building
        // and assigning it.
        synchronized (this) {
            if (rightReward_BatchQuery == null) {
                QueryBuilder<RightRewardBatch> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder that becomes parameter 0 of the built query.
                queryBuilder.where(Properties.RightRewardId.eq(null));
                // Insert order is the JSON order, and the batch index is sent to the server.
                queryBuilder.orderAsc(Properties.Id);
                rightReward_BatchQuery = queryBuilder.build();
            }
        }
        // A thread-local copy of the cached query, so calling setParameter here does not affect
        // other threads.
        Query<RightRewardBatch> query = rightReward_BatchQuery.forCurrentThread();
        query.setParameter(0, rightRewardId);
        // Returns an empty list when no batch has this rightRewardId.
        return query.list();
    }
}
