/*
 * Keeps one shared AdManager over the Ad table and stores an Ad parsed from JSON together with its
 * Ca, Da and Reward children. insertOrReplaceFromJsonData writes Ca and Da under the ad's own id,
 * then the Ad row pointing at them, then swaps in the ad's full reward list. Last, it resets the
 * ad's cached relations. The four reward getters each return the first reward whose tp matches,
 * for one ad tp. The singleton is rebuilt whenever Db reports it is closed.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.Ca;
import com.caltenex.huihua.entity.Da;
import com.caltenex.huihua.entity.Reward;
import com.caltenex.huihua.services.CompleteLookContentAdRewardService;
import com.caltenex.huihua.services.OpenAppRewardService;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public class AdManager extends BaseManager<Ad, String> {

    /**
     * Shared instance; null until the first getInstance call and again after close.
     */
    private static AdManager sInstance;

    protected AdManager(AbstractDao<Ad, String> abstractDao) {
        super(abstractDao);
    }

    /**
     * Builds the manager on first use or after Db is closed. A non-null context is reduced to its
     * application context, and a null context falls back to MyApp.context.
     */
    public static AdManager getInstance(Context context) {
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                context = context.getApplicationContext();
            }
            sInstance = new AdManager(Db.getDefaultDaoSession(context).getAdDao());
        }
        Db.getDefaultDaoSession(context).getAdDao();
        return sInstance;
    }

    public static AdManager getInstance() {
        return getInstance(null);
    }

    /**
     * Only drops the reference, so the next getInstance builds a new manager from the current DAO
     * session.
     */
    public static void close() {
        sInstance = null;
    }

    public void insertOrReplaceFromJsonData(Ad ad) {
        CaManager caManager = CaManager.getInstance();
        DaManager daManager = DaManager.getInstance();
        RewardManager rewardManager = RewardManager.getInstance();
        Ca ca = ad.getCaField();
        Da da = ad.getDaField();
        // Ca and Da rows are keyed by the ad's id. When the JSON has no child, any row stored
        // earlier under this id is deleted.
        if (ca == null) {
            caManager.deleteByKey(ad.getId());
        } else {
            ca.setId(ad.getId());
            caManager.insertOrReplace(ca);
        }
        if (da == null) {
            daManager.deleteByKey(ad.getId());
        } else {
            da.setId(ad.getId());
            daManager.insertOrReplace(da);
        }
        // Clears the object links and keeps only the foreign ids. These equal ad.getId() when the
        // child exists and are null when it does not.
        ad.setCa(null);
        ad.setDa(null);
        ad.setCaId(ca == null ? null : ca.getId());
        ad.setDaId(da == null ? null : da.getId());
        this.insertOrReplace(ad);
        // Old rewards for this ad are deleted first, so the stored set matches the JSON list
        // exactly. A null or empty list leaves the ad with no rewards.
        rewardManager.deleteByAdId(ad.getId());
        List<Reward> rewardList = ad.getRewards();
        if (rewardList != null && !rewardList.isEmpty()) {
            for (Reward reward:rewardList) {
                reward.setAdId(ad.getId());
                rewardManager.insertOrReplace(reward);
                // Download ads: an uncompleted tp 1 reward with price above zero triggers the
                // open-app removal for this ad id. Content ads: an uncompleted tp 0 reward
                // triggers the look-content removal instead. A null tp throws here on unboxing.
                if (ad.getTp().intValue() == Ad.TP_DOWNLOAD) {
                    if (reward.getTp().intValue() == 1
                            && !reward.getCompleted()
                            && reward.getPrice() > 0) {
                        OpenAppRewardService.removeCompleteOpenAppRewardAd(ad.getId());
                    }
                } else if (ad.getTp().intValue() == Ad.TP_CONTENT) {
                    if (reward.getTp().intValue() == 0
                            && !reward.getCompleted()) {
                        CompleteLookContentAdRewardService.removeCompleteRewardAd(ad.getId());
                    }
                }
            }
        }
        // Clears the cached relations so later access to rewards, Ca or Da does not return the
        // JSON objects just written.
        ad.resetRewards();
        ad.resetCacheDa();
        ad.resetCacheCa();
    }

    /**
     * Download ads only; returns the first reward with tp 0, or null for other ad tp values or an
     * empty list.
     */
    public Reward getDownloadReward(Ad ad) {
        if (ad.getTp().equals(Ad.TP_DOWNLOAD)) {
            List<Reward> rewards = ad.getRewards();
            if (rewards != null && !rewards.isEmpty()) {
                for (Reward reward:rewards) {
                    if (reward.getTp().equals(0)) {
                        return reward;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search as getDownloadReward but for tp 1 on a download ad.
     */
    public Reward getOpenReward(Ad ad) {
        if (ad.getTp().equals(Ad.TP_DOWNLOAD)) {
            List<Reward> rewards = ad.getRewards();
            if (rewards != null && !rewards.isEmpty()) {
                for (Reward reward: rewards) {
                    if (reward.getTp().equals(1)) {
                        return reward;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Content ads only; returns the first reward with tp 0, or null otherwise.
     */
    public Reward getLookReward(Ad ad) {
        if (ad.getTp().equals(Ad.TP_CONTENT)) {
            List<Reward> rewards = ad.getRewards();
            if (rewards != null && !rewards.isEmpty()) {
                for (Reward reward:rewards) {
                    if (reward.getTp().equals(0)) {
                        return reward;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Content ads only; returns the first reward with tp 1, or null otherwise.
     */
    public Reward getShareReward(Ad ad) {
        if (ad.getTp().equals(Ad.TP_CONTENT)) {
            List<Reward> rewards = ad.getRewards();
            if (rewards != null && !rewards.isEmpty()) {
                for (Reward reward:rewards) {
                    if (reward.getTp().equals(1)) {
                        return reward;
                    }
                }
            }
        }
        return null;
    }
}
