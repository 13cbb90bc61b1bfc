/*
 * Renders the home profit screen: today's profit, invite profit and balance, a new-user-task
 * banner, up to two download ad cards and a weekly profit line chart. On each resume,
 * refreshFromLocalAndServer draws whatever HomeData is cached in homeDataInstance, then fetches
 * fresh data, stores it and draws again. Each download card is tagged with its url and package.
 * addLoader registers a cursor loader keyed by the download manager id, and onLoadFinished matches
 * the loaded row's uri against those tags to update the card's button and price. The chart objects
 * are built once in init; both refresh and the date picker overwrite the single series.
 */
package com.caltenex.huihua.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.DownloadAdDetailsActivity_;
import com.caltenex.huihua.activity.EarnMoneyActivity_;
import com.caltenex.huihua.activity.EarnMoneyFullActivity_;
import com.caltenex.huihua.activity.HomeActivity;
import com.caltenex.huihua.activity.NewUserTaskActivity;
import com.caltenex.huihua.activity.NewUserTaskActivity_;
import com.caltenex.huihua.activity.ProfitDetailsActivity_;
import com.caltenex.huihua.bll.AdManager;
import com.caltenex.huihua.bll.DownloadInfoManager;
import com.caltenex.huihua.bll.UserManager;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.FetchHomeDataCmd;
import com.caltenex.huihua.cmd.FetchProfitStatisticsCmd;
import com.caltenex.huihua.cmd.PostProfitCmd;
import com.caltenex.huihua.constants.Requests;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.Da;
import com.caltenex.huihua.entity.DownloadInfo;
import com.caltenex.huihua.entity.HomeData;
import com.caltenex.huihua.entity.Reward;
import com.caltenex.huihua.entity.Task;
import com.caltenex.huihua.entity.User;
import com.caltenex.huihua.entity.WeekStat;
import com.caltenex.huihua.event.CompleteOpenAppRewardEvent;
import com.caltenex.huihua.event.InstalledAppEvent;
import com.caltenex.huihua.fragment.base.BaseFragment;
import com.caltenex.huihua.services.InstalledAppService;
import com.caltenex.huihua.utils.AChartUtils;
import com.caltenex.huihua.utils.DownloadHelper;
import com.caltenex.huihua.utils.LogUtils;
import com.caltenex.huihua.utils.MoneyHelper;
import com.caltenex.huihua.utils.MyImageLoader;
import com.caltenex.huihua.utils.TimeUtils;
import com.caltenex.huihua.utils.ToastUtils;
import com.caltenex.providers.DownloadManager;
import com.caltenex.providers.downloads.Downloads;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_benefit)
public class ProfitFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @ViewById(R.id.todayProfitTv)
    TextView mTodayProfitTv;

    @ViewById(R.id.todayStatView)
    View mTodayProfitStatView;
    /**
     * Not injected: initStatViews fills this and the other two stat TextViews from each stat
     * view's moneyTv child. They stay null until init runs, so refresh must not write to them
     * before that.
     */
    TextView mTodayProfitStatTv;

    @ViewById(R.id.inviteProfitStatView)
    View mInviteProfitStatView;
    TextView mInviteProfitStatTv;

    @ViewById(R.id.balanceStatView)
    View mBalanceStatView;
    TextView mBalanceStatTv;


    @ViewById(R.id.chartContainer)
    RelativeLayout mChartContainer;

    @ViewById(R.id.section1Container)
    LinearLayout mSection1Container;

    @ViewById(R.id.section2Container)
    LinearLayout mSection2Container;

    @ViewById(R.id.downloadTask1View)
    View mDownloadTask1View;

    @ViewById(R.id.downloadTask2View)
    View mDownloadTask2View;

    @ViewById(R.id.invitePaidTv)
    TextView mInvitePaidTv;

    @ViewById(R.id.newUserTaskContainer)
    LinearLayout mNewUserTaskContainer;

    @ViewById(R.id.downloadTaskContainer)
    LinearLayout mDownloadTaskContainer;

    /**
     * Built once in init and repainted after every data change, never rebuilt.
     */
    GraphicalView mChartView;

    XYMultipleSeriesRenderer mRenderer;
    XYMultipleSeriesDataset mDataSet;
    /**
     * The only series in mDataSet. AChartUtils.refreshData replaces its points with the weekly
     * figures or with the figures for a picked date.
     */
    XYSeries mSeries;

    /**
     * Set to true on the first onResume and kept across instance-state saves.
     */
    @InstanceState
    boolean isInitState;

    @ViewById(R.id.completeNewUserTaskTipTv)
    TextView mCompleteNewUserTaskTipTv;

    /**
     * Last HomeData received from the server, saved across recreation. While it is null, refresh
     * draws nothing and the sections keep their layout visibility.
     */
    @InstanceState
    HomeData homeDataInstance;

    /**
     * Created in init from the activity's content resolver. The card button callbacks use it to
     * restart, resume and pause downloads by manager id.
     */
    DownloadManager mDownloadManager;

    @AfterViews
    void init() {
        // Must run before any refresh, because refresh writes to the stat TextViews that this
        // looks up.
        initStatViews();

        mRenderer = new XYMultipleSeriesRenderer();
        mDataSet = new XYMultipleSeriesDataset();
        mChartView = AChartUtils.buildLineChartView(getActivity(), mDataSet, mRenderer);
        // Clears the container first, so a chart view from an earlier view creation does not stay
        // alongside the new one.
        mChartContainer.removeAllViews();
        mChartContainer.addView(mChartView);
        mSeries = AChartUtils.addXYSeries(getActivity(), mDataSet, mRenderer);

        mDownloadManager = new DownloadManager(getActivity().getContentResolver());
        mDownloadTask1View.setBackgroundResource(R.drawable.info_item_bg);
        mDownloadTask2View.setBackgroundResource(R.drawable.info_item_bg);

        // After recreation, the restored HomeData is drawn straight away. onResume still triggers
        // a server fetch afterwards.
        if (homeDataInstance != null) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isInitState) {
            isInitState = true;
        }

        // Runs on every resume, so returning from any launched activity redraws the cache and
        // refetches.
        refreshFromLocalAndServer();
    }

    @Click(R.id.newUserTaskBtContainer)
    void newUserTaskBtClick() {
        // Request code DO_NEW_USER_TASK must match @OnActivityResult below.
        NewUserTaskActivity_.intent(this)
                .modeExtra(NewUserTaskActivity.M_FROM_HOME)
                .startForResult(Requests.DO_NEW_USER_TASK);
        startSlideAnimation();
    }

    /**
     * Requires the host activity to be a HomeActivity; any other host fails at this cast.
     */
    @Click(R.id.inviteBtContainer)
    void inviteBtClick() {
        ((HomeActivity) getActivity()).showInviteDialog();
    }

    @Click(R.id.makeMoneyBtContainer)
    void makeMoneyBtClick() {
        EarnMoneyActivity_.intent(this).start();
        startSlideAnimation();
    }

    @Click(R.id.chooseDateContainer)
    void chooseDateContainerClick(View v) {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

                        // Acts on the picked date only while the picker view is still shown.
                        if (datePicker.isShown()) {
                            // The picked day at 00:00:00 in milliseconds. monthOfYear comes from
                            // the picker and is zero-based, as Calendar expects.
                            final long ms = TimeUtils.getTimeInLong(year, monthOfYear, dayOfMonth, 0, 0, 0);
                            User u = UserManager.getInstance().loadMe();
                            final long uCt = TimeUtils.getDayLong(u.getCt());
                            // Days before the user's creation day are rejected, and the toast
                            // names that first allowed day. No request is sent in that case.
                            if (ms < uCt) {
                                ToastUtils.show(getActivity(), String.format(getString(R.string.date_range_tip),
                                        TimeUtils.getTime(uCt, TimeUtils.DATE_FORMAT_DATE)));
                                return;
                            }

                            // Both callbacks close this progress bar, so it cannot stay open after
                            // the request finishes.
                            startProgressBar(R.string.wait_for_moment);
                            new FetchProfitStatisticsCmd(ms)
                                    .execute(new Cmd.ExecuteResult<List<Integer>>() {
                                        @Override
                                        public void onFailure(String tip, Throwable e) {
                                            ToastUtils.show(getActivity(), R.string.common_fail);
                                            closeProgressBar();
                                        }

                                        @Override
                                        public void onSuccess(List<Integer> response) {
                                            closeProgressBar();
                                            // The chart is anchored at the picked day instead of
                                            // the current time used in refresh.
                                            AChartUtils.refreshData(mRenderer, mSeries, response, ms);
                                            mChartView.repaint();
                                        }
                                    });
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @Click(R.id.profitDetailBtContainer)
    void profitDetailsBtClick() {
        ProfitDetailsActivity_.intent(this).start();
        startSlideAnimation();
    }

    @Click(R.id.showProfitDetailsTv)
    void showProfitDetailsTvClick() {
        ProfitDetailsActivity_.intent(this).start();
        startSlideAnimation();
    }

    @Click(R.id.seeMoreTv)
    void seeMoreTvClick() {
        EarnMoneyFullActivity_.intent(this).start();
        startSlideAnimation();
    }

    /**
     * Only logs the result. The new-user banner is updated by the refetch in onResume when this
     * fragment comes back.
     */
    @OnActivityResult(Requests.DO_NEW_USER_TASK)
    void onDoNewUserTaskResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            LogUtils.i("do new user task result");
        }
    }

    /**
     * All three stat views share one child layout, so the same ids are looked up in each; only the
     * circle icon and the label differ.
     */
    void initStatViews() {
        ((ImageView) mTodayProfitStatView.findViewById(R.id.circleTv)).setImageResource(R.mipmap.yellow_circle);
        ((ImageView) mInviteProfitStatView.findViewById(R.id.circleTv)).setImageResource(R.mipmap.orange_circle);
        ((ImageView) mBalanceStatView.findViewById(R.id.circleTv)).setImageResource(R.mipmap.brown_circle);

        ((TextView) mTodayProfitStatView.findViewById(R.id.statTypeTv)).setText(R.string.today_benefit);
        ((TextView) mInviteProfitStatView.findViewById(R.id.statTypeTv)).setText(R.string.invite_profit);
        ((TextView) mBalanceStatView.findViewById(R.id.statTypeTv)).setText(R.string.account_balance);

        mTodayProfitStatTv = (TextView) mTodayProfitStatView.findViewById(R.id.moneyTv);
        mInviteProfitStatTv = (TextView) mInviteProfitStatView.findViewById(R.id.moneyTv);
        mBalanceStatTv = (TextView) mBalanceStatView.findViewById(R.id.moneyTv);
    }

    void refresh() {
        // refresh is also called from server and event callbacks that can arrive after detach,
        // when getString would throw. Those calls are skipped here.
        if (!isAdded()) {
            LogUtils.w("no attach activity, avoid this exception");
            return;
        }

        // Local copy, so a callback replacing homeDataInstance mid-render cannot mix two data
        // sets.
        HomeData currentHomeData = homeDataInstance;
        if (currentHomeData != null) {
            mSection1Container.setVisibility(View.VISIBLE);
            mSection2Container.setVisibility(View.VISIBLE);

            // 收益
            mTodayProfitTv.setText(MoneyHelper.getMoneyStringNotTrimZero(currentHomeData.getTodayProfit()));
            // The top figure and the stat row both show today's profit; the stat row also carries
            // a sign.
            mTodayProfitStatTv.setText(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(currentHomeData.getTodayProfit()));
            mInviteProfitStatTv.setText(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(currentHomeData.getInviteProfit()));
            mBalanceStatTv.setText(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(currentHomeData.getBalance()));

            // 新手任务
            boolean isCompleteAllNewUserTask = true;
            long newUserTaskTotalMoney = 0L;
            List<Task> taskList = currentHomeData.getTasks();
            // Valid tasks with parent 0 count as new-user tasks: their prices are summed and any
            // incomplete one shows the banner. For example, prices 100 and 200 with one incomplete
            // show the banner with a total of 300. A valid parent-1 invite task only sets the
            // invite reward text.
            for (Task task : taskList) {
                if (task.getStatus().equals(Task.STATUS_VALID)) {
                    if (task.getParent().equals(0)) {
                        if (!task.getCompleted()) {
                            isCompleteAllNewUserTask = false;
                        }
                        newUserTaskTotalMoney += task.getPrice();
                    } else if (task.getParent().equals(1) && task.getTp().equals(Task.TP_INVITE_MEMBER)) {
                        mInvitePaidTv.setText(String.format(getString(R.string.register_success_paid), MoneyHelper.getMoneyString(task.getPrice().longValue())));
                    }
                }
            }

            if (!isCompleteAllNewUserTask) {
                mNewUserTaskContainer.setVisibility(View.VISIBLE);
                mCompleteNewUserTaskTipTv.setText(String.format(getString(R.string.complete_new_user_paid),
                        MoneyHelper.getMoneyString(newUserTaskTotalMoney)));
            } else {
                mNewUserTaskContainer.setVisibility(View.GONE);
            }

            // 下载任务
            if (currentHomeData.getAds() != null && !currentHomeData.getAds().isEmpty()) {
                int size = currentHomeData.getAds().size();
                mDownloadTaskContainer.setVisibility(View.VISIBLE);
                bindDownloadTaskView(currentHomeData.getAds().get(0), mDownloadTask1View);
                if (size < 2) {
                    mDownloadTask2View.setVisibility(View.GONE);
                } else {
                    mDownloadTask2View.setVisibility(View.VISIBLE);
                    bindDownloadTaskView(currentHomeData.getAds().get(1), mDownloadTask2View);
                }
            } else {
                mDownloadTaskContainer.setVisibility(View.GONE);
            }

            // 收益统计
            List<Integer> data = new ArrayList<>();
            for (WeekStat weekStat : currentHomeData.getWeekStats()) {
                data.add(weekStat.getData().intValue());
            }

            AChartUtils.refreshData(mRenderer, mSeries, data, System.currentTimeMillis());
            mChartView.repaint();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int managerId, Bundle bundle) {
        // The loader id is the download manager id, so each loader watches the single download row
        // with that id.
        Uri uri = ContentUris.withAppendedId(Downloads.CONTENT_URI, managerId);
        return new CursorLoader(getActivity(), uri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        LogUtils.v(cursorLoader.getId() + " load finish");
        refreshDownloadTask(cursorLoader, cursor);
    }

    /**
     * Nothing to release; the fragment keeps no reference to the cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    /**
     * An existing loader is restarted, so rebinding a card after the loader's last result
     * requeries instead of reusing that result. The id is cut to an int, and the same cut is used
     * for lookup and creation.
     */
    public synchronized void addLoader(Long managerId) {
        if (getLoaderManager().getLoader(managerId.intValue()) == null) {
            getLoaderManager().initLoader(managerId.intValue(), null, this);
        } else {
            getLoaderManager().restartLoader(managerId.intValue(), null, this);
        }
    }

    /**
     * 首先从内存中读取首页数据，再从服务器上获取
     */
    private void refreshFromLocalAndServer() {
        // Draws the cache first, so the screen is filled before the network answers.
        refresh();

        new FetchHomeDataCmd().execute(new Cmd.ExecuteResult<HomeData>() {
            @Override
            public void onFailure(String tip, Throwable e) {
                // On failure, the cached rendering stays and only the server's tip is shown.
                ToastUtils.show(getActivity(), tip);
            }

            @Override
            public void onSuccess(HomeData response) {
                LogUtils.i("refresh homeData from server");
                homeDataInstance = response;
                refresh();
            }
        });
    }

    private void refreshDownloadTask(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Reads the last row of the cursor and ignores null, closed or empty cursors.
        if (null != cursor && !cursor.isClosed() && cursor.moveToLast()) {
            // The provider's raw status is translated by DownloadManager, then mapped to the
            // DownloadHelper constants used for button appearance.
            int status = DownloadManager.translateStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
            status = DownloadHelper.convertStatus(status);
            String uri = cursor.getString(cursor.getColumnIndex("uri"));
            // Matches the row's uri against each card's url tag, ignoring case. Both cards are
            // checked, so two cards with the same url both update.
            if (mDownloadTask1View.getTag(R.id.url) != null && uri.equalsIgnoreCase((String) mDownloadTask1View.getTag(R.id.url))) {
                refreshDownloadTaskStatus(mDownloadTask1View, status, cursor.getString(cursor.getColumnIndexOrThrow("_data")));
            }

            if (mDownloadTask2View.getTag(R.id.url) != null && uri.equalsIgnoreCase((String) mDownloadTask2View.getTag(R.id.url))) {
                refreshDownloadTaskStatus(mDownloadTask2View, status, cursor.getString(cursor.getColumnIndexOrThrow("_data")));
            }

            // 如果下载完成，就停止监听
            if (status == DownloadHelper.DOWNLOAD_SUCCESS) {
                getLoaderManager().destroyLoader(cursorLoader.getId());
                LogUtils.w("destroy loader " + cursorLoader.getId());
            }
        }
    }

    /**
     * 绑定下载APP或游戏到指定view
     */
    private void bindDownloadTaskView(final Ad ad, final View view) {
        // Binds one ad to a card. Called on every refresh, so tags, loaders and listeners are set
        // again each time.
        Da da = ad.getDa();
        ImageView daIconIv = (ImageView) view.findViewById(R.id.iconTv);
        TextView daNameTv = (TextView) view.findViewById(R.id.titleTv);
        TextView daSubtitleTv = (TextView) view.findViewById(R.id.subtitleTv);
        TextView priceTv = (TextView) view.findViewById(R.id.priceTv);
        Button actionBt = (Button) view.findViewById(R.id.actionBt);

        MyImageLoader.loadDaIcon(da.getIconUrl(), daIconIv);
        daNameTv.setText(da.getName());
        daSubtitleTv.setText(da.getSubtitle());
        refreshPrice(ad, false, priceTv);

        final String url = da.getUrl();
        String packageName = da.getPack();
        // These tags are what refreshDownloadTask and the install event handler compare against.
        view.setTag(R.id.url, url);
        view.setTag(R.id.packageName, packageName);

        // Status is chosen as follows: installed gives INSTALLED. Not installed with no stored
        // DownloadInfo for the url gives READY. Not installed with stored info stays NO_INIT, and
        // its loader then supplies the real state.
        int status;
        if (InstalledAppService.getInstalledPackageList().contains(packageName)) {
            status = DownloadHelper.DOWNLOAD_INSTALLED;
        } else {
            status = DownloadHelper.DOWNLOAD_NO_INIT;
        }

        DownloadInfoManager downloadInfoManager = DownloadInfoManager.getInstance();
        final DownloadInfo downloadInfo = downloadInfoManager.load(url);

        if (status == DownloadHelper.DOWNLOAD_NO_INIT && downloadInfo == null) {
            status = DownloadHelper.DOWNLOAD_READY;
        }

        // 绑定下载按钮
        DownloadHelper.setActionButtonAppearance(getActivity(), actionBt, status, ad.getId(), url, packageName, DownloadHelper.APPEARANCE_TYPE_SMALL);
        // A known download gets a loader right away, so the button follows its progress.
        if (downloadInfo != null) {
            addLoader(downloadInfo.getManagerId());
        }
        DownloadHelper.setActionButtonClickListener(getActivity(), actionBt, new DownloadHelper.DownloadActionButtonCallback() {
            @Override
            public void addNewDownload(String url) {
                // A new download record is created, and its manager id is watched at once.
                DownloadInfo downloadInfo = DownloadHelper.initDownload(getActivity(), url, PostProfitCmd.FROM_TP_IN_APP, "", "");
                addLoader(downloadInfo.getManagerId());
            }

            @Override
            public void restartDownload(long downloadManagerId) {
                mDownloadManager.restartDownload(downloadManagerId);
                addLoader(downloadManagerId);
            }

            @Override
            public void resumeDownload(long downloadManagerId) {
                // Unlike restart, resume and pause register no loader here.
                mDownloadManager.resumeDownload(downloadManagerId);
            }

            @Override
            public void pauseDownload(long downloadManagerId) {
                mDownloadManager.pauseDownload(downloadManagerId);
            }
        }, DownloadHelper.APPEARANCE_TYPE_SMALL);

        // The click listener reads the ad id back from this tag to open the detail screen.
        view.setTag(R.id.id, ad.getId());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = (String) v.getTag(R.id.id);
                DownloadAdDetailsActivity_.intent(getActivity()).adIdExtra(id).start();
                startSlideAnimation();
            }
        });
    }

    private void refreshDownloadTaskStatus(View downloadTaskView, int status, String file) {
        Button actionBt = (Button) downloadTaskView.findViewById(R.id.actionBt);
        // Ad id, url and package are read from tags on the action button itself, not from the
        // card.
        DownloadHelper.setActionButtonAppearance(getActivity(), actionBt, status,
                (String) actionBt.getTag(R.id.adId), (String) actionBt.getTag(R.id.url),
                (String) actionBt.getTag(R.id.packageName), DownloadHelper.APPEARANCE_TYPE_SMALL);

        // After a successful download, the price is recomputed with downloadSuccess set, so the
        // card moves from the download reward to the open reward.
        if (status == DownloadHelper.DOWNLOAD_SUCCESS) {
            Ad ad = AdManager.getInstance().load((String) actionBt.getTag(R.id.adId));
            TextView priceTv = (TextView) downloadTaskView.findViewById(R.id.priceTv);
            refreshPrice(ad, true, priceTv);
        }
    }

    private void refreshPrice(Ad ad, boolean downloadSuccess, TextView priceTv) {
        // An ad with price 0 shows zero without looking up any rewards.
        if (ad.getPrice() == 0L) {
            priceTv.setText(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(0L));
        } else {
            String daPackageName = ad.getCacheDa().getPack().toLowerCase();
            // Rewards are reset before the download and open rewards are looked up.
            ad.resetRewards();

            Reward downloadReward = AdManager.getInstance().getDownloadReward(ad);
            Reward openReward = AdManager.getInstance().getOpenReward(ad);

            boolean isInstall = InstalledAppService.getInstalledPackageList().contains(daPackageName);
            // The download reward counts only when the app is not installed and the reward is
            // nonzero and incomplete. For example, an incomplete 50 download reward shows 50, and
            // after success shows the open reward if it is positive and incomplete, otherwise 0.
            // If it doesn't count, the open reward or 0 is shown.
            if (!isInstall && downloadReward != null && downloadReward.getPrice() != 0L && !downloadReward.getCompleted()) {
                if (downloadSuccess) {
                    if (openReward != null && openReward.getPrice() > 0L && !openReward.getCompleted()) {
                        priceTv.setText(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(openReward.getPrice().longValue()));
                    } else {
                        priceTv.setText(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(0L));
                    }
                } else {
                    priceTv.setText(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(downloadReward.getPrice().longValue()));
                }
            } else if (openReward != null && openReward.getPrice() > 0L && !openReward.getCompleted()) {
                priceTv.setText(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(openReward.getPrice().longValue()));
            } else {
                priceTv.setText(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(0L));
            }
        }
    }

    /**
     * Redraws only when the newly installed package matches one of the two cards, ignoring case.
     * The full refresh rebinds the cards, so the matching one takes the installed state.
     */
    public void onEventMainThread(InstalledAppEvent installedAppEvent) {
        Object o1 = mDownloadTask1View.getTag(R.id.packageName);
        Object o2 = mDownloadTask2View.getTag(R.id.packageName);

        if (o1 != null && o1.toString().equalsIgnoreCase(installedAppEvent.getNewPackageName())) {
            refresh();
        } else if (o2 != null && o2.toString().equalsIgnoreCase(installedAppEvent.getNewPackageName())) {
            refresh();
        }
    }

    /**
     * A completed open reward changes the figures, so everything is redrawn from the current
     * HomeData.
     */
    public void onEventMainThread(CompleteOpenAppRewardEvent completeOpenAppRewardEvent) {
        refresh();
    }
}
