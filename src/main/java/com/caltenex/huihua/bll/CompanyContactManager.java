/*
 * Gives shared access to the CompanyContact table, keyed by Long, and can delete all contacts of
 * one company in a single statement. CompanyManager calls that delete before writing a company's
 * fresh contact list.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.CompanyContactDao;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.entity.CompanyContact;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

public class CompanyContactManager extends BaseManager<CompanyContact, Long> {

    private static CompanyContactManager sInstance;

    protected CompanyContactManager(AbstractDao<CompanyContact, Long> abstractDao) {
        super(abstractDao);
    }

    /**
     * Builds the instance on first use or after Db is closed. A null context falls back to
     * MyApp.context.
     */
    public static CompanyContactManager getInstance(Context context) {
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                context = context.getApplicationContext();
            }
            sInstance = new CompanyContactManager(Db.getDefaultDaoSession(context).getCompanyContactDao());
        }
        Db.getDefaultDaoSession(context).getAdDao();
        return sInstance;
    }

    public static CompanyContactManager getInstance() {
        return getInstance(null);
    }

    public static void close() {
        sInstance = null;
    }

    /**
     * Runs one SQL delete for every contact whose CompanyId equals companyId.
     * executeDeleteWithoutDetachingEntities leaves any already-loaded contact objects in the DAO's
     * identity scope, so stale copies can still come back from there.
     */
    public void deleteByCompanyId(String companyId) {
        QueryBuilder<CompanyContact> queryBuilder = this.queryBuilder();
        DeleteQuery<CompanyContact> deleteQuery= queryBuilder
                .where(CompanyContactDao.Properties.CompanyId.eq(companyId))
                .buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

}
