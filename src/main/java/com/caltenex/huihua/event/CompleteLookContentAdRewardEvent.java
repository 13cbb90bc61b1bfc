/*
 * Carries the full list of ad ids already rewarded for reading article ads, the id rewarded just
 * now and a completion flag. The constructor stores the list reference as given, and
 * EarnMoneyAllFragment reads only the full list.
 */
package com.caltenex.huihua.event;

import java.util.List;

/**
 * 完成阅读文章广告领取奖励事件
 */
public class CompleteLookContentAdRewardEvent {

    // 所有已完成阅读文章广告领取奖励的广告id
    private List<String> allAdIdList;
    // 本次完成阅读文章广告领取奖励的广告id
    private String newAdId;
    // 是否完成
    private boolean isComplete;

    public List<String> getAllAdIdList() {
        return allAdIdList;
    }

    public String getNewAdId() {
        return newAdId;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public CompleteLookContentAdRewardEvent(List<String> allAdIdList, String newAdId, boolean isComplete) {
        this.allAdIdList = allAdIdList;
        this.newAdId = newAdId;
        this.isComplete = isComplete;
    }
}
