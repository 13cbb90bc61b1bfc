/*
 * Gives shared access to the Ca table through the generic BaseManager operations. AdManager writes
 * rows here under the owning ad's id. The instance is rebuilt whenever Db reports it is closed.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.entity.Ca;

import de.greenrobot.dao.AbstractDao;

public class CaManager extends BaseManager<Ca, String> {

    private static CaManager sInstance;

    protected CaManager(AbstractDao<Ca, String> abstractDao) {
        super(abstractDao);
    }

    /**
     * Uses the application context, or MyApp.context when none is given, to fetch the Ca DAO for a
     * new instance.
     */
    public static CaManager getInstance(Context context) {
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                context = context.getApplicationContext();
            }
            sInstance = new CaManager(Db.getDefaultDaoSession(context).getCaDao());
        }
        return sInstance;
    }

    public static CaManager getInstance() {
        return getInstance(null);
    }

    public static void close() {
        sInstance = null;
    }

}
