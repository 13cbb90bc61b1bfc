/*
 * Sorts ads and frequently used apps into up to three expandable sections. The first holds ads
 * whose open reward is still to earn, the second holds ads to download for a reward. The third, a
 * common section, lists the frequently used apps and then the ads with nothing to earn. initData
 * classifies the EarnMoneyNow payload using the installed-package list, the URL-to-status map and
 * AdManager's rewards, and records the non-empty sections as string resource ids. The group and
 * child accessors map positions through that section list. bindChildView draws ad rows with a
 * price and a DownloadHelper button, and often-app rows with an open button. The setters only
 * redraw rows; section membership changes when initData runs again.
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
import com.caltenex.huihua.adapter.base.SimpleBaseExpandableListAdapter;
import com.caltenex.huihua.bll.AdManager;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.Da;
import com.caltenex.huihua.entity.EarnMoneyNow;
import com.caltenex.huihua.entity.OftenApp;
import com.caltenex.huihua.entity.Reward;
import com.caltenex.huihua.fragment.EarnMoneyFragment;
import com.caltenex.huihua.utils.AppInfoUtils;
import com.caltenex.huihua.utils.DownloadHelper;
import com.caltenex.huihua.utils.LogUtils;
import com.caltenex.huihua.utils.MoneyHelper;
import com.caltenex.huihua.utils.MyImageLoader;
import com.caltenex.providers.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EarnMoneyNowAdapter extends SimpleBaseExpandableListAdapter {

    /**
     * String resource ids of the non-empty sections in display order. Each id is both the key the
     * switch statements branch on and the title bindGroupView shows.
     */
    private List<Integer> mSections;

    private DownloadManager mDownloadManager;

    private EarnMoneyNow mEarnMoneyNow;
    private List<String> mInstalledApp;//用户已安装的app包名列表
    private List<String> mCompleteOpenAppRewardAdList;//已完成打开奖励的广告id列表
    private HashMap<String, Integer> mStatusMap;//下载地址对应的下载任务的状态

    private EarnMoneyFragment.AddNewDownloadCallback mAddNewDownloadCallback;
    private List<Ad> mOpenEarnMoneyList = new ArrayList<>();
    private List<Ad> mDownloadEarnMoneyList = new ArrayList<>();
    private List<Ad> mNoEarnMoneyList = new ArrayList<>();
    private List<OftenApp> mOftenAppList = new ArrayList<>();

    /**
     * After initData this is the payload's own list object whenever that list had entries.
     */
    public List<OftenApp> getOftenAppList() {
        return mOftenAppList;
    }

    /**
     * Builds every list in locals and assigns the fields only at the end, so the accessors never
     * see a half-built set. It does not call notifyDataSetChanged, so a caller rerunning it after
     * construction must refresh the view itself.
     */
    public void initData() {
        List<Ad> openEarnMoneyList = new ArrayList<>();
        List<Ad> downloadEarnMoneyList = new ArrayList<>();
        List<Ad> noEarnMoneyList = new ArrayList<>();
        List<OftenApp> oftenAppList = new ArrayList<>();

        // A null or empty often-app list leaves the fresh empty list in place.
        if (mEarnMoneyNow.getOas() != null && !mEarnMoneyNow.getOas().isEmpty()) {
            oftenAppList = mEarnMoneyNow.getOas();
        }
        // A null or empty ad list leaves all three ad lists empty, so at most the common section
        // can appear.
        if (mEarnMoneyNow.getAds() != null && mEarnMoneyNow.getAds().size() > 0) {
            for (Ad ad : mEarnMoneyNow.getAds()) {
                // Zero-price ads go straight to the common group without any reward check, unless
                // their getCacheDa is null.
                if (ad.getPrice().equals(0L) && ad.getCacheDa() != null) {
                    noEarnMoneyList.add(ad);
                } else {
                    Da da = ad.getCacheDa();
                    // Every ad without a cached Da ends up here, whatever its price. It is logged
                    // and left out of all groups.
                    if (da == null) {
                        LogUtils.e("da is null");
                    } else {
                        String pack = da.getPack().toLowerCase();
                        Reward downloadReward = AdManager.getInstance().getDownloadReward(ad);
                        Reward openReward = AdManager.getInstance().getOpenReward(ad);

                        // An installed package (compared lower-cased), or a download reward that
                        // is missing, zero or completed, makes the ad openable. It goes to the
                        // open group only if its open reward is above zero, otherwise to the
                        // common group.
                        if (mInstalledApp.contains(pack) || downloadReward == null || downloadReward.getPrice().longValue() == 0L || downloadReward.getCompleted()) {//安装或可打开
                            if (openReward == null || openReward.getPrice() <= 0L) {
                                noEarnMoneyList.add(ad);
                            } else {
                                openEarnMoneyList.add(ad);
                            }
                        } else {//等待下载
                            String downloadUrl = da.getUrl();
                            // Without a download task, or with any status other than
                            // DOWNLOAD_SUCCESS, the ad stays in the download group. A finished
                            // download is treated like an installed app: with DOWNLOAD_SUCCESS and
                            // an open reward of 20, the ad goes under open_earn.
                            if (!mStatusMap.containsKey(downloadUrl)) {
                                downloadEarnMoneyList.add(ad);
                            } else {
                                int status = mStatusMap.get(downloadUrl);
                                if (status == DownloadHelper.DOWNLOAD_SUCCESS) {//下载成功
                                    if (openReward == null || openReward.getPrice() <= 0L) {
                                        noEarnMoneyList.add(ad);
                                    } else {
                                        openEarnMoneyList.add(ad);
                                    }
                                } else {
                                    downloadEarnMoneyList.add(ad);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Sections are added in a fixed order and only when they would have children, so there are
        // zero to three groups. The common section counts both often apps and no-earn ads, e.g. 0
        // + 2 still adds it.
        List<Integer> sections = new ArrayList<>();
        if (!openEarnMoneyList.isEmpty()) {
            sections.add(R.string.open_earn);
        }
        if (!downloadEarnMoneyList.isEmpty()) {
            sections.add(R.string.recommendation_download);
        }
        int commonAppSize = noEarnMoneyList.size() + oftenAppList.size();
        if (commonAppSize > 0) {
            sections.add(R.string.common_app);
        }
        mOpenEarnMoneyList = openEarnMoneyList;
        mDownloadEarnMoneyList = downloadEarnMoneyList;
        mNoEarnMoneyList = noEarnMoneyList;
        mOftenAppList = oftenAppList;
        mSections = sections;
    }

    /**
     * Redraws rows with the new statuses, but each ad keeps the group initData gave it until
     * initData is called again.
     */
    public void setStatusMap(HashMap<String, Integer> statusMap) {
        mStatusMap = statusMap;
        notifyDataSetChanged();
    }

    /**
     * Only swaps the reference; nothing is redrawn until the caller notifies.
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
     * Stores every input before calling initData, because initData reads the payload, the
     * installed list and the status map. The lists and map are held by reference.
     */
    public EarnMoneyNowAdapter(Context context, EarnMoneyNow earnMoneyNow, List<String> installedApp, List<String> completeOpenAppRewardAdList, HashMap<String, Integer> statusMap, EarnMoneyFragment.AddNewDownloadCallback addNewDownloadCallback) {
        super(context);
        mDownloadManager = new DownloadManager(context.getContentResolver());
        mAddNewDownloadCallback = addNewDownloadCallback;
        mEarnMoneyNow = earnMoneyNow;
        mInstalledApp = installedApp;
        mCompleteOpenAppRewardAdList = completeOpenAppRewardAdList;
        mStatusMap = statusMap;
        initData();
    }

    @Override
    public int getGroupCount() {
        return mSections.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Switches on the section's resource id; an id outside the three cases gives zero
        // children. The common section is often apps plus no-earn ads, e.g. 2 + 3 = 5 children.
        int result = 0;
        int groupData = mSections.get(groupPosition);
        switch (groupData) {
            case R.string.open_earn:
                result = mOpenEarnMoneyList.size();
                break;
            case R.string.recommendation_download:
                result = mDownloadEarnMoneyList.size();
                break;
            case R.string.common_app:
                result = mOftenAppList.size() + mNoEarnMoneyList.size();
                break;
        }
        return result;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mSections.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        int groupData = mSections.get(groupPosition);
        Object result = null;
        switch (groupData) {
            case R.string.open_earn:
                result = mOpenEarnMoneyList.get(childPosition);
                break;
            case R.string.recommendation_download:
                result = mDownloadEarnMoneyList.get(childPosition);
                break;
            case R.string.common_app:
                result = childPosition < mOftenAppList.size() ? mOftenAppList.get(childPosition) : mNoEarnMoneyList.get(childPosition - mOftenAppList.size());
                break;
        }
        return result;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View newGroupView(Context context, int groupPosition, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_view_earn_money_group, parent, false);
        GroupViewHolder viewHolder = new GroupViewHolder(view);
        // The holder is stored under the R.id.holder key, and bindGroupView reads it back with the
        // same key.
        view.setTag(R.id.holder, viewHolder);
        return view;
    }

    @Override
    public void bindGroupView(View view, int groupPosition, Context context) {
        GroupViewHolder viewHolder = (GroupViewHolder) view.getTag(R.id.holder);
        int groupData = (Integer) getGroup(groupPosition);
        // groupData is an int resource id, so the resource overload of setText is used and the
        // section title is shown.
        viewHolder.keyTv.setText(groupData);
    }

    @Override
    public View newChildView(Context context, int groupPosition, int childPosition, ViewGroup viewGroup) {
        // Ad rows and often-app rows share this layout, so a recycled view may have been either
        // kind. That is why bindChildView resets the button background and the price visibility on
        // every bind.
        View view = LayoutInflater.from(context).inflate(R.layout.app_details_item_view, viewGroup, false);
        ChildViewHolder viewHolder = new ChildViewHolder(view);
        view.setTag(R.id.holder, viewHolder);
        return view;
    }

    @Override
    public void bindChildView(View view, int groupPosition, int childPosition, Context context) {
        int groupData = mSections.get(groupPosition);
        ChildViewHolder viewHolder = (ChildViewHolder) view.getTag(R.id.holder);
        // The first two sections hold only ads. In the common section, positions at or past the
        // often-app count are ads, matching the ordering in getChild.
        boolean downloadAd = groupData == R.string.open_earn || groupData == R.string.recommendation_download || childPosition >= mOftenAppList.size();
        if (downloadAd) {//如果是广告
            final Ad ad = (Ad) getChild(groupPosition, childPosition);
            Da da = ad.getCacheDa();
            MyImageLoader.loadDaIcon(da.getIconUrl(), viewHolder.iconTv);
            viewHolder.titleTv.setText(da.getName());
            viewHolder.descTv.setText(da.getSubtitle());
            viewHolder.actionBt.setBackgroundResource(R.drawable.small_orange_btn_selector);

            if (groupData != R.string.common_app) {//如果不在常用app分组
                Reward reward = null;
                if (groupData == R.string.recommendation_download) {
                    reward = AdManager.getInstance().getDownloadReward(ad);
                } else if (groupData == R.string.open_earn) {
                    reward = AdManager.getInstance().getOpenReward(ad);
                    if (reward != null && !reward.getCompleted() && mCompleteOpenAppRewardAdList.contains(ad.getId())) {//已在完成列表中的广告直接显示为已完成
                        reward.setCompleted(true);
                    }
                }
                // No reward falls back to the ad's price, a completed reward shows zero, and
                // otherwise the reward's price is shown. An ad already in the completed list has
                // its open reward object marked completed just above, so it reads zero.
                String money;
                if (reward == null) {
                    money = MoneyHelper.getMoneyStringWithSignAndNotTrimZero(ad.getPrice());
                } else if (reward.getCompleted()) {
                    money = MoneyHelper.getMoneyStringWithSignAndNotTrimZero(0L);
                } else {
                    money = MoneyHelper.getMoneyStringWithSignAndNotTrimZero(reward.getPrice());
                }
                viewHolder.priceTv.setVisibility(View.VISIBLE);
                viewHolder.priceTv.setText(money);
            } else {//在常用app分组
                // Common-section ads hide the price; the text is still set but stays invisible.
                viewHolder.priceTv.setVisibility(View.GONE);
                viewHolder.priceTv.setText(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(ad.getPrice().longValue()));
            }

            //监听并设置下载相关的按钮
            String downloadUrl = da.getUrl();
            String pack = da.getPack();
            int status;
            // Being installed overrides any status in the map; a URL with no entry is shown as
            // ready to download.
            if (mInstalledApp.contains(pack.toLowerCase())) {//用户已安装
                status = DownloadHelper.DOWNLOAD_INSTALLED;
            } else if (!mStatusMap.containsKey(downloadUrl)) {//还没有下载任务
                status = DownloadHelper.DOWNLOAD_READY;
            } else {
                status = mStatusMap.get(downloadUrl);
            }
            DownloadHelper.setActionButtonAppearance(context, viewHolder.actionBt, status, ad.getId(), downloadUrl, pack, DownloadHelper.APPEARANCE_TYPE_SMALL);
            // The listener is attached again on every bind so a recycled row acts on its current
            // ad. Restarts go to both DownloadManager and the fragment callback. New downloads go
            // only to the callback, and pause and resume only to DownloadManager.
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

        } else {//如果是常用app
            final OftenApp app = (OftenApp) getChild(groupPosition, childPosition);
            MyImageLoader.loadDaIcon(app.getIconUrl(), viewHolder.iconTv);
            viewHolder.titleTv.setText(app.getName());
            viewHolder.descTv.setText(null);
            viewHolder.priceTv.setText(null);
            viewHolder.priceTv.setVisibility(View.GONE);
            viewHolder.descTv.setText(null);

            viewHolder.actionBt.setBackgroundResource(R.drawable.small_cyan_btn_selector);
            viewHolder.actionBt.setText(R.string.common_open);
            // The package name travels on the button's tag and is read at click time, so the
            // listener launches whatever package the latest bind stored.
            viewHolder.actionBt.setTag(R.id.packageName, app.getPack());
            viewHolder.actionBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String packageName = (String) v.getTag(R.id.packageName);
                    AppInfoUtils.startApp(getContext(), packageName);
                }
            });
        }
    }

    /**
     * Sets the button text for a download status and stores that status under the R.id.status tag.
     * The tag must already hold an Integer, because the cast unboxes it. Once the stored status is
     * DOWNLOAD_INSTALLED, later calls change nothing. Any status other than ready, success, fail
     * or paused gets the pause label.
     */
    private void setActionBtTag(Button actionBt, int status) {
        int oldStatus = (int) actionBt.getTag(R.id.status);
        if (oldStatus != DownloadHelper.DOWNLOAD_INSTALLED) {//已安装的app不用设置按钮样式
            actionBt.setTag(R.id.status, status);
            if (status == DownloadHelper.DOWNLOAD_READY) {
                actionBt.setText(R.string.common_download);
            } else if (status == DownloadHelper.DOWNLOAD_SUCCESS) {
                actionBt.setText(R.string.common_install);
            } else if (status == DownloadHelper.DOWNLOAD_FAIL) {
                actionBt.setText(R.string.common_restart_download);
            } else if (status == DownloadHelper.DOWNLOAD_PAUSED) {
                actionBt.setText(R.string.common_continue);
            } else {
                actionBt.setText(R.string.common_pause);
            }
        }
    }

    private class GroupViewHolder {
        TextView keyTv;

        public GroupViewHolder(View view) {
            keyTv = (TextView) view.findViewById(R.id.keyTv);
        }
    }

    /**
     * Child views looked up once per inflated row and shared by ad rows and often-app rows.
     */
    private class ChildViewHolder {
        ImageView iconTv;
        TextView titleTv;
        TextView descTv;
        TextView priceTv;
        Button actionBt;

        public ChildViewHolder(final View view) {
            iconTv = (ImageView) view.findViewById(R.id.iconTv);
            titleTv = (TextView) view.findViewById(R.id.titleTv);
            descTv = (TextView) view.findViewById(R.id.subtitleTv);
            priceTv = (TextView) view.findViewById(R.id.priceTv);
            actionBt = (Button) view.findViewById(R.id.actionBt);
        }
    }
}
