/*
 * Gives shared access to the Da table and can look up rows by their Url column. AdManager writes
 * rows here under the owning ad's id. The instance is rebuilt whenever Db reports it is closed.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.DaDao;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.entity.Da;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DaManager extends BaseManager<Da, String> {

    private static DaManager sInstance;

    protected DaManager(AbstractDao<Da, String> abstractDao) {
        super(abstractDao);
    }

    /**
     * Uses the application context, or MyApp.context when none is given, to fetch the Da DAO for a
     * new instance.
     */
    public static DaManager getInstance(Context context) {
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                context = context.getApplicationContext();
            }
            sInstance = new DaManager(Db.getDefaultDaoSession(context).getDaDao());
        }
        return sInstance;
    }

    public static DaManager getInstance() {
        return getInstance(null);
    }

    public static void close() {
        sInstance = null;
    }

    /**
     * Returns every Da whose Url equals the given url, so more than one row can match. With no
     * match the list is empty.
     */
    public List<Da> loadByUrl(String url) {
        QueryBuilder<Da> queryBuilder = this.queryBuilder();
        queryBuilder.where(DaDao.Properties.Url.eq(url));
        return queryBuilder.list();
    }
}
