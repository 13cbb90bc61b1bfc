/*
 * Gives shared access to the OftenApp table, keyed by String, through the generic BaseManager
 * operations. The instance is rebuilt whenever Db reports it is closed.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.entity.OftenApp;

import de.greenrobot.dao.AbstractDao;

public class OftenAppManager extends BaseManager<OftenApp, String> {

    private static OftenAppManager sInstance;

    protected OftenAppManager(AbstractDao<OftenApp, String> abstractDao) {
        super(abstractDao);
    }

    /**
     * Uses the application context, or MyApp.context when none is given, to fetch the DAO.
     */
    public static OftenAppManager getInstance(Context context) {
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                context = context.getApplicationContext();
            }
            sInstance = new OftenAppManager(Db.getDefaultDaoSession(context).getOftenAppDao());
        }
        return sInstance;
    }

    public static OftenAppManager getInstance() {
        return getInstance(null);
    }

    public static void close() {
        sInstance = null;
    }
}
