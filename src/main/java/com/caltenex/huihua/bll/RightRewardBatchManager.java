/*
 * Wraps the greenDAO access for reward batch rows keyed by Long. One cached instance is kept, and
 * getInstance rebuilds it whenever none exists or Db reports the database closed. Batches belong
 * to a parent reward through their RightRewardId column, and deleteByRightRewardId clears all of
 * one parent's batches in a single SQL delete so that a caller can then write a fresh set.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.dao.RightRewardBatchDao;
import com.caltenex.huihua.entity.RightRewardBatch;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * 区段奖励 业务逻辑
 */

public class RightRewardBatchManager extends BaseManager<RightRewardBatch, Long> {
    private static RightRewardBatchManager sInstance = null;

    protected RightRewardBatchManager(AbstractDao<RightRewardBatch, Long> abstractDao) {
        super(abstractDao);
    }

    public static RightRewardBatchManager getInstance(Context context) {
        // A closed database forces a new manager, so a cached manager is not reused after Db
        // reports the database closed.
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                context = context.getApplicationContext();
            }
            sInstance = new RightRewardBatchManager(Db.getDefaultDaoSession(context).getRightRewardBatchDao());
        }
        Db.getDefaultDaoSession(context).getRightRewardBatchDao();
        return sInstance;
    }

    public static RightRewardBatchManager getInstance() {
        return getInstance(null);
    }

    public static void close() {
        sInstance = null;
    }

    /**
     * 删除某个被抽奖
     *
     * @param rightRewardId 被抽奖 ID
     */
    public void deleteByRightRewardId(String rightRewardId) {
        QueryBuilder<RightRewardBatch> qb = queryBuilder();
        DeleteQuery<RightRewardBatch> dq = qb.where(RightRewardBatchDao.Properties.RightRewardId.eq(rightRewardId)).buildDelete();
        // Deletes straight in SQL without detaching matching entities from the session cache, so
        // batch objects already loaded may stay in memory after their rows are gone.
        dq.executeDeleteWithoutDetachingEntities();
    }
}
