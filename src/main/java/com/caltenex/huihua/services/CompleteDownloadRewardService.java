/*
 * Background worker that claims the download reward for an ad once its app has finished
 * downloading. From the source URL it finds the stored DownloadInfo and the first Da record, loads
 * that ad, and for download-type ads posts a profit claim for the first type-0 reward with a
 * positive price. The claim is run as non-async on the worker thread. Success marks the reward
 * completed and saves it; failure passes the message to a main-thread handler that shows a toast.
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
import com.caltenex.huihua.bll.DaManager;
import com.caltenex.huihua.bll.DownloadInfoManager;
import com.caltenex.huihua.bll.RewardManager;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.PostProfitCmd;
import com.caltenex.huihua.constants.Extras;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.Da;
import com.caltenex.huihua.entity.DownloadInfo;
import com.caltenex.huihua.entity.PostProfitResult;
import com.caltenex.huihua.entity.Reward;
import com.caltenex.huihua.utils.LogUtils;
import com.caltenex.huihua.utils.ToastUtils;

import java.util.List;

public class CompleteDownloadRewardService extends IntentService {
    /**
     * Built in the constructor, so it is bound to the main thread's Looper, where Android creates
     * services.
     */
    MainThreadHandler mMainThreadHandler = null;

    private class MainThreadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads the text that onFailure stored under Extras.MSG.
            String message = msg.getData().getString(Extras.MSG);
            ToastUtils.show(MyApp.context, message);
        }
    }

    public CompleteDownloadRewardService() {
        super("CompleteDownloadRewardService");
        // Creating the handler here rather than in onHandleIntent matters because that method runs
        // on a worker thread without a Looper.
        mMainThreadHandler = new MainThreadHandler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The receiver checks auto-login too; both checks must pass for a claim.
        if (ConfigManager.getInstance().load().isAutoLogin()) {
            String url = intent.getStringExtra(Extras.URL);
            try {
                DownloadInfo info = DownloadInfoManager.getInstance().load(url);
                if (info == null) {
                    // With no DownloadInfo there is no source type, so nothing is claimed.
                    return;
                }
                List<Da> list = DaManager.getInstance().loadByUrl(url);
                if (list == null || list.isEmpty()) {
                    return;
                }
                int fromTp = info.getFromTp();
                // Only the first Da for the URL is used to find the ad id.
                Da da = list.get(0);
                Ad ad = AdManager.getInstance().load(da.getId());
                if (ad.getTp() == Ad.TP_DOWNLOAD) {
                    List<Reward> rewards = ad.getRewards();
                    if (rewards == null || rewards.isEmpty()) {
                        return;
                    }
                    for (final Reward reward : rewards) {
                        // Rewards are scanned in list order; only the first one with type 0 and
                        // price above 0 is acted on.
                        if (reward.getTp() == 0 && reward.getPrice() > 0) {
                            if (reward.getCompleted()) {
                                // If that reward is already completed, the whole intent ends and
                                // no later reward is considered.
                                return;
                            }
                            PostProfitCmd cmd = new PostProfitCmd(fromTp, ad.getId(), reward.getTp());
                            cmd.setIsAsyncExecute(false);
                            cmd.execute(new Cmd.ExecuteResult<PostProfitResult>() {
                                @Override
                                public void onFailure(String message, Throwable throwable) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(Extras.MSG, message);
                                    // Goes through the handler because a toast has to be shown
                                    // from the main thread.
                                    Message msg = mMainThreadHandler.obtainMessage();
                                    msg.setData(bundle);
                                    msg.sendToTarget();
                                }

                                @Override
                                public void onSuccess(PostProfitResult result) {
                                    // Only a completed result updates and saves the reward; the
                                    // profit is logged either way.
                                    if (result.isCompleted()) {
                                        LogUtils.i("download reward set complete = true");
                                        reward.setCompleted(true);
                                        RewardManager.getInstance().update(reward);
                                    }
                                    LogUtils.i(" get money : " + result.getProfit());
                                }
                            });
                            // At most one claim is sent per intent.
                            break;

                        }
                    }
                }


            } catch (Exception ex) {
                // Any failure in the lookups or the command is logged and dropped, so the intent
                // ends quietly.
                LogUtils.e(ex.getMessage(), ex);
            }
        }
    }
}
