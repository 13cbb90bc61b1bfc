/*
 * Fetches the user's profit breakdown from the server once the views are bound, then fills the
 * total, the balance and one row per profit source. A progress bar covers the request and is
 * closed on both success and failure. On failure the fields keep whatever the layout gives them,
 * and the server message is shown as a toast.
 */
package com.caltenex.huihua.activity;

import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.FetchProfitCmd;
import com.caltenex.huihua.entity.Profit;
import com.caltenex.huihua.utils.MoneyHelper;
import com.caltenex.huihua.utils.ToastUtils;
import com.caltenex.huihua.widget.combination.ActionKeyValueItemView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_profit_details)
public class ProfitDetailsActivity extends BaseActivity {

    @ViewById(R.id.totalProfitTv)
    TextView mTotalProfitTv;
    @ViewById(R.id.balanceTv)
    TextView mBalanceTv;
    @ViewById(R.id.todayProfitView)
    ActionKeyValueItemView mTodayProfitView;
    @ViewById(R.id.leftSlideProfitView)
    ActionKeyValueItemView mLeftSlideProfitView;
    @ViewById(R.id.rightSlideProfitView)
    ActionKeyValueItemView mRightSlideProfitView;
    @ViewById(R.id.downloadProfitView)
    ActionKeyValueItemView mDownloadProfitView;
    @ViewById(R.id.inviteProfitView)
    ActionKeyValueItemView mInviteProfitView;
    @ViewById(R.id.newTaskProfitView)
    ActionKeyValueItemView mNewTaskProfitView;

    @AfterViews
    void init(){
        setTitle(R.string.profit_details_title, true);

        // The progress bar is started before the command runs, and each callback path closes it
        // first.
        startProgressBar(R.string.wait_for_moment);
        new FetchProfitCmd().execute(new Cmd.ExecuteResult<Profit>() {
            @Override
            public void onSuccess(Profit profit) {
                closeProgressBar();

                // Total and balance are converted with longValue before formatting, while the
                // per-source amounts are passed as returned. All of them go through the same
                // MoneyHelper formatter.
                mTotalProfitTv.setText(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(
                        profit.getTotalProfit().longValue()));
                mBalanceTv.setText(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(
                        profit.getBalance().longValue()));
                // Today's, left-slide, right-slide, download, invite and new-task amounts each
                // fill one key-value row.
                mTodayProfitView.setValue(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(
                        profit.getTodayProfit()));
                mLeftSlideProfitView.setValue(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(
                        profit.getLeftProfit()));
                mRightSlideProfitView.setValue(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(
                        profit.getRightProfit()));
                mDownloadProfitView.setValue(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(
                        profit.getDownloadProfit()));
                mInviteProfitView.setValue(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(
                        profit.getInviteProfit()));
                mNewTaskProfitView.setValue(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(
                        profit.getNewTaskProfit()));
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                // Only the progress bar is cleared, so a failed fetch leaves every amount field
                // unfilled.
                closeProgressBar();

                ToastUtils.show(ProfitDetailsActivity.this, message);
            }
        });
    }
}
