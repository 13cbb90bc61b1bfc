/*
 * Hosts the earn-money tabs and tracks the status of every download for its child list fragments.
 * A CursorLoader watches the download provider, and each load is turned into a URI-to-status
 * Bundle on an AsyncTask. That Bundle is posted to a Handler on the "download_status"
 * HandlerThread. The handler diffs the Bundle against mStatusMap and records changes. If anything
 * changed, it posts a DownloadStatusChangeEvent with a copy of the map and the URIs that just
 * succeeded. Children read the map through getDownloadStatus and start downloads through
 * getAddNewDownloadCallback, which stays null until init runs.
 */
package com.caltenex.huihua.fragment;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.caltenex.huihua.R;
import com.caltenex.huihua.adapter.MakeMoneyTabsAdapter;
import com.caltenex.huihua.cmd.PostProfitCmd;
import com.caltenex.huihua.event.DownloadStatusChangeEvent;
import com.caltenex.huihua.fragment.base.BaseFragment;
import com.caltenex.huihua.utils.DownloadHelper;
import com.caltenex.huihua.utils.LogUtils;
import com.caltenex.providers.DownloadManager;
import com.caltenex.providers.downloads.Downloads;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 赚钱 广告
 */
@EFragment(R.layout.fragment_earn_money)
public class EarnMoneyFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id for the all-downloads query; onCreateLoader returns null for any other id.
     */
    private static final int QUERY_ALL_DOWNLOAD = 1;

    MakeMoneyTabsAdapter mAdapter;

    @ViewById(R.id.strip)
    PagerSlidingTabStrip mStrip;

    @ViewById(R.id.vp)
    ViewPager mVp;

    DownloadManager mDownloadManager;
    /**
     * Bound to mHandlerThread's looper so diffing runs off the main thread. The thread is started
     * in init and quit in onDestroyView.
     */
    DownloadStatusHandler mDownloadStatusHandler;
    HandlerThread mHandlerThread;
    AddNewDownloadCallback mAddNewDownloadCallback;

    public AddNewDownloadCallback getAddNewDownloadCallback() {
        return mAddNewDownloadCallback;
    }

    /**
     * Maps download URI to converted status. Only DownloadStatusHandler writes it, and
     * getDownloadStatus reads it from other threads; both the writes and the copy lock the map
     * itself. Entries are never removed, even when a download disappears from the provider.
     */
    HashMap<String, Integer> mStatusMap = new HashMap<>();

    @AfterViews
    void init() {
        mDownloadManager = new DownloadManager(getActivity().getContentResolver());
        mHandlerThread = new HandlerThread("download_status");
        mHandlerThread.start();
        mDownloadStatusHandler = new DownloadStatusHandler(mHandlerThread.getLooper());
        mAddNewDownloadCallback = new AddNewDownloadCallback() {
            @Override
            public void addNewDownload(String url) {//创建一个新的下载
                DownloadHelper.initDownload(getActivity(), url, PostProfitCmd.FROM_TP_IN_APP, "", "");
            }

            @Override
            public void restartDownload(long id) {
            }
        };

        mAdapter = new MakeMoneyTabsAdapter(getActivity(), getChildFragmentManager());
        mVp.setAdapter(mAdapter);
        mStrip.setViewPager(mVp);

        // initLoader creates the loader through onCreateLoader and delivers each result to
        // onLoadFinished. A CursorLoader delivers again whenever the provider's data changes.
        getLoaderManager().initLoader(QUERY_ALL_DOWNLOAD, null, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the looper, so any Bundle sent after this point is not processed.
        mHandlerThread.quit();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case QUERY_ALL_DOWNLOAD:
                // Queries all columns with no selection, because the diff needs every download's
                // uri and status.
                loader = new CursorLoader(getActivity(), Downloads.ALL_DOWNLOADS_CONTENT_URI,
                        null, null, null, null);
                break;

            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> cursorLoader, final Cursor data) {
        LogUtils.v("load finish");
        // 执行耗时操作，跟新map，决定有没有变化，如果有变化就发消息给fragment
        new AsyncTask<Cursor, Void, Bundle>() {

            @Override
            protected Bundle doInBackground(Cursor... params) {
                Bundle bundle = null;
                try {
                    bundle = new Bundle();
                    Cursor cursor = params[0];
                    if (cursor != null && !cursor.isClosed()) {
                        // Each row maps its uri column to a status. The provider's status is
                        // translated to a DownloadManager status, then converted to a
                        // DownloadHelper code. When two rows share a uri, only the later row's
                        // status is kept.
                        while (cursor.moveToNext()) {
                            int downloadManagerStatus = DownloadManager.translateStatus(cursor.getInt(cursor
                                    .getColumnIndexOrThrow("status")));
                            int status = DownloadHelper.convertStatus(downloadManagerStatus);
                            String url = cursor.getString(cursor.getColumnIndex("uri"));
                            bundle.putInt(url, status);
                        }
                    }
                } catch (Exception e) {
                    // Any read error drops this whole load. The null Bundle makes onPostExecute
                    // send nothing, so mStatusMap keeps its previous contents.
                    LogUtils.e("cursor 失败 " + e.getMessage(), e);
                    bundle = null;
                }

                return bundle;
            }

            @Override
            protected void onPostExecute(Bundle bundle) {
                // onPostExecute runs on the main thread, and the Bundle is handed to the handler
                // thread instead of being diffed here.
                if (bundle != null) {
                    Message msg = new Message();
                    msg.setData(bundle);
                    mDownloadStatusHandler.sendMessage(msg);
                }

            }
        }.execute(data);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * 添加第一次下载接口
     */
    public interface AddNewDownloadCallback {
        /**
         * Starts a new download for the URL; the instance built in init calls
         * DownloadHelper.initDownload.
         */
        void addNewDownload(String url);

        void restartDownload(long id);
    }

    /**
     * 下载状态监听
     */
    private class DownloadStatusHandler extends Handler {
        public DownloadStatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            Set<String> keys = b.keySet();
            boolean isChanged = false;

            List<String> completeList = new ArrayList<String>();

            // Worked example: mStatusMap is {a=s} and the Bundle is {a=s, b=DOWNLOAD_SUCCESS}.
            // Here a is unchanged and b is new and has succeeded, so the map gains b, completeList
            // becomes [b] and one event is posted. A Bundle equal to the map posts nothing.
            for (String key : keys) {
                int status = b.getInt(key);
                if (!mStatusMap.containsKey(key)) {// 是新任务
                    synchronized (mStatusMap) {
                        mStatusMap.put(key, status);
                    }
                    // A new entry that is already at success also counts as completed, so a
                    // download that finished between two loads is still reported.
                    if (status == DownloadHelper.DOWNLOAD_SUCCESS && !completeList.contains(key)) {
                        completeList.add(key);
                    }

                    isChanged = true;
                } else {// 原有任务，不是新任务
                    int originStatus = mStatusMap.get(key);
                    if (status != originStatus) {// 如果状态改变
                        synchronized (mStatusMap) {
                            mStatusMap.put(key, status);// 存map状态
                        }
                        // A success is listed only when the status changes into DOWNLOAD_SUCCESS;
                        // a repeated success status is equal to the stored one and is skipped.
                        if (status == DownloadHelper.DOWNLOAD_SUCCESS && !completeList.contains(key)) {
                            completeList.add(key);
                        }
                        isChanged = true;
                    }
                }
            }

            if (isChanged) {// 如果有变化，发消息给fragment
                // The event carries a copy taken under the lock, so the map never changes under
                // subscribers. EventBus runs their onEventMainThread methods on the main thread.
                EventBus.getDefault().post(new DownloadStatusChangeEvent(getDownloadStatus(), completeList));
            }

        }
    }

    public HashMap<String, Integer> getDownloadStatus() {
        synchronized (mStatusMap) {
            // Returns a shallow clone taken under the lock, so callers can keep or change it
            // without touching mStatusMap.
            return (HashMap<String, Integer>) mStatusMap.clone();
        }
    }

}
