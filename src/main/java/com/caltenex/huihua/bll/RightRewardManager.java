/*
 * Stores reward entries keyed by String together with their child batch rows, through a cached
 * manager built the same way as the batch manager. insertOrReplaceFromJsonData replaces a reward
 * as a whole. It stamps the local write time, deletes every stored batch under that reward id,
 * writes each incoming batch tagged with that id, and then writes the reward row itself.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.entity.RightReward;
import com.caltenex.huihua.entity.RightRewardBatch;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

/**
 * 被抽奖 业务逻辑
 */

public class RightRewardManager extends BaseManager<RightReward, String> {
    private static RightRewardManager sInstance = null;

    protected RightRewardManager(AbstractDao<RightReward, String> abstractDao) {
        super(abstractDao);
    }

    public static RightRewardManager getInstance(Context context) {
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                context = context.getApplicationContext();
            }
            sInstance = new RightRewardManager(Db.getDefaultDaoSession(context).getRightRewardDao());
        }
        Db.getDefaultDaoSession(context).getRightRewardDao();
        return sInstance;
    }

    public static RightRewardManager getInstance() {
        return getInstance(null);
    }

    public static void close() {
        sInstance = null;
    }

    /**
     * 将从接口数据转换的新数据重复地插入数据库
     *
     * @param rightReward {@link RightReward} 必须是从接口数据转换的新数据 否则可能不能正常操作
     */
    public void insertOrReplaceFromJsonData(RightReward rightReward) {
        rightReward.setLocalCt(System.currentTimeMillis()); //写入时间
        RightRewardBatchManager rrbm = RightRewardBatchManager.getInstance();
        //先删掉原来的奖励
        rrbm.deleteByRightRewardId(rightReward.getId());
        List<RightRewardBatch> rightRewardBatchList = rightReward.getBatch();
        // A null or empty batch list still leaves the old batches deleted, so the stored reward
        // ends with no batches at all.
        if (rightRewardBatchList != null && !rightRewardBatchList.isEmpty()) {
            //写入新的奖励
            for (RightRewardBatch rrb : rightRewardBatchList) {
                // Setting the parent id before the insert is what lets deleteByRightRewardId find
                // these rows on the next refresh of the same reward.
                rrb.setRightRewardId(rightReward.getId());
                rrbm.insertOrReplace(rrb);
            }
        }
        //写入被抽奖
        insertOrReplace(rightReward);
        rightReward.resetBatch(); //重置奖励
    }
}
