/*
 * Claims the open-app reward for a downloaded ad after its app was launched, and keeps a
 * process-wide list of ad ids whose reward the server reported as completed. Each intent runs on
 * the IntentService worker thread: if auto-login is on, it loads the ad, picks the first reward of
 * type 1 with a positive price, and posts a profit command unless that reward is already
 * completed. On success it marks the reward completed, stores it, records the ad id and posts a
 * CompleteOpenAppRewardEvent; a failure goes to the main-thread handler, which shows a toast.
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
import com.caltenex.huihua.event.CompleteOpenAppRewardEvent;
import com.caltenex.huihua.utils.LogUtils;
import com.caltenex.huihua.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OpenAppRewardService extends IntentService {

    /**
     * Ad ids whose open-app reward completed during this process; each id appears at most once
     * because the success callback checks contains before adding.
     */
    private static ArrayList<String> sCompleteOpenAppRewardAdList = new ArrayList<String>();

    /**
     * Cached shallow copy of sCompleteOpenAppRewardAdList given to readers and event subscribers;
     * each change to the source list resets it to null so the next read rebuilds it, while a copy
     * already handed out keeps its old contents.
     */
    private static ArrayList<String> sUseCompleteOpenAppRewardAdList;

    public static ArrayList<String> getCompleteOpenAppRewardAdList() {
        if (sUseCompleteOpenAppRewardAdList == null) {
            sUseCompleteOpenAppRewardAdList = (ArrayList<String>) sCompleteOpenAppRewardAdList.clone();
        }
        return sUseCompleteOpenAppRewardAdList;
    }

    /**
     * An id that is not in the list causes no event and no log; a removal posts the event with the
     * flag false.
     */
    public static void removeCompleteOpenAppRewardAd(String adId) {
        if (sCompleteOpenAppRewardAdList.contains(adId)) {
            sCompleteOpenAppRewardAdList.remove(adId);
            // Cleared before posting so the event carries a fresh snapshot without the removed id.
            sUseCompleteOpenAppRewardAdList = null;
            EventBus.getDefault().post(new CompleteOpenAppRewardEvent(getCompleteOpenAppRewardAdList(), adId, false));
            LogUtils.w("remove complete open app reward ad " + adId);
        }
    }

    /**
     * Created in the constructor, so it binds to the looper of the thread that instantiates the
     * service, which for Android services is the main thread; the failure callback posts to it
     * from the worker thread.
     */
    MainThreadHandler mMainThreadHandler = null;

    public OpenAppRewardService() {
        super("CompleteDownloadRewardService");
        mMainThreadHandler = new MainThreadHandler();
    }

    /**
     * Any exception while loading the ad or posting the profit is caught at the end and only
     * logged, so the intent is dropped without retry; with auto-login off the intent is ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        final ConfigManager configMgr = ConfigManager.getInstance();
        if (configMgr.load().isAutoLogin()) {
            final String adId = intent.getStringExtra(Extras.ID);
            try {
                final AdManager adMgr = AdManager.getInstance();
                final Ad ad = adMgr.load(adId);
                // 收益
                if (ad.getTp() == Ad.TP_DOWNLOAD) {
                    final List<Reward> rewardList = ad.getRewards();
                    if (rewardList != null && !rewardList.isEmpty()) {
                        for (final Reward reward : rewardList) {
                            // Only the first reward with type 1 and a positive price is
                            // considered: both the completed case and the posting case end with
                            // break, so later matching rewards are never posted.
                            if (reward.getTp() == 1 && reward.getPrice() > 0) {
                                // 已完成，不需请求服务
                                if (reward.getCompleted()) {
                                    break;
                                }
                                // 向服务器提交收益
                                final PostProfitCmd cmd = new PostProfitCmd(PostProfitCmd.FROM_TP_IN_APP, ad.getId(),
                                        reward.getTp());
                                cmd.setIsAsyncExecute(false);
                                cmd.execute(new Cmd.ExecuteResult<PostProfitResult>() {

                                    @Override
                                    public void onFailure(String errMsg, Throwable t) {
                                        Bundle b = new Bundle();
                                        b.putString(Extras.MSG, errMsg);
                                        final Message msg = mMainThreadHandler.obtainMessage();
                                        msg.setData(b);
                                        msg.sendToTarget();
                                    }

                                    @Override
                                    public void onSuccess(PostProfitResult result) {
                                        // A successful call that does not report completion
                                        // changes nothing locally, so the reward stays open and a
                                        // later launch posts it again.
                                        if (result.isCompleted()) {
                                            LogUtils.i("set open reward complete = true");
                                            reward.setCompleted(true);
                                            RewardManager.getInstance().update(reward);
                                            if (!sCompleteOpenAppRewardAdList.contains(reward.getAdId())) {
                                                sCompleteOpenAppRewardAdList.add(reward.getAdId());
                                            }
                                            sUseCompleteOpenAppRewardAdList = null;
                                            EventBus.getDefault().post(new CompleteOpenAppRewardEvent(
                                                    getCompleteOpenAppRewardAdList(), reward.getAdId(), true));
                                            LogUtils.i(" get money : " + result.getProfit());
                                        }
                                    }

                                });
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                LogUtils.e(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Shows the error text from the message bundle as a toast; the only sender here is the profit
     * command's failure callback.
     */
    private class MainThreadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String errMsg = msg.getData().getString(Extras.MSG);
            ToastUtils.show(MyApp.context, errMsg);
        }
    }

}
