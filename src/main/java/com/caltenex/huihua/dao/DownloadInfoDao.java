/*
 * Stores DownloadInfo entities in the DOWNLOAD_INFO table through greenDAO's AbstractDao: a text
 * id, an optional integer managerId and a required integer fromTp. bindValues writes an entity
 * into insert and update parameters, and readEntity rebuilds it from a cursor. Both use the same
 * column order as createTable and the Properties ordinals.
 */
package com.caltenex.huihua.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caltenex.huihua.entity.DownloadInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DOWNLOAD_INFO".
 * The key is the download url. fromTp is NOT NULL and 0 (PostProfitCmd.FROM_TP_IN_APP) when unset.
*/
public class DownloadInfoDao extends AbstractDao<DownloadInfo, String> {

    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * Properties of entity DownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "_ID");
        public final static Property ManagerId = new Property(1, Long.class, "managerId", false, "MANAGER_ID");
        /**
         * Declared as primitive int, so the entity can never hold null here, which matches the NOT
         * NULL column.
         */
        public final static Property FromTp = new Property(2, int.class, "fromTp", false, "FROM_TP");
    };

    public DownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DOWNLOAD_INFO' (" + //
                "'_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "'MANAGER_ID' INTEGER," + // 1: managerId
                "'FROM_TP' INTEGER NOT NULL );"); // 2: fromTp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOWNLOAD_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        // Clearing first leaves MANAGER_ID unbound, and so NULL, when managerId is null, instead
        // of keeping the previous entity's value on the reused statement.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getId());
 
        Long managerId = entity.getManagerId();
        if (managerId != null) {
            stmt.bindLong(2, managerId);
        }
 
        // fromTp is always bound. The int widens to long for bindLong, so a value of 2 is bound as
        // 2L.
        stmt.bindLong(3, entity.getFromTp());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // managerId goes through isNull, so a NULL column becomes a null Long rather than 0.
        // fromTp is read directly because its column cannot be NULL.
        DownloadInfo entity = new DownloadInfo( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // managerId
            cursor.getInt(offset + 2) // fromTp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        entity.setId(cursor.getString(offset + 0));
        entity.setManagerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFromTp(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        // The text id is the key, not SQLite's rowid, so rowId is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DownloadInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows existing rows of this type to be updated.
        return true;
    }
}
