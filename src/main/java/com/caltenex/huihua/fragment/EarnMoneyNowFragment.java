/*
 * Shows the "now" earn-money list: the user's frequent apps plus groups of ads keyed by string
 * resource ids. Once the views exist it fetches an EarnMoneyNow and drops every frequent app whose
 * package is not installed. It then builds the adapter with installed packages, open-app reward
 * ids and the parent's download statuses. onResume and the EventBus main-thread handlers keep
 * those inputs current afterwards, and all of them do nothing until the adapter exists. Unlike the
 * "all" list, it does not track article-reading rewards.
 */
package com.caltenex.huihua.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.DownloadAdDetailsActivity_;
import com.caltenex.huihua.adapter.EarnMoneyNowAdapter;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.FetchEarnMoneyNowCmd;
import com.caltenex.huihua.constants.Requests;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.EarnMoneyNow;
import com.caltenex.huihua.entity.OftenApp;
import com.caltenex.huihua.event.CompleteOpenAppRewardEvent;
import com.caltenex.huihua.event.DownloadStatusChangeEvent;
import com.caltenex.huihua.event.InstalledAppEvent;
import com.caltenex.huihua.fragment.base.BaseExpandableListFragment;
import com.caltenex.huihua.services.InstalledAppService;
import com.caltenex.huihua.services.OpenAppRewardService;
import com.caltenex.huihua.utils.AppInfoUtils;
import com.caltenex.huihua.utils.ToastUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_base_expandable_list)
public class EarnMoneyNowFragment extends BaseExpandableListFragment {

    /**
     * Parent that supplies download statuses, the new-download callback and animated launches.
     * init casts getParentFragment, so this fragment must be a child of EarnMoneyFragment.
     */
    EarnMoneyFragment mEarnMoneyFragment;

    /**
     * Null until a fetch succeeds while the fragment is attached.
     */
    EarnMoneyNowAdapter mAdapter;

    EarnMoneyNow mEarnMoneyNow;

    @AfterViews
    void init() {
        hideFilterEt();
        mEarnMoneyFragment = (EarnMoneyFragment) getParentFragment();
        fetchFromServer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // 应用状态改变更新adapter
            List<String> installedList = InstalledAppService.getInstalledPackageList();
            HashMap<String, Integer> statusMap = mEarnMoneyFragment.getDownloadStatus();
            // The WithoutNotify setters only store the fresh snapshots, so initData rebuilds the
            // rows once and a single notify redraws them.
            mAdapter.setStatusMapAndInstalledAppWithoutNotify(statusMap, installedList);
            // 已做任务广告改变更新adapter
            List<String> openAppRewardedAdIdList = OpenAppRewardService.getCompleteOpenAppRewardAdList();
            mAdapter.setCompleteOpenAppRewardAdListWithoutNotify(openAppRewardedAdIdList);

            mAdapter.initData();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onListGroupClick(ExpandableListView l, View v, int groupPosition, long id) {
        // Group headers never navigate; returning true for each one marks the click as handled.
        return true;
    }

    @Override
    public boolean onListChildClick(ExpandableListView l, View v, int groupPosition, int childPosition, long id) {
        // Group items are R.string ids used as type codes. In open_earn and
        // recommendation_download every child is an Ad. In other groups the first
        // getOftenAppList().size() children are OftenApp and the rest are Ads. For example, with 3
        // frequent apps, childPosition 2 is an app and childPosition 3 is the first ad.
        int type = (Integer) mAdapter.getGroup(groupPosition);
        boolean isAd = false;
        if (type == R.string.open_earn || type == R.string.recommendation_download) {
            isAd = true;
        } else {
            if (childPosition < mAdapter.getOftenAppList().size()) {
                isAd = false;
            } else {
                isAd = true;
            }
        }

        if (isAd) {// 打开广告
            Ad ad = (Ad) mAdapter.getChild(groupPosition, childPosition);
            String packageName = ad.getCacheDa().getPack();
            // An ad in the common_app group whose package is installed opens the app directly. The
            // ad's package is lowercased before the lookup, as in the fetch filter. Any other ad
            // opens its details screen through the parent for a result.
            if (type == R.string.common_app && InstalledAppService.getInstalledPackageList().contains(packageName.toLowerCase())) {
                AppInfoUtils.startApp(getActivity(), packageName);
            } else {// 打开下载广告
                Intent intent = new Intent();
                intent.putExtra("adIdExtra", ad.getId());
                intent.setClass(getActivity(), DownloadAdDetailsActivity_.class);
                mEarnMoneyFragment.startActivityForResultWithAnimation(intent, Requests.AD_DETAILS);
            }
        } else {// 打开应用
            OftenApp oftenApp = (OftenApp) mAdapter.getChild(groupPosition, childPosition);
            // Frequent apps were filtered to installed packages at fetch time, so they are
            // launched directly.
            AppInfoUtils.startApp(getActivity(), oftenApp.getPack());
        }

        return super.onListChildClick(l, v, groupPosition, childPosition, id);
    }

    private void fetchFromServer() {
        new FetchEarnMoneyNowCmd().execute(new Cmd.ExecuteResult<EarnMoneyNow>() {
            @Override
            public void onFailure(String msg, Throwable tr) {
                ToastUtils.show(getActivity(), msg);
            }

            @Override
            public void onSuccess(EarnMoneyNow response) {
                // A response that arrives after detach is discarded: the common_fail string is
                // shown and no adapter is built.
                if (!isAdded()) {
                    ToastUtils.show(getActivity(), R.string.common_fail);
                } else {
                    mEarnMoneyNow = response;
                    // 剔除没安装的应用
                    List<OftenApp> oas = mEarnMoneyNow.getOas();
                    Iterator<OftenApp> iterator = oas.iterator();
                    List<String> installedPackageList = InstalledAppService.getInstalledPackageList();
                    while (iterator.hasNext()) {
                        OftenApp next = iterator.next();
                        if (!installedPackageList.contains(next.getPack().toLowerCase())) {
                            iterator.remove();
                        }
                    }
                    if (isAdded()) {
                        mAdapter = new EarnMoneyNowAdapter(getActivity(), mEarnMoneyNow,
                                InstalledAppService.getInstalledPackageList(),
                                OpenAppRewardService.getCompleteOpenAppRewardAdList(),
                                mEarnMoneyFragment.getDownloadStatus(),
                                mEarnMoneyFragment.getAddNewDownloadCallback());
                        setAdapter(mAdapter);
                    }
                }
            }
        });
    }

    /**
     * 下载状态改变事件
     */
    public void onEventMainThread(DownloadStatusChangeEvent event) {
        if (mAdapter != null) {
            List<String> completeList = event.getCompleteList();
            // An empty completeList means statuses changed but nothing newly succeeded, so only
            // the map is swapped. Otherwise initData rebuilds the rows first.
            if (completeList.isEmpty()) {// 不用刷新数据，只需要setStatusMap
                mAdapter.setStatusMap(event.getStatusMap());
            } else {
                mAdapter.setStatusMapWithoutNotify(event.getStatusMap());
                mAdapter.initData();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 所有应用改变事件
     */
    public void onEventMainThread(InstalledAppEvent event) {
        if (mAdapter != null) {
            // The full installed list replaces the adapter's list; the single package named in the
            // event is not used.
            mAdapter.setInstalledAppWithoutNotify(event.getAllInstalledApp());
            mAdapter.initData();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 完成打开应用领取奖励事件
     */
    public void onEventMainThread(CompleteOpenAppRewardEvent event) {
        if (mAdapter != null) {
            // Only the event's full rewarded id list is used; newAdId and isComplete are ignored.
            mAdapter.setCompleteOpenAppRewardAdList(event.getAllAdIdList());
        }
    }

}
