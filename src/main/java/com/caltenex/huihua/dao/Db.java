/*
 * Lazily opens one SQLite database per login, named from the current login id, and keeps the
 * DaoMaster and a default session in static fields shared by all callers. Getters open the
 * database on first use; close releases the database, forgets both objects and calls close on each
 * manager, after which the next getter reopens under whatever login id is then stored. upgrade
 * runs stepwise schema changes from one version to the next. All access methods except isClosed
 * are synchronized on the class.
 */
package com.caltenex.huihua.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.bll.AdManager;
import com.caltenex.huihua.bll.AddressManager;
import com.caltenex.huihua.bll.CaManager;
import com.caltenex.huihua.bll.CompanyContactManager;
import com.caltenex.huihua.bll.CompanyManager;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.bll.DaManager;
import com.caltenex.huihua.bll.DownloadInfoManager;
import com.caltenex.huihua.bll.InvitedManager;
import com.caltenex.huihua.bll.OftenAppManager;
import com.caltenex.huihua.bll.ProfitManager;
import com.caltenex.huihua.bll.RewardManager;
import com.caltenex.huihua.bll.RightRewardBatchManager;
import com.caltenex.huihua.bll.RightRewardManager;
import com.caltenex.huihua.bll.TaskManager;
import com.caltenex.huihua.bll.UserManager;
import com.caltenex.huihua.bll.UserSettingManager;
import com.caltenex.huihua.bll.UserSettingWallpaperRelationManager;
import com.caltenex.huihua.bll.WallpaperManager;
import com.caltenex.huihua.bll.WeekStatManager;
import com.caltenex.huihua.entity.Config;
import com.caltenex.huihua.utils.LogUtils;

import de.greenrobot.dao.identityscope.IdentityScopeType;

public class Db {
    /**
     * Shared by every caller until close() sets it back to null.
     */
    private static DaoSession sDaoSession;
    private static DaoMaster sDaoMaster;
    /**
     * Set on first open and not reset by close(), so it keeps the last name used.
     */
    private static String mDbName;

    public Db() {
    }

    public String getDbName() {
        return mDbName;
    }

    public static synchronized DaoMaster getDaoMaster(Context context) {
        // A null context falls back to MyApp.context; otherwise the application context is taken,
        // so the static helper never holds an Activity.
        Context appContext = context == null ? MyApp.context : context.getApplicationContext();
        if (sDaoMaster == null) {
            Config config = ConfigManager.getInstance().load();
            LogUtils.i("current login id " + config.getCurrentLoginId());
            // For a login id of 42 the file is 42.db; the id is read only when no master exists,
            // so a user switch takes effect only after close().
            mDbName = String.format("%s.db", config.getCurrentLoginId());
            // DevOpenHelper handles a raised SCHEMA_VERSION by dropping every table; upgrade below
            // is not called on this path.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(appContext, mDbName, null);
            sDaoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return sDaoMaster;
    }

    /**
     * 取得DaoSession
     */
    public static synchronized DaoSession getDefaultDaoSession(Context context) {
        Context appContext = context == null ? MyApp.context : context.getApplicationContext();

        if (sDaoSession == null) {
            if (sDaoMaster == null) {
                sDaoMaster = getDaoMaster(appContext);
            }
            // IdentityScopeType.None means this shared session caches no entities, so each load
            // reads the database.
            sDaoSession = sDaoMaster.newSession(IdentityScopeType.None);
        }

        return sDaoSession;
    }

    public static synchronized DaoSession getNewDaoSession(Context context) {
        Context appContext = context == null ? MyApp.context : context.getApplicationContext();

        if (sDaoMaster == null) {
            sDaoMaster = getDaoMaster(appContext);
        }

        // Each call returns a fresh Session-scoped session with its own cache, unlike the shared
        // default one.
        return sDaoMaster.newSession();
    }

    public static synchronized void close() {
        if (sDaoSession != null) {
            // Dropped before the database closes so no later caller gets a session on a closed
            // database.
            sDaoSession = null;
        }
        if (sDaoMaster != null) {
            SQLiteDatabase db = sDaoMaster.getDatabase();
            db.close();
            sDaoMaster = null;
        }
        // Every listed manager is closed after the database, whether or not the database was open.
        AddressManager.close();
        AdManager.close();
        CaManager.close();
        ConfigManager.getInstance().close();
        DaManager.close();
        DownloadInfoManager.close();
        InvitedManager.close();
        OftenAppManager.close();
        ProfitManager.close();
        RewardManager.close();
        TaskManager.close();
        UserManager.close();
        UserSettingManager.close();
        UserSettingWallpaperRelationManager.close();
        WallpaperManager.close();
        WeekStatManager.close();
        RightRewardManager.close();
        RightRewardBatchManager.close();
        CompanyManager.close();
        CompanyContactManager.close();
    }

    /**
     * True before the first getter call and again after close().
     */
    public static boolean isClosed() {
        return sDaoMaster == null;
    }

    /**
     * Runs one step per version from oldVersion up to, but not including, newVersion. Versions
     * without a case do nothing. For example, going from 1 to 2 runs upgradeFrom1 only.
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {
                case 1:
                    upgradeFrom1(db);
                    break;
                case 2:
                    upgradeFrom2(db);
                    break;
                default:
                    break;
            }
        }
    }

    private static void upgradeFrom1(SQLiteDatabase db) {
        String sql = "ALTER TABLE STUDENT ADD COLUMN 'HEIGHT' INTEGER";
        // execSQL throws on failure, which stops the loop before later steps run.
        db.execSQL(sql);
    }

    private static void upgradeFrom2(SQLiteDatabase db) {
        String sql = String.format("ALTER TABLE STUDENT ADD COLUMN '%s' TEXT", "clumntest");
        db.execSQL(sql);
    }
}
