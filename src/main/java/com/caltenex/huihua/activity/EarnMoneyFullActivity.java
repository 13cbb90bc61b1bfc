/*
 * Shows the ad list fetched from the server and keeps each row in step with download progress,
 * installed apps and completed open-app rewards. A CursorLoader over all downloads feeds
 * onLoadFinished, which turns the cursor into a URI-to-status Bundle on an AsyncTask and hands it
 * to DownloadStatusHandler on a private HandlerThread. That handler compares the Bundle with
 * mStatusMap and, on any change, posts a DownloadStatusChangeEvent whose main-thread handler
 * pushes the new map into the adapter. mStatusMap is shared between threads, so readers take
 * copies through getDownloadStatus. The adapter exists only after fetchFromServer succeeds, so
 * every update path checks it for null first.
 */
package com.caltenex.huihua.activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseListActivity;
import com.caltenex.huihua.adapter.EarnMoneyFullAdapter;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.FetchAdListCmd;
import com.caltenex.huihua.cmd.PostProfitCmd;
import com.caltenex.huihua.constants.Requests;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.event.CompleteOpenAppRewardEvent;
import com.caltenex.huihua.event.DownloadStatusChangeEvent;
import com.caltenex.huihua.event.InstalledAppEvent;
import com.caltenex.huihua.services.InstalledAppService;
import com.caltenex.huihua.services.OpenAppRewardService;
import com.caltenex.huihua.utils.DownloadHelper;
import com.caltenex.huihua.utils.LogUtils;
import com.caltenex.huihua.utils.ToastUtils;
import com.caltenex.providers.DownloadManager;
import com.caltenex.providers.downloads.Downloads;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_earn_money_full)
public class EarnMoneyFullActivity extends BaseListActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Values of typeExtra: TYPE_DOWNLOAD picks the task-list title and any other value the
     * open-to-earn title, and the value is also handed to the adapter.
     */
    public static final int TYPE_DOWNLOAD = 0;
    public static final int TYPE_OPEN = 1;
    /**
     * Loader id matched in onCreateLoader.
     */
    private static final int QUERY_ALL_DOWNLOAD = 0x1;

    /**
     * Last known download status per download URI, written only by DownloadStatusHandler on the
     * handler thread and copied out under its own lock.
     */
    HashMap<String, Integer> mStatusMap = new HashMap<>();

    @Extra
    int typeExtra;

    EarnMoneyFullAdapter mAdapter;
    DownloadManager mDownloadManager;
    DownloadStatusHandler mDownloadStatusHandler;
    HandlerThread mHandlerThread;

    /**
     * Passed to the adapter; a new download is started through DownloadHelper with the in-app
     * source tag and empty extra arguments.
     */
    AddNewDownloadCallback mAddNewDownloadCallback;

    @AfterViews
    void init() {
        if (typeExtra == EarnMoneyFullActivity.TYPE_DOWNLOAD) {
            setTitle(R.string.all_app_task_list_title, true);
        } else {
            setTitle(R.string.open_earn, true);
        }

        hideFilterEt();
        mDownloadManager = new DownloadManager(getContentResolver());
        // The handler thread must be running before initLoader so that mDownloadStatusHandler
        // exists by the time the first load result is posted to it.
        mHandlerThread = new HandlerThread("full_download_status");
        mHandlerThread.start();
        mDownloadStatusHandler = new DownloadStatusHandler(mHandlerThread.getLooper());
        mAddNewDownloadCallback = new AddNewDownloadCallback() {
            @Override
            public void addNewDownload(String url) {
                DownloadHelper.initDownload(EarnMoneyFullActivity.this, url, PostProfitCmd.FROM_TP_IN_APP, "", "");
            }

            @Override
            public void restartDownload(long managerId) {

            }
        };
        // The fetch is asynchronous, so the loader may report statuses before the adapter exists;
        // they build up in mStatusMap and the adapter receives a snapshot when it is created.
        fetchFromServer();
        getLoaderManager().initLoader(QUERY_ALL_DOWNLOAD, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until the ad list has loaded. Installs, statuses and rewards may have changed while
        // paused, so all three are set without notifying and one filter pass rebuilds the list.
        if (mAdapter != null) {
            List<String> installedPackageList = InstalledAppService.getInstalledPackageList();
            mAdapter.setStatusMapAndInstalledAppWithoutNotify(getDownloadStatus(), installedPackageList);
            mAdapter.setCompleteOpenAppRewardAdListWithoutNotify(OpenAppRewardService.getCompleteOpenAppRewardAdList());
            mAdapter.getFilter().filter(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the looper behind DownloadStatusHandler; messages sent after this are not handled.
        mHandlerThread.quit();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Ad ad = (Ad) mAdapter.getItem(position);
        // Opens the ad's detail screen for a result under Requests.AD_DETAILS, then plays the
        // slide transition.
        DownloadAdDetailsActivity_
                .intent(this)
                .adIdExtra(ad.getId())
                .startForResult(Requests.AD_DETAILS);
        startSlideAnimation();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case QUERY_ALL_DOWNLOAD:
                // Queries every row and column of the downloads provider; any other id gets no
                // loader.
                return new CursorLoader(this,
                        Downloads.ALL_DOWNLOADS_CONTENT_URI,
                        null,
                        null,
                        null,
                        null);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        LogUtils.v("load finish");
        // The cursor is read off the main thread; onPostExecute runs back on the main thread and
        // forwards the result to the handler thread for comparison.
        new AsyncTask<Cursor, Void, Bundle>() {

            @Override
            protected Bundle doInBackground(Cursor... params) {
                Bundle bundle = null;
                try {
                    bundle = new Bundle();
                    Cursor cursor = params[0];
                    if (cursor != null && !cursor.isClosed()) {
                        while (cursor.moveToNext()) {
                            int status = DownloadHelper.convertStatus(
                                    DownloadManager.translateStatus(cursor.getInt(cursor.
                                            getColumnIndexOrThrow("status"))));
                            // Rows sharing a URI overwrite each other in the Bundle, so the last
                            // row read wins for that key.
                            String url = cursor.getString(cursor.getColumnIndex("uri"));
                            bundle.putInt(url, status);
                        }
                    }
                } catch (Exception ex) {
                    LogUtils.e("cursor 失败 " + ex.getMessage(), ex);
                    // Any read error drops the whole batch, so no message is sent and mStatusMap
                    // stays as it was.
                    bundle = null;
                }
                return bundle;
            }

            @Override
            protected void onPostExecute(Bundle bundle) {
                if (bundle != null) {
                    Message message = new Message();
                    message.setData(bundle);
                    mDownloadStatusHandler.sendMessage(message);
                }
            }
        }.execute(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Always requests the download ad type, whatever typeExtra is. A failure only shows a toast
     * and leaves mAdapter null.
     */
    private void fetchFromServer() {
        new FetchAdListCmd(Ad.TP_DOWNLOAD).execute(new Cmd.ExecuteResult<List<Ad>>() {
            @Override
            public void onFailure(String message, Throwable throwable) {
                ToastUtils.show(EarnMoneyFullActivity.this, R.string.common_fail);
            }

            @Override
            public void onSuccess(List<Ad> ads) {
                // Built here rather than in init because it needs the server list; it is seeded
                // with current installs, rewards and a status snapshot.
                mAdapter = new EarnMoneyFullAdapter(EarnMoneyFullActivity.this, typeExtra,
                        InstalledAppService.getInstalledPackageList(),
                        OpenAppRewardService.getCompleteOpenAppRewardAdList(),
                        getDownloadStatus(), mAddNewDownloadCallback);
                mAdapter.swapDataList(ads);
                mAdapter.getFilter().filter(null);
                setAdapter(mAdapter);
            }
        });
    }

    /**
     * Returns a shallow copy taken under the lock, so main-thread callers can iterate it while the
     * handler thread keeps writing mStatusMap.
     */
    public HashMap<String, Integer> getDownloadStatus() {
        synchronized (mStatusMap) {
            return (HashMap<String, Integer>) mStatusMap.clone();
        }
    }

    //更新下载状态
    public void onEventMainThread(DownloadStatusChangeEvent downloadStatusChangeEvent) {
        // Reached through the event DownloadStatusHandler posts. With no newly completed download
        // the map is set directly; when a download finished the map is set silently and the filter
        // is re-run so the list is rebuilt once.
        if (mAdapter != null) {
            List<String> completeList = downloadStatusChangeEvent.getCompleteList();
            if (completeList.isEmpty()) {
                mAdapter.setStatusMap(downloadStatusChangeEvent.getStatusMap());
            } else {
                mAdapter.setStatusMapWithoutNotify(downloadStatusChangeEvent.getStatusMap());
                mAdapter.getFilter().filter(null);
            }
        }
    }

    //更新已安装应用
    public void onEventMainThread(InstalledAppEvent installedAppEvent) {
        if (mAdapter != null) {
            // The installed list is swapped in silently and a filter pass then rebuilds the rows.
            mAdapter.setInstalledAppWithoutNotify(installedAppEvent.getAllInstalledApp());
            mAdapter.getFilter().filter(null);
        }
    }

    //更新已完成打开应用奖励的广告
    public void onEventMainThread(CompleteOpenAppRewardEvent rewardEvent) {
        if (mAdapter != null) {
            mAdapter.setCompleteOpenAppRewardAdList(rewardEvent.getAllAdIdList());
        }
    }

    /**
     * Lets the adapter ask the activity to start a download for a URL or to act on an existing
     * download by its manager id.
     */
    public interface AddNewDownloadCallback {
        public void addNewDownload(String downloadUrl);

        public void restartDownload(long managerId);
    }

    //下载状态改变的handler
    private class DownloadStatusHandler extends Handler {

        public DownloadStatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: with mStatusMap {a: S1} and a Bundle {a: S2, b: DOWNLOAD_SUCCESS}, S2
            // differing from S1, a is updated, b is added and put in completeList, and one event
            // is posted; a Bundle equal to the map posts nothing.
            Bundle b = msg.getData();
            Set<String> keySet = b.keySet();
            boolean isChanged = false;
            List<String> completeList = new ArrayList<>();
            for (String url : keySet) {
                int status = b.getInt(url);
                if (mStatusMap.containsKey(url)) {
                    int originStatus = mStatusMap.get(url);
                    if (status != originStatus) {
                        synchronized (mStatusMap) {
                            mStatusMap.put(url, status);
                        }
                        //下载完成，添加入list
                        if (status == DownloadHelper.DOWNLOAD_SUCCESS && !completeList.contains(url)) {
                            completeList.add(url);
                        }
                        isChanged = true;
                    }
                } else {
                    synchronized (mStatusMap) {
                        mStatusMap.put(url, status);
                    }
                    //下载完成，添加入list
                    if (status == DownloadHelper.DOWNLOAD_SUCCESS && !completeList.contains(url)) {
                        completeList.add(url);
                    }
                    isChanged = true;
                }
            }
            if (isChanged) {
                // The event carries a fresh copy rather than mStatusMap itself, so the main thread
                // never reads the live map.
                EventBus.getDefault().post(new DownloadStatusChangeEvent(getDownloadStatus(), completeList));
            }
        }

    }
}
