/*
 * Right-slide reward as a greenDAO entity whose batches load lazily. getBatch queries the
 * RightRewardBatch rows by this id through the session the DAO attached, then caches the list.
 * resetBatch drops the cache, so the next getBatch queries again.
 */
package com.caltenex.huihua.entity;

import com.caltenex.huihua.dao.DaoSession;
import com.caltenex.huihua.dao.RightRewardBatchDao;

import java.util.List;

/**
 * greenDAO entity; the right-slide reward with its price batches. localCt is the local time it
 * was written (RightRewardManager).
 */
public class RightReward {
    private String id;
    private Long localCt;

    /** To-many relationship, resolved on first access (and after reset). */
    private List<RightRewardBatch> batch;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    public RightReward() {
    }

    public RightReward(String id, Long localCt) {
        this.id = id;
        this.localCt = localCt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getLocalCt() {
        return localCt;
    }

    public void setLocalCt(Long localCt) {
        this.localCt = localCt;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<RightRewardBatch> getBatch() {
        if (batch == null) {
            // Copied to a local once, so the null check and the use see the same session even if
            // __setDaoSession runs meanwhile.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Not stored yet (parsed from JSON without batch): no batches.
                return null;
            }
            RightRewardBatchDao targetDao = daoSession.getRightRewardBatchDao();
            // The query runs outside the lock, so two threads may both query; only the first
            // result is kept.
            List<RightRewardBatch> batchNew = targetDao._queryRightReward_Batch(id);
            synchronized (this) {
                // Checked again under the lock, so a list already stored by another thread is not
                // replaced.
                if (batch == null) {
                    batch = batchNew;
                }
            }
        }
        return batch;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetBatch() {
        // Synchronized on this, like the store in getBatch, so a reset cannot interleave with it.
        batch = null;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
