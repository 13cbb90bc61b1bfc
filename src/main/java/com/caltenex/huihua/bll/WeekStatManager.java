/*
 * Gives access to weekly stat rows keyed by Long through the operations inherited from
 * BaseManager, with one cached instance built on first use and again after Db reports the database
 * closed.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.entity.WeekStat;

import de.greenrobot.dao.AbstractDao;

public class WeekStatManager extends BaseManager<WeekStat, Long> {
    private static WeekStatManager sInstance = null;

    protected WeekStatManager(AbstractDao<WeekStat, Long> abstractDao) {
        super(abstractDao);
    }

    public static WeekStatManager getInstance(Context context) {
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                context = context.getApplicationContext();
            }
            sInstance = new WeekStatManager(Db.getDefaultDaoSession(context).getWeekStatDao());
        }
        return sInstance;
    }

    public static WeekStatManager getInstance() {
        return getInstance(null);
    }

    public static void close() {
        // Clearing the cache makes the next getInstance build a fresh manager from the current DAO
        // session.
        sInstance = null;
    }
}
