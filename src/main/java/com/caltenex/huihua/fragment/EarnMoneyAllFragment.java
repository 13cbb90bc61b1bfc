/*
 * Shows the "all" earn-money list, with groups of download, news and open-app ads, each group with
 * a "more" entry. Once the views exist it fetches an EarnMoneyAll from the server. It builds the
 * adapter from that response plus current snapshots of installed packages, rewarded ad ids and the
 * parent EarnMoneyFragment's download status map. After that the adapter is kept current in two
 * ways: onResume re-reads every snapshot, and EventBus main-thread events push changes as they
 * happen. Both paths do nothing until the first fetch has built the adapter.
 */
package com.caltenex.huihua.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.AllContentAdListActivity_;
import com.caltenex.huihua.activity.ContentAdDetailsActivity_;
import com.caltenex.huihua.activity.DownloadAdDetailsActivity_;
import com.caltenex.huihua.activity.EarnMoneyFullActivity;
import com.caltenex.huihua.activity.EarnMoneyFullActivity_;
import com.caltenex.huihua.adapter.EarnMoneyAllAdapter;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.FetchEarnMoneyAllCmd;
import com.caltenex.huihua.constants.Requests;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.EarnMoneyAll;
import com.caltenex.huihua.event.CompleteLookContentAdRewardEvent;
import com.caltenex.huihua.event.CompleteOpenAppRewardEvent;
import com.caltenex.huihua.event.DownloadStatusChangeEvent;
import com.caltenex.huihua.event.InstalledAppEvent;
import com.caltenex.huihua.fragment.base.BaseExpandableListFragment;
import com.caltenex.huihua.services.CompleteLookContentAdRewardService;
import com.caltenex.huihua.services.InstalledAppService;
import com.caltenex.huihua.services.OpenAppRewardService;
import com.caltenex.huihua.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_base_expandable_list)
public class EarnMoneyAllFragment extends BaseExpandableListFragment {

    /**
     * Parent that owns the download status map, the new-download callback and animated activity
     * launches. It is set in init by casting getParentFragment, so this fragment must be hosted as
     * a child of EarnMoneyFragment.
     */
    EarnMoneyFragment mEarnMoneyFragment;

    /**
     * Null until the first successful fetch, and every refresh path checks it. Events that arrive
     * earlier are dropped, but the adapter starts from snapshots taken when it is built.
     */
    EarnMoneyAllAdapter mAdapter;

    EarnMoneyAll mEarnMoneyAll;

    @AfterViews
    void init() {
        hideFilterEt();
        mEarnMoneyFragment = (EarnMoneyFragment) getParentFragment();
        fetchFromServer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Statuses, installs and rewards may change while another screen is in front, so every
        // snapshot is re-read here. The WithoutNotify setters only store the values, so initData
        // rebuilds the rows once and a single notifyDataSetChanged redraws them.
        if (mAdapter != null) {
            // 应用状态改变更新adapter
            List<String> installedList = InstalledAppService.getInstalledPackageList();
            HashMap<String, Integer> statusMap = mEarnMoneyFragment.getDownloadStatus();
            mAdapter.setStatusMapAndInstalledAppWithoutNotify(statusMap, installedList);
            // 已做任务广告改变更新adapter
            List<String> openAppRewardedAdIdList = OpenAppRewardService.getCompleteOpenAppRewardAdList();
            mAdapter.setCompleteOpenAppRewardAdListWithoutNotify(openAppRewardedAdIdList);
            List<String> lookContentRewardedAdIdList = CompleteLookContentAdRewardService.getCompleteRewardAdList();
            mAdapter.setCompleteLookContentAdRewardAdListWithoutNotify(lookContentRewardedAdIdList);

            mAdapter.initData();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onListGroupClick(ExpandableListView l, View v, int groupPosition, long id) {
        // Group items are Integer type codes from EarnMoneyAllAdapter. Only the three "more"
        // groups act; clicks on any other group do nothing.
        int type = (Integer) mAdapter.getGroup(groupPosition);
        if (type == EarnMoneyAllAdapter.GROUP_DOWNLOAD_MORE) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), EarnMoneyFullActivity_.class);
            // Launched through the parent fragment with request AD_LIST, so the result returns to
            // EarnMoneyFragment and not to this fragment.
            mEarnMoneyFragment.startActivityForResultWithAnimation(intent, Requests.AD_LIST);
        } else if (type == EarnMoneyAllAdapter.GROUP_NEWS_MORE) {
            AllContentAdListActivity_.intent(this).start();
            startSlideAnimation();
        } else if (type == EarnMoneyAllAdapter.GROUP_OPEN_MORE) {
            Intent intent = new Intent();
            // Opens the same full-list activity as the download "more" group; the only difference
            // is this TYPE_OPEN extra.
            intent.putExtra("typeExtra", EarnMoneyFullActivity.TYPE_OPEN);
            intent.setClass(getActivity(), EarnMoneyFullActivity_.class);
            mEarnMoneyFragment.startActivityForResultWithAnimation(intent, Requests.AD_LIST);
        }
        // Returning true for every group marks the click as handled.
        return true;
    }

    @Override
    public boolean onListChildClick(ExpandableListView l, View v, int groupPosition, int childPosition, long id) {
        int type = (Integer) mAdapter.getGroup(groupPosition);
        // Download and open-app ads share the download details screen, while news ads go to the
        // content details screen. Both pass the ad id as adIdExtra and request AD_DETAILS through
        // the parent.
        if (type == EarnMoneyAllAdapter.GROUP_DOWNLOAD_LIST || type == EarnMoneyAllAdapter.GROUP_OPEN_LIST) {
            Ad ad = (Ad) mAdapter.getChild(groupPosition, childPosition);
            Intent intent = new Intent();
            intent.putExtra("adIdExtra", ad.getId());
            intent.setClass(getActivity(), DownloadAdDetailsActivity_.class);
            mEarnMoneyFragment.startActivityForResultWithAnimation(intent, Requests.AD_DETAILS);
        } else if (type == EarnMoneyAllAdapter.GROUP_NEWS_LIST) {
            Ad ad = (Ad) mAdapter.getChild(groupPosition, childPosition);
            Intent intent = new Intent();
            intent.putExtra("adIdExtra", ad.getId());
            intent.setClass(getActivity(), ContentAdDetailsActivity_.class);
            mEarnMoneyFragment.startActivityForResultWithAnimation(intent, Requests.AD_DETAILS);
        }
        return super.onListChildClick(l, v, groupPosition, childPosition, id);
    }

    private void fetchFromServer() {
        new FetchEarnMoneyAllCmd().execute(new Cmd.ExecuteResult<EarnMoneyAll>() {
            @Override
            public void onFailure(String msg, Throwable tr) {
                ToastUtils.show(getActivity(), msg);
            }

            @Override
            public void onSuccess(EarnMoneyAll response) {
                // The response can arrive after the fragment is detached. In that case it is
                // discarded and no adapter is built.
                if (isAdded()) {
                    mEarnMoneyAll = response;
                    if (isAdded()) {
                        // The adapter starts from snapshots taken now, not at request time, so it
                        // includes any state that changed while the request was running.
                        mAdapter = new EarnMoneyAllAdapter(getActivity(), mEarnMoneyAll,
                                InstalledAppService.getInstalledPackageList(),
                                OpenAppRewardService.getCompleteOpenAppRewardAdList(),
                                CompleteLookContentAdRewardService.getCompleteRewardAdList(),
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
            // An empty completeList means statuses changed but no download newly succeeded, so
            // swapping the map is enough. A newly finished download makes initData rebuild the
            // rows before the redraw.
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
            // The event's full installed list replaces the adapter's list, and the rows are
            // rebuilt with initData before redrawing. The single package named in the event is not
            // used.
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

    /**
     * 完成阅读文章内容领取奖励事件
     */
    public void onEventMainThread(CompleteLookContentAdRewardEvent event) {
        if (mAdapter != null) {
            // As with open-app rewards, only the full list reaches the adapter.
            mAdapter.setCompleteLookContentAdRewardAdList(event.getAllAdIdList());
        }
    }

}
