/*
 * Claims the reward for viewing a content ad, with the same claim flow as the download reward but
 * keyed by the ad id and source type from the intent. It also keeps a static list of ad ids whose
 * reward has been completed, published through a cached copy, and posts a
 * CompleteLookContentAdRewardEvent on every addition or removal. The master list only changes in
 * the success callback and in removeCompleteRewardAd; both reset the copy, which is rebuilt on the
 * next read.
 */
package com.caltenex.huihua.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.bll.AdManager;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.bll.RewardManager;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.PostProfitCmd;
import com.caltenex.huihua.constants.Extras;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.PostProfitResult;
import com.caltenex.huihua.entity.Reward;
import com.caltenex.huihua.event.CompleteLookContentAdRewardEvent;
import com.caltenex.huihua.utils.LogUtils;
import com.caltenex.huihua.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CompleteLookContentAdRewardService extends IntentService {
    MainThreadHandler mMainThreadHandler = null;
    /**
     * Master list of ad ids with a completed reward.
     */
    private static ArrayList<String> sCompleteRewardAdList = new ArrayList<>();
    /**
     * Copy handed to callers; null means it must be rebuilt from the master list.
     */
    private static ArrayList<String> sUseCompleteRewardAdList;

    public static ArrayList<String> getCompleteRewardAdList() {
        if (sUseCompleteRewardAdList == null) {
            // The clone keeps later changes to the master list from altering a list a caller
            // already holds; callers share this copy until the next change.
            sUseCompleteRewardAdList = (ArrayList<String>) sCompleteRewardAdList.clone();
        }
        return sUseCompleteRewardAdList;
    }

    /**
     * Unknown ids are ignored and no event is posted.
     */
    public static void removeCompleteRewardAd(String id) {
        if (sCompleteRewardAdList.contains(id)) {
            sCompleteRewardAdList.remove(id);
            // Reset before the event is built, so the event carries a fresh list: removing "a"
            // from [a, b] posts [b], "a", false.
            sUseCompleteRewardAdList = null;
            EventBus.getDefault().post(new CompleteLookContentAdRewardEvent(getCompleteRewardAdList(), id, false));
            LogUtils.w("remove complete open app reward ad " + id);
        }
    }

    public CompleteLookContentAdRewardService() {
        super("CompleteLookContentAdRewardService");
        mMainThreadHandler = new MainThreadHandler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ConfigManager.getInstance().load().isAutoLogin()) {
            String id = intent.getStringExtra(Extras.ID);
            // FROM_TP defaults to 0 when the extra is missing.
            int fromTp = intent.getIntExtra(Extras.FROM_TP, 0);
            try {
                Ad ad = AdManager.getInstance().load(id);
                // Ads of any other type are ignored.
                if (ad.getTp() == Ad.TP_CONTENT) {
                    List<Reward> rewards = ad.getRewards();
                    if (rewards == null || rewards.isEmpty()) {
                        return;
                    }
                    for (final Reward reward : rewards) {
                        if (reward.getTp() == 0 && reward.getPrice() > 0) {
                            // An already completed reward ends the intent without a claim.
                            if (reward.getCompleted()) {
                                return;
                            }
                            PostProfitCmd cmd = new PostProfitCmd(fromTp, ad.getId(), reward.getTp());
                            // Run as non-async on this worker thread; the failure path still
                            // reaches the UI only through the handler.
                            cmd.setIsAsyncExecute(false);
                            cmd.execute(new Cmd.ExecuteResult<PostProfitResult>() {
                                @Override
                                public void onFailure(String message, Throwable throwable) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(Extras.MSG, message);
                                    Message msg = mMainThreadHandler.obtainMessage();
                                    msg.setData(bundle);
                                    msg.sendToTarget();
                                }

                                @Override
                                public void onSuccess(PostProfitResult result) {
                                    if (result.isCompleted()) {
                                        LogUtils.i("set look reward complete = true");
                                        reward.setCompleted(true);
                                        RewardManager.getInstance().update(reward);

                                        // The contains check keeps duplicates out if the same ad
                                        // completes twice.
                                        if (!sCompleteRewardAdList.contains(reward.getAdId())) {
                                            sCompleteRewardAdList.add(reward.getAdId());
                                        }
                                        sUseCompleteRewardAdList = null;
                                        // The event's list includes the new id: with [a] and ad
                                        // "b" completing, it carries [a, b], "b", true.
                                        EventBus.getDefault().post(new CompleteLookContentAdRewardEvent(getCompleteRewardAdList(), reward.getAdId(), true));
                                        // Unlike the download service, profit is logged only when
                                        // the result is completed.
                                        LogUtils.i(" get money : " + result.getProfit());
                                    }
                                }
                            });
                            break;

                        }
                    }
                }
            } catch (Exception ex) {
                // Lookup and command failures are logged and dropped.
                LogUtils.e(ex.getMessage(), ex);
            }
        }
    }

    private class MainThreadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message = msg.getData().getString(Extras.MSG);
            ToastUtils.show(MyApp.context, message);
        }
    }
}
