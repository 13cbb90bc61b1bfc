/*
 * Response of posting a profit, read through getters only; completed stays false and profit stays
 * 0 when they are not filled.
 */
package com.caltenex.huihua.entity;

/**
 * Result of PostProfitCmd: the profit posted and whether the reward is now completed.
 */
public class PostProfitResult {
    private long profit;
    private boolean completed;

    public long getProfit() {
        return profit;
    }

    public boolean isCompleted() {
        return completed;
    }
}
