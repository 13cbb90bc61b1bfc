/*
 * Shows how many users were invited and the summed price of their invitations above a list of the
 * invited users, with a footer button that closes the screen. On setup it first shows any locally
 * stored invitation records, then always sends a FetchInviteListCmd. A successful reply replaces
 * the shown data through the same showData path. The progress indicator is shown only when there
 * was no local data to display.
 */
package com.caltenex.huihua.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseListActivity;
import com.caltenex.huihua.adapter.InvitationListAdapter;
import com.caltenex.huihua.bll.InvitedManager;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.FetchInviteListCmd;
import com.caltenex.huihua.entity.Invited;
import com.caltenex.huihua.utils.MoneyHelper;
import com.caltenex.huihua.utils.ToastUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 受邀列表
 */
@EActivity(R.layout.activity_invite_list)
public class InviteListActivity extends BaseListActivity  {

    @ViewById(R.id.totalInviteFriendTv)
    TextView mTotalInviteFriendTv;
    @ViewById(R.id.totalMoneyTv)
    TextView mTotalMoneyTv;
    /**
     * Created once in initInvitationData and handed new data by every showData call, so the cached
     * and fetched lists share one adapter.
     */
    InvitationListAdapter mDataAdapter;

    /**
     * The footer is added before any adapter is set, because older ListView versions reject
     * addFooterView after setAdapter.
     */
    @AfterViews
    void init() {
        setTitle(R.string.invite_list_title, true);
        addFooterButton();
        initInvitationData();
    }

    private void initInvitationData() {
        mDataAdapter = new InvitationListAdapter(this);

        List<Invited> dbDataList = InvitedManager.getInstance().loadAll();
        if (!dbDataList.isEmpty()) {
            showData(dbDataList);
        }
        // The spinner is started only when nothing is cached, so cached rows stay usable while the
        // refresh runs.
        if (dbDataList.isEmpty()) {
            startProgressBar(R.string.wait_for_moment);
        }
        // Sent even when cached rows are already shown, so the local copy is always refreshed from
        // the server.
        FetchInviteListCmd cmd = new FetchInviteListCmd();
        cmd.execute(new Cmd.ExecuteResult<List<Invited>>() {
            @Override
            public void onFailure(String exceptionMessage, Throwable failureThrowable) {
                // On failure any cached rows stay on screen; only a generic failure toast is
                // shown.
                closeProgressBar();
                ToastUtils.show(InviteListActivity.this, R.string.common_fail);
            }

            @Override
            public void onSuccess(List<Invited> invitedDataList) {
                closeProgressBar();
                showData(invitedDataList);
            }
        });
    }

    /**
     * An empty list shows a count of 0 and a total of 0. For example, two entries priced 100 and
     * 250 give a count of 2 and a total of 350, which MoneyHelper then formats.
     */
    private void showData(List<Invited> dataList) {
        mTotalInviteFriendTv.setText(String.format(getString(R.string.total_invite_friend), dataList.size()));
        long totalMoney = 0L;
        for (Invited invited : dataList) {
            totalMoney += invited.getPrice();
        }
        mTotalMoneyTv.setText(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(totalMoney));
        mDataAdapter.swapDataList(dataList);
        setAdapter(mDataAdapter);
    }

    //添加底部Button
    private void addFooterButton() {
        // Inflated without a parent, so the list layout params are set by hand below; otherwise
        // the footer has no width or height rules from the ListView.
        View footerView = getLayoutInflater().inflate(R.layout.invite_list_footer, null);
        Button actionBt = (Button) footerView.findViewById(R.id.actionBt);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(lp);
        getListView().addFooterView(footerView);
        actionBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK tells the calling screen the footer button was used rather than back
                // navigation.
                setResult(RESULT_OK);
                InviteListActivity.this.finishWithAnimation();
            }
        });
    }

}
