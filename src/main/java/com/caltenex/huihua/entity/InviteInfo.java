/*
 * Holds the invitation figures with getters only; no setter or constructor assigns them, so they
 * stay 0 unless they are filled from outside the class.
 */
package com.caltenex.huihua.entity;

/**
 * Result of FetchInviteInfoCmd: the price of one invitation, the total earned by inviting and
 * the number invited.
 */
public class InviteInfo {
    private long price;
    private long totalAmount;
    private int count;

    public long getPrice() {
        return price;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public int getCount() {
        return count;
    }
}
