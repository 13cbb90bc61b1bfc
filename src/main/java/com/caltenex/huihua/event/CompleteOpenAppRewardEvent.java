/*
 * Carries the ad ids rewarded for opening apps, the id added just now and a completion flag, all
 * fixed at construction with the list kept by reference. Both earn-money list fragments pass only
 * the full list to their adapters.
 */
package com.caltenex.huihua.event;

import java.util.List;

/**
 * 完成打开应用领取奖励事件
 */
public class CompleteOpenAppRewardEvent {

    // 所有已完成打开应用领取奖励的广告id
    private List<String> allAdIdList;
    // 本次完成打开应用领取奖励的广告id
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

    public CompleteOpenAppRewardEvent(List<String> allAdIdList, String newAdId, boolean isComplete) {
        this.allAdIdList = allAdIdList;
        this.newAdId = newAdId;
        this.isComplete = isComplete;
    }
}
