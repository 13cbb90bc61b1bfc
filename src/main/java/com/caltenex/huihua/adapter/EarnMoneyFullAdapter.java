/*
 * Shows one flat list of ads for either the download-to-earn tab or the open-to-earn tab, chosen
 * by the type passed to the constructor. filterData decides which tab each ad belongs to. It uses
 * the installed-package list, the download status map keyed by URL and the ad's rewards from
 * AdManager. bindView then fills a row and wires its action button through DownloadHelper. The
 * setter pairs swap those shared inputs: one of each pair calls notifyDataSetChanged, the other
 * leaves the refresh to the caller.
 */
package com.caltenex.huihua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.EarnMoneyFullActivity;
import com.caltenex.huihua.adapter.base.BaseListAdapter;
import com.caltenex.huihua.bll.AdManager;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.Da;
import com.caltenex.huihua.entity.Reward;
import com.caltenex.huihua.utils.DownloadHelper;
import com.caltenex.huihua.utils.LogUtils;
import com.caltenex.huihua.utils.MoneyHelper;
import com.caltenex.huihua.utils.MyImageLoader;
import com.caltenex.providers.DownloadManager;

import java.util.HashMap;
import java.util.List;

public class EarnMoneyFullAdapter extends BaseListAdapter<Ad> {

    /**
     * Expected to be TYPE_DOWNLOAD or TYPE_OPEN. With any other value filterData rejects every ad,
     * and bindView shows the ad's own price with no reward.
     */
    private int mType;
    public static final int TYPE_DOWNLOAD = 0;
    public static final int TYPE_OPEN = 1;

    private DownloadManager mDownloadManager;

    private List<String> mInstalledApp;//用户已安装的app包名列表
    private List<String> mCompleteOpenAppRewardAdList;//已完成打开奖励的广告id列表
    private HashMap<String, Integer> mStatusMap;//下载地址对应的下载任务的状态

    private EarnMoneyFullActivity.AddNewDownloadCallback mAddNewDownloadCallback;

    /**
     * Category codes that filterData computes per ad: 1 for an ad still to be downloaded, 2 (1 <<
     * 1) for one whose open reward can still be earned, 3 for one with nothing to earn. Only the
     * first two can make filterData return true.
     */
    public static int FILTER_RESULT_DOWNLOAD = 1;
    public static int FILTER_RESULT_OPEN = 1 << 1;
    public static int FILTER_RESULT_NO_EARN = 3;

    @Override
    public boolean filterData(CharSequence key, Ad ad) {
        boolean result = false;
        if (!ad.getPrice().equals(0L)) {
            Da da = ad.getCacheDa();
            if (da == null) {
                LogUtils.e("da is null");
            } else {
                String pack = da.getPack().toLowerCase();
                Reward downloadReward = AdManager.getInstance().getDownloadReward(ad);
                Reward openReward = AdManager.getInstance().getOpenReward(ad);

                int filterRet = 0;
                // An installed package (compared in lower case), or a download reward that is
                // missing, zero or completed, makes the ad openable. It then earns only with an
                // open reward above zero.
                if (mInstalledApp.contains(pack) || downloadReward == null || downloadReward.getPrice().longValue() == 0L || downloadReward.getCompleted()) {//安装或可打开
                    if (openReward == null || openReward.getPrice() <= 0L) {
                        filterRet = FILTER_RESULT_NO_EARN;
                    } else {
                        filterRet = FILTER_RESULT_OPEN;
                    }
                } else {//等待下载
                    String downloadUrl = da.getUrl();
                    // No task yet, or any status but DOWNLOAD_SUCCESS, keeps the ad in the
                    // download tab. A finished download is judged like an openable app.
                    if (!mStatusMap.containsKey(downloadUrl)) {
                        filterRet = FILTER_RESULT_DOWNLOAD;
                    } else {
                        int status = mStatusMap.get(downloadUrl);
                        if (status == DownloadHelper.DOWNLOAD_SUCCESS) {//下载成功
                            if (openReward == null || openReward.getPrice() <= 0L) {
                                filterRet = FILTER_RESULT_NO_EARN;
                            } else {
                                filterRet = FILTER_RESULT_OPEN;
                            }
                        } else {
                            filterRet = FILTER_RESULT_DOWNLOAD;
                        }
                    }
                }

                if (filterRet == FILTER_RESULT_DOWNLOAD) {
                    result = mType == TYPE_DOWNLOAD;
                } else if (filterRet == FILTER_RESULT_OPEN) {
                    result = mType == TYPE_OPEN;
                }
            }
        }
        return result;
    }

    /**
     * Replaces the URL-to-status map and redraws rows; filterData reads this same map.
     */
    public void setStatusMap(HashMap<String, Integer> statusMap) {
        mStatusMap = statusMap;
        notifyDataSetChanged();
    }

    /**
     * Only swaps the reference, so rows stay as drawn until the caller triggers a refresh.
     */
    public void setStatusMapWithoutNotify(HashMap<String, Integer> statusMap) {
        mStatusMap = statusMap;
    }

    public void setInstalledApp(List<String> installedApp) {
        mInstalledApp = installedApp;
        notifyDataSetChanged();
    }

    public void setInstalledAppWithoutNotify(List<String> installedApp) {
        mInstalledApp = installedApp;
    }

    public void setStatusMapAndInstalledApp(HashMap<String, Integer> statusMap, List<String> installedApp) {
        mStatusMap = statusMap;
        mInstalledApp = installedApp;
        notifyDataSetChanged();
    }

    public void setStatusMapAndInstalledAppWithoutNotify(HashMap<String, Integer> statusMap, List<String> installedApp) {
        mStatusMap = statusMap;
        mInstalledApp = installedApp;
    }

    public void setCompleteOpenAppRewardAdList(List<String> CompleteOpenAppRewardAdList) {
        mCompleteOpenAppRewardAdList = CompleteOpenAppRewardAdList;
        notifyDataSetChanged();
    }

    public void setCompleteOpenAppRewardAdListWithoutNotify(List<String> CompleteOpenAppRewardAdList) {
        mCompleteOpenAppRewardAdList = CompleteOpenAppRewardAdList;
    }

    /**
     * Keeps the given lists and map by reference, so later changes the caller makes to them are
     * seen at the next filter or bind. The DownloadManager is built on the context's
     * ContentResolver and is used here only by the button callbacks.
     */
    public EarnMoneyFullAdapter(Context context, int type, List<String> installedApp, List<String> completeOpenAppRewardAdList, HashMap<String, Integer> statusMap, EarnMoneyFullActivity.AddNewDownloadCallback addNewDownloadCallback) {
        super(context);
        this.mType = type;
        mDownloadManager = new DownloadManager(context.getContentResolver());
        mInstalledApp = installedApp;
        mCompleteOpenAppRewardAdList = completeOpenAppRewardAdList;
        mStatusMap = statusMap;
        mAddNewDownloadCallback = addNewDownloadCallback;
    }

    @Override
    public View newView(Context context, Ad data, ViewGroup parent) {
        // Inflated without a parent. The ViewHolder stored as the tag lets bindView skip the view
        // lookups on recycled rows.
        View view = LayoutInflater.from(context).inflate(R.layout.app_details_item_view, null);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, final Context context, final Ad ad) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Read without a null check; filterData returns false for ads with no cached Da.
        Da da = ad.getCacheDa();
        MyImageLoader.loadDaIcon(da.getIconUrl(), viewHolder.iconTv);
        viewHolder.titleTv.setText(da.getName());
        viewHolder.descTv.setText(da.getSubtitle());

        Reward reward = null;
        // The reward shown matches the tab: the download reward in the download list, the open
        // reward in the open list.
        if (mType == TYPE_DOWNLOAD) {
            reward = AdManager.getInstance().getDownloadReward(ad);
        } else if (mType == TYPE_OPEN) {
            reward = AdManager.getInstance().getOpenReward(ad);
            if (reward != null && !reward.getCompleted() && mCompleteOpenAppRewardAdList.contains(ad.getId())) {//已在完成列表中的广告直接显示为已完成
                // This changes the Reward object itself, so the price branch below shows zero. For
                // example, an open reward of 50 whose ad id is in the completed list displays a
                // zero amount.
                reward.setCompleted(true);
            }
        }
        String money;
        // No reward falls back to the ad's own price, a completed reward shows zero, and otherwise
        // the reward's price is shown.
        if (reward == null) {
            money = MoneyHelper.getMoneyStringWithSignAndNotTrimZero(ad.getPrice());
        } else if (reward.getCompleted()) {
            money = MoneyHelper.getMoneyStringWithSignAndNotTrimZero(0L);
        } else {
            money = MoneyHelper.getMoneyStringWithSignAndNotTrimZero(reward.getPrice());
        }
        viewHolder.priceTv.setText(money);

        //监听并设置下载相关的按钮
        String downloadUrl = da.getUrl();
        String pack = da.getPack();
        int status;
        // Being installed overrides any task status stored for the same URL. A URL with no entry
        // starts the button in the ready state.
        if (mInstalledApp.contains(pack.toLowerCase())) {//用户已安装
            status = DownloadHelper.DOWNLOAD_INSTALLED;
        } else if (!mStatusMap.containsKey(downloadUrl)) {//还没有下载任务
            status = DownloadHelper.DOWNLOAD_READY;
        } else {
            status = mStatusMap.get(downloadUrl);
        }
        DownloadHelper.setActionButtonAppearance(context, viewHolder.actionBt, status, ad.getId(), downloadUrl, pack, DownloadHelper.APPEARANCE_TYPE_SMALL);
        // The listener is attached again on every bind so a recycled row acts on its current ad.
        // Restarts go both to DownloadManager and to the activity callback. New downloads go only
        // to the callback, and pause and resume only to DownloadManager.
        DownloadHelper.setActionButtonClickListener(context, viewHolder.actionBt, new DownloadHelper.DownloadActionButtonCallback() {
            @Override
            public void addNewDownload(String url) {
                mAddNewDownloadCallback.addNewDownload(url);
            }

            @Override
            public void pauseDownload(long id) {
                mDownloadManager.pauseDownload(id);
            }

            @Override
            public void restartDownload(long id) {
                mDownloadManager.restartDownload(id);
                mAddNewDownloadCallback.restartDownload(id);
            }

            @Override
            public void resumeDownload(long id) {
                mDownloadManager.resumeDownload(id);
            }
        }, DownloadHelper.APPEARANCE_TYPE_SMALL);
    }

    /**
     * Child views of one row, looked up once in newView and reused by every later bindView on that
     * row.
     */
    private class ViewHolder {
        ImageView iconTv;
        TextView titleTv;
        TextView descTv;
        TextView priceTv;
        Button actionBt;

        public ViewHolder(final View view) {
            iconTv = (ImageView) view.findViewById(R.id.iconTv);
            titleTv = (TextView) view.findViewById(R.id.titleTv);
            descTv = (TextView) view.findViewById(R.id.subtitleTv);
            priceTv = (TextView) view.findViewById(R.id.priceTv);
            actionBt = (Button) view.findViewById(R.id.actionBt);
        }
    }


}
