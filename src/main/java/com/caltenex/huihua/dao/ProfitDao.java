/*
 * Stores Profit objects in the PROFIT table through greenDAO's AbstractDao, with a string id as
 * primary key and eight nullable INTEGER amounts. createTable and dropTable build and remove the
 * schema. bindValues copies an entity into a reused insert or update statement, while readKey and
 * the readEntity pair read a row starting at a given cursor offset. Column order is shared by the
 * Properties ordinals, the createTable text, the bind indices (ordinal plus one) and the cursor
 * offsets, so adding or moving a field means changing all four together.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.Profit;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PROFIT".
*/
public class ProfitDao extends AbstractDao<Profit, String> {

    public static final String TABLENAME = "PROFIT";

    /**
     * Properties of entity Profit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * ordinal 0 is the key, and ordinals 1 to 8 are the amounts in createTable order.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_ID");
        public final static Property TotalProfit = new Property(1, Long.class, "totalProfit", false, "TOTAL_PROFIT");
        public final static Property Balance = new Property(2, Long.class, "balance", false, "BALANCE");
        public final static Property TodayProfit = new Property(3, Long.class, "todayProfit", false, "TODAY_PROFIT");
        public final static Property LeftProfit = new Property(4, Long.class, "leftProfit", false, "LEFT_PROFIT");
        public final static Property RightProfit = new Property(5, Long.class, "rightProfit", false, "RIGHT_PROFIT");
        public final static Property InviteProfit = new Property(6, Long.class, "inviteProfit", false, "INVITE_PROFIT");
        public final static Property DownloadProfit = new Property(7, Long.class, "downloadProfit", false, "DOWNLOAD_PROFIT");
        public final static Property NewTaskProfit = new Property(8, Long.class, "newTaskProfit", false, "NEW_TASK_PROFIT");
    };

    /**
     * Null when the one-argument constructor built this DAO; attachEntity passes whatever is here
     * to each entity.
     */
    private DaoSession daoSession;


    public ProfitDao(DaoConfig config) {
        super(config);
    }
    
    public ProfitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so a repeated call leaves an existing table untouched
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PROFIT' (" + //
                "'_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "'TOTAL_PROFIT' INTEGER," + // 1: totalProfit
                "'BALANCE' INTEGER," + // 2: balance
                "'TODAY_PROFIT' INTEGER," + // 3: todayProfit
                "'LEFT_PROFIT' INTEGER," + // 4: leftProfit
                "'RIGHT_PROFIT' INTEGER," + // 5: rightProfit
                "'INVITE_PROFIT' INTEGER," + // 6: inviteProfit
                "'DOWNLOAD_PROFIT' INTEGER," + // 7: downloadProfit
                "'NEW_TASK_PROFIT' INTEGER);"); // 8: newTaskProfit
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PROFIT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Profit entity) {
        // Clearing matters because the statement is reused: a field that is null now must not keep
        // the value bound for the previous entity, and an unbound parameter is written as NULL.
        stmt.clearBindings();
 
        // Bind index 1 is the _ID column; Android's bindString throws on null, so the id must be
        // set before saving.
        stmt.bindString(1, entity.getId());
 
        // Every amount follows the same rule: bind it only if it is non-null. For example, an
        // entity with balance 500 and all other amounts null binds the id at 1 and 500 at 3, and
        // columns 2 and 4 to 9 become NULL.
        Long totalProfit = entity.getTotalProfit();
        if (totalProfit != null) {
            stmt.bindLong(2, totalProfit);
        }
 
        Long balance = entity.getBalance();
        if (balance != null) {
            stmt.bindLong(3, balance);
        }
 
        Long todayProfit = entity.getTodayProfit();
        if (todayProfit != null) {
            stmt.bindLong(4, todayProfit);
        }
 
        Long leftProfit = entity.getLeftProfit();
        if (leftProfit != null) {
            stmt.bindLong(5, leftProfit);
        }
 
        Long rightProfit = entity.getRightProfit();
        if (rightProfit != null) {
            stmt.bindLong(6, rightProfit);
        }
 
        Long inviteProfit = entity.getInviteProfit();
        if (inviteProfit != null) {
            stmt.bindLong(7, inviteProfit);
        }
 
        Long downloadProfit = entity.getDownloadProfit();
        if (downloadProfit != null) {
            stmt.bindLong(8, downloadProfit);
        }
 
        // Index 9 is the last column, NEW_TASK_PROFIT, matching ordinal 8.
        Long newTaskProfit = entity.getNewTaskProfit();
        if (newTaskProfit != null) {
            stmt.bindLong(9, newTaskProfit);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Profit entity) {
        // After the base class registers the entity, it also receives this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the _ID text at the start of this table's columns in the row.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Profit readEntity(Cursor cursor, int offset) {
        // isNull is checked before each getLong because getLong on NULL returns 0; a row with
        // TOTAL_PROFIT NULL therefore gives totalProfit null, not 0.
        Profit entity = new Profit( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // totalProfit
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // balance
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // todayProfit
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // leftProfit
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // rightProfit
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // inviteProfit
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // downloadProfit
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // newTaskProfit
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Profit entity, int offset) {
        // Refills an existing Profit from the row using the same offsets as the constructor path,
        // so an instance already in memory can be reloaded.
        entity.setId(cursor.getString(offset + 0));
        entity.setTotalProfit(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBalance(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTodayProfit(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLeftProfit(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setRightProfit(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setInviteProfit(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setDownloadProfit(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setNewTaskProfit(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Profit entity, long rowId) {
        // The key was supplied by the caller, so it is returned as is and the SQLite rowId is not
        // used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Profit entity) {
        // Returns null for a null entity instead of throwing.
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
