/*
 * Defines the greenDAO schema entry point for nineteen tables: static helpers create or drop each
 * table, and the constructor registers each DAO class into daoConfigMap. OpenHelper creates every
 * table when the database file is new, and DevOpenHelper handles a version rise by dropping all
 * tables and creating them again, losing stored rows. Sessions made by newSession share the
 * master's database and config map. The table list must stay the same in createAllTables,
 * dropAllTables and the constructor.
 */
package com.caltenex.huihua.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes DevOpenHelper drop and recreate every table the
     * next time the database opens.
     */
    public static final int SCHEMA_VERSION = 1;
    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; onCreate passes false because the
        // database was just created and is empty.
        UserSettingDao.createTable(db, ifNotExists);
        WallpaperDao.createTable(db, ifNotExists);
        UserSettingWallpaperRelationDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        TaskDao.createTable(db, ifNotExists);
        AdDao.createTable(db, ifNotExists);
        DaDao.createTable(db, ifNotExists);
        CaDao.createTable(db, ifNotExists);
        RewardDao.createTable(db, ifNotExists);
        ProfitDao.createTable(db, ifNotExists);
        WeekStatDao.createTable(db, ifNotExists);
        DownloadInfoDao.createTable(db, ifNotExists);
        OftenAppDao.createTable(db, ifNotExists);
        InvitedDao.createTable(db, ifNotExists);
        RightRewardDao.createTable(db, ifNotExists);
        RightRewardBatchDao.createTable(db, ifNotExists);
        AddressDao.createTable(db, ifNotExists);
        CompanyDao.createTable(db, ifNotExists);
        CompanyContactDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // ifExists true lets the drop pass when a table was never created.
        UserSettingDao.dropTable(db, ifExists);
        WallpaperDao.dropTable(db, ifExists);
        UserSettingWallpaperRelationDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        TaskDao.dropTable(db, ifExists);
        AdDao.dropTable(db, ifExists);
        DaDao.dropTable(db, ifExists);
        CaDao.dropTable(db, ifExists);
        RewardDao.dropTable(db, ifExists);
        ProfitDao.dropTable(db, ifExists);
        WeekStatDao.dropTable(db, ifExists);
        DownloadInfoDao.dropTable(db, ifExists);
        OftenAppDao.dropTable(db, ifExists);
        InvitedDao.dropTable(db, ifExists);
        RightRewardDao.dropTable(db, ifExists);
        RightRewardBatchDao.dropTable(db, ifExists);
        AddressDao.dropTable(db, ifExists);
        CompanyDao.dropTable(db, ifExists);
        CompanyContactDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because SQLiteOpenHelper requires onUpgrade, which only subclasses supply.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Fixes the version at SCHEMA_VERSION, so callers cannot open with a different one.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops before recreating; reversing the order would make createAllTables fail on
            // tables that still exist.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig to daoConfigMap; DaoSession reads one entry per DAO
        // class, so a DAO added here must also be added there.
        registerDaoClass(UserSettingDao.class);
        registerDaoClass(WallpaperDao.class);
        registerDaoClass(UserSettingWallpaperRelationDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(TaskDao.class);
        registerDaoClass(AdDao.class);
        registerDaoClass(DaDao.class);
        registerDaoClass(CaDao.class);
        registerDaoClass(RewardDao.class);
        registerDaoClass(ProfitDao.class);
        registerDaoClass(WeekStatDao.class);
        registerDaoClass(DownloadInfoDao.class);
        registerDaoClass(OftenAppDao.class);
        registerDaoClass(InvitedDao.class);
        registerDaoClass(RightRewardDao.class);
        registerDaoClass(RightRewardBatchDao.class);
        registerDaoClass(AddressDao.class);
        registerDaoClass(CompanyDao.class);
        registerDaoClass(CompanyContactDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice in this
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose caching, for example IdentityScopeType.None, which Db uses for
        // its default session.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
