/*
 * Lists content ads and opens a details screen for the tapped ad, collecting the ids that the
 * details screen returns. The adapter is created with the list of ads whose reward is already
 * complete. It is then filled with the fetched content ads and attached to the list only after the
 * fetch succeeds. The completed list is refreshed on every resume and on every
 * CompleteLookContentAdRewardEvent, so the item state stays current. When the screen finishes, any
 * collected ids go back to the caller as an ID_LIST extra.
 */
package com.caltenex.huihua.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseListActivity;
import com.caltenex.huihua.adapter.AllContentAdListAdapter;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.FetchAdListCmd;
import com.caltenex.huihua.constants.Extras;
import com.caltenex.huihua.constants.Requests;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.event.CompleteLookContentAdRewardEvent;
import com.caltenex.huihua.services.CompleteLookContentAdRewardService;
import com.caltenex.huihua.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;

@EActivity(R.layout.activity_base_list)
public class AllContentAdListActivity extends BaseListActivity {

    AllContentAdListAdapter mAdapter;
    /**
     * Holds ids returned by detail screens, without duplicates, in the order they first arrived.
     */
    ArrayList<Integer> mManagerIdList = new ArrayList<>();

    @AfterViews
    void init() {
        setTitle(R.string.all_news_task_list_title, true);
        hideFilterEt();
        mAdapter = new AllContentAdListAdapter(this, CompleteLookContentAdRewardService.getCompleteRewardAdList());
        new FetchAdListCmd(Ad.TP_CONTENT).execute(new Cmd.ExecuteResult<List<Ad>>() {
            @Override
            public void onFailure(String errorMsg, Throwable failureException) {
                // On failure the adapter is never attached, so the list stays empty.
                ToastUtils.show(AllContentAdListActivity.this, R.string.common_fail);
            }

            @Override
            public void onSuccess(List<Ad> adList) {
                mAdapter.swapDataList(adList);
                setAdapter(mAdapter);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded because the adapter only exists once init has run.
        if (mAdapter != null) {
            mAdapter.setCompleteLookContentAdRewardAdList(CompleteLookContentAdRewardService.getCompleteRewardAdList());
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The item is cast to Ad because the adapter is filled only from the fetched Ad list.
        Ad ad = (Ad) mAdapter.getItem(position);
        ContentAdDetailsActivity_.intent(this).adIdExtra(ad.getId()).startForResult(Requests.AD_DETAILS);
        startSlideAnimation();
    }

    @OnActivityResult(Requests.AD_DETAILS)
    void onAdDetailsResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data.hasExtra(Extras.ID)) {
            // The id arrives as a long, with -1 meaning absent. It is narrowed to int so that it
            // matches the Integer list, and the contains check drops repeats: returning id 7 twice
            // stores it once.
            long managerId = data.getLongExtra(Extras.ID, -1);
            if (managerId != -1 && !mManagerIdList.contains((int)managerId)) {
                mManagerIdList.add((int)managerId);
            }
        }
    }

    @Override
    public void finishActivity(boolean autoHideSoftInput) {
        // With no collected ids no result is set, so the caller gets the default cancelled result.
        if (mManagerIdList.size() != 0) {
            Intent data = new Intent();
            data.putExtra(Extras.ID_LIST, mManagerIdList);
            setResult(RESULT_OK, data);
        }
        super.finishActivity(autoHideSoftInput);
    }

    /**
     * Event handler: replaces the adapter's completed-ad list with the full id list carried by the
     * event.
     */
    public void onEventMainThread(CompleteLookContentAdRewardEvent event) {
        if (mAdapter != null) {
            mAdapter.setCompleteLookContentAdRewardAdList(event.getAllAdIdList());
        }
    }
}
