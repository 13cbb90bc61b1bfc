/*
 * Gives shared access to the DownloadInfo table, keyed by String, through the generic BaseManager
 * operations. The instance is rebuilt whenever Db reports it is closed.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.entity.DownloadInfo;

import de.greenrobot.dao.AbstractDao;

public class DownloadInfoManager extends BaseManager<DownloadInfo, String> {

    private static DownloadInfoManager sInstance;

    protected DownloadInfoManager(AbstractDao<DownloadInfo, String> abstractDao) {
        super(abstractDao);
    }

    /**
     * Uses the application context, or MyApp.context when none is given, to fetch the DAO for a
     * new instance.
     */
    public static DownloadInfoManager getInstance(Context context) {
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                context = context.getApplicationContext();
            }
            sInstance = new DownloadInfoManager(Db.getDefaultDaoSession(context).getDownloadInfoDao());
        }
        return sInstance;
    }

    public static DownloadInfoManager getInstance() {
        return getInstance(null);
    }

    public static void close() {
        sInstance = null;
    }
}
