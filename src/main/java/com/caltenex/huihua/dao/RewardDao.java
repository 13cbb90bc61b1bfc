/*
 * Maps Reward entities to the REWARD table with greenDAO, using a Long key in an INTEGER PRIMARY
 * KEY column that SQLite fills when the entity has no id. Besides binding and cursor reading, it
 * serves _queryAd_Rewards, which returns every Reward whose AD_ID equals a given text id. That
 * query is built once and shared through a per-thread copy, and its only parameter is filled in on
 * each call.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.Reward;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "REWARD".
*/
public class RewardDao extends AbstractDao<Reward, Long> {

    public static final String TABLENAME = "REWARD";

    /**
     * Properties of entity Reward.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The lower-case _id column is declared INTEGER PRIMARY KEY, so it aliases SQLite's rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AdId = new Property(1, String.class, "adId", false, "AD_ID");
        public final static Property Tp = new Property(2, Integer.class, "tp", false, "TP");
        public final static Property Price = new Property(3, Long.class, "price", false, "PRICE");
        /**
         * This Boolean is kept in an INTEGER column as 1 or 0; bindValues and readEntity do the
         * conversion.
         */
        public final static Property Completed = new Property(4, Boolean.class, "completed", false, "COMPLETED");
    };

    /**
     * Built lazily on the first _queryAd_Rewards call and reused afterwards. It is created while
     * holding this DAO's monitor.
     */
    private Query<Reward> ad_RewardsQuery;

    public RewardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'REWARD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'AD_ID' TEXT," + // 1: adId
                "'TP' INTEGER," + // 2: tp
                "'PRICE' INTEGER," + // 3: price
                "'COMPLETED' INTEGER);"); // 4: completed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REWARD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Reward entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so the insert passes NULL and SQLite assigns the
        // next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(2, adId);
        }
 
        Integer tp = entity.getTp();
        if (tp != null) {
            stmt.bindLong(3, tp);
        }
 
        Long price = entity.getPrice();
        if (price != null) {
            stmt.bindLong(4, price);
        }
 
        Boolean completed = entity.getCompleted();
        if (completed != null) {
            // true binds 1 and false binds 0. A null value leaves the column NULL, so the column
            // has three states.
            stmt.bindLong(5, completed ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read through isNull, so a NULL cell gives a null Long instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Reward readEntity(Cursor cursor, int offset) {
        // completed reads the stored integer as a short and tests it against 0: 1 gives true, 0
        // gives false, and NULL gives null.
        Reward entity = new Reward( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // adId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // tp
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // price
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // completed
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Reward entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTp(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPrice(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCompleted(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Reward entity, long rowId) {
        // Copies the rowid SQLite assigned back onto the entity. For example, inserting a Reward
        // with a null id that receives rowId 12 leaves getId() returning 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Reward entity) {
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

    /** Internal query to resolve the "rewards" to-many relationship of Ad. */
    public List<Reward> _queryAd_Rewards(String adId) {
        // Building under the lock stops two threads from both creating and assigning the query.
        // Once it is set, the field is only read.
        synchronized (this) {
            if (ad_RewardsQuery == null) {
                QueryBuilder<Reward> queryBuilder = queryBuilder();
                // eq(null) only reserves a placeholder. It becomes parameter 0, which is filled
                // with adId below.
                queryBuilder.where(Properties.AdId.eq(null));
                ad_RewardsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter cannot clash
        // with another thread using the same query.
        Query<Reward> query = ad_RewardsQuery.forCurrentThread();
        query.setParameter(0, adId);
        // No ordering is set, so rows come back in whatever order SQLite returns. A call with no
        // matching rows returns an empty list.
        return query.list();
    }
}
