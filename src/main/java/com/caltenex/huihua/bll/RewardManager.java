/*
 * Gives shared access to the Reward table, keyed by Long, and can delete all rewards of one ad in
 * a single statement. AdManager calls that delete before storing an ad's fresh reward list.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.dao.RewardDao;
import com.caltenex.huihua.entity.Reward;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

public class RewardManager extends BaseManager<Reward, Long> {

    private static RewardManager sInstance;

    protected RewardManager(AbstractDao<Reward, Long> abstractDao) {
        super(abstractDao);
    }

    public static RewardManager getInstance(Context context) {
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                context = context.getApplicationContext();
            }
            sInstance = new RewardManager(Db.getDefaultDaoSession(context).getRewardDao());
        }
        return sInstance;
    }

    public static RewardManager getInstance() {
        return getInstance(null);
    }

    public static void close() {
        sInstance = null;
    }

    /**
     * Runs one SQL delete for every reward whose AdId equals adId. Reward objects already loaded
     * stay in the DAO's identity scope because entities are not detached.
     */
    public void deleteByAdId(String adId) {
        QueryBuilder<Reward> queryBuilder = this.queryBuilder();
        DeleteQuery<Reward> deleteQuery = queryBuilder.where(RewardDao.Properties.AdId.eq(adId)).buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }
}
