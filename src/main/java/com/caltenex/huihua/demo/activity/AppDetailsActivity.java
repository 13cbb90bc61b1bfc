/*
 * Shows the download and install state of one app and drives its download through a
 * DownloadManager backed by the downloads content provider. When the package is not installed, a
 * loader first looks up download rows by the app's URL. If a matching row is unfinished, a second
 * loader then follows that row by id. Every cursor from the id loader goes through
 * refreshStatusView, which maps the download status to mCurrentStatusState and decides which of
 * the install button, waiting text and progress container is visible. The click handlers read
 * mCurrentStatusState and downloadIdState to choose whether to enqueue, restart, pause, resume,
 * remove or install.
 */
package com.caltenex.huihua.demo.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.bll.AppDescService;
import com.caltenex.huihua.entity.AppInfo;
import com.caltenex.huihua.utils.AppDirs;
import com.caltenex.huihua.utils.AppInfoUtils;
import com.caltenex.huihua.utils.LogUtils;
import com.caltenex.huihua.utils.ToastUtils;
import com.caltenex.providers.DownloadManager;
import com.caltenex.providers.downloads.Downloads;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_apk_details)
public class AppDetailsActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    @ViewById(R.id.downloadProgress)
    ProgressBar mProgressBar;

    @ViewById(R.id.installBt)
    Button mInstallBt;

    @ViewById(R.id.cancelBt)
    Button mCancelBt;

    @ViewById(R.id.pauseContinueBt)
    Button mPauseContinueBt;

    @ViewById(R.id.progressContainer)
    RelativeLayout mProgressContainer;

    @ViewById(R.id.waitingTv)
    TextView mWaitingTv;

    /**
     * Selects which hard-coded app init builds; only the values 1 and 2 produce an AppInfo,
     * matching the ids set by the list screen.
     */
    @Extra
    int idExtra;

    /**
     * Provider row id of this app's download, kept across recreation by the instance-state
     * annotation so the id loader can rebuild its URI; refreshStatusView sets it to 0 when the
     * download is gone.
     */
    @InstanceState
    long downloadIdState;

    /**
     * Loader ids; QUERY_DOWNLOAD_BY_URL is also reused as the request code for the downloads
     * screen and its result handler.
     */
    private static final int QUERY_DOWNLOAD_BY_URL = 1;
    private static final int QUERY_DOWNLOAD_BY_ID = 2;

    @Bean
    AppDescService mAppDescService;

    AppInfo mAppInfo;

    DownloadManager mDownloadManager;

    /**
     * 记录当前按钮状态，避免多次刷新造成不必要的操作，例如按钮文本等
     */
    private static final int DOWNLOAD_SUCCESS = 1;
    private static final int DOWNLOAD_FAIL = 2;
    private static final int DOWNLOAD_NO_INIT = 3;
    private static final int DOWNLOAD_DOING = 4;
    private static final int DOWNLOAD_DISABLE = 5;
    /**
     * Holds one of the DOWNLOAD_* values; DOWNLOAD_DISABLE is final for this screen because
     * refreshStatusView and installBtClick return at once when it is set.
     */
    int mCurrentStatusState;

    /**
     * Local path of the downloaded file, read from the _data column on each refresh and passed to
     * the installer.
     */
    String mFileName;

    @AfterViews
    void init() {
        if (idExtra == 1) {
            mAppInfo = new AppInfo();
            mAppInfo.setId(1);
            mAppInfo.setPackageName("com.netease.newsreader.activity");
            mAppInfo.setDownloadUrl("https://file.ws.126.net/3g/client/netease_newsreader_android.apk");
            mAppInfo.setTitle("网易新闻");
        } else if (idExtra == 2) {
            mAppInfo = new AppInfo();
            mAppInfo.setId(2);
            mAppInfo.setPackageName("com.tencent.mobileqq");
            mAppInfo.setDownloadUrl("https://sqdd.myapp.com/myapp/qqteam/AndroidQQ/Android_QQ.apk");
            mAppInfo.setTitle("腾讯QQ");
        }

        // mDownloadManager is created only on this branch, where the app is not yet installed.
        if (!AppInfoUtils.isInstallPackage(this, mAppInfo.getPackageName())) {
            // 优先从数据库中获取对应 URL 对应的对象 加上下载进行判断，如果当前并没有添加下载或者下载已经被删除，那么执行添加任务
            getLoaderManager().initLoader(QUERY_DOWNLOAD_BY_URL, null, this);
            mDownloadManager = new DownloadManager(getContentResolver());
        } else { // 安装了
            mCurrentStatusState = DOWNLOAD_DISABLE;
            mInstallBt.setText(R.string.installed_this_app);
            mInstallBt.setVisibility(View.VISIBLE);
            mWaitingTv.setVisibility(View.GONE);
            mProgressContainer.setVisibility(View.GONE);
            // Destroying both loaders stops later cursor deliveries from overwriting the installed
            // view.
            getLoaderManager().destroyLoader(QUERY_DOWNLOAD_BY_URL);
            getLoaderManager().destroyLoader(QUERY_DOWNLOAD_BY_ID);
        }
    }

    /**
     * Runs on every return to the foreground, for example after the system installer closes, so a
     * fresh install switches the screen to its disabled state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(AppInfoUtils.isInstallPackage(this, mAppInfo.getPackageName())) { // 安装了
            mCurrentStatusState = DOWNLOAD_DISABLE;
            mInstallBt.setText(R.string.installed_this_app);
            mInstallBt.setVisibility(View.VISIBLE);
            mWaitingTv.setVisibility(View.GONE);
            mProgressContainer.setVisibility(View.GONE);
            getLoaderManager().destroyLoader(QUERY_DOWNLOAD_BY_URL);
            getLoaderManager().destroyLoader(QUERY_DOWNLOAD_BY_ID);
        }
    }

    /**
     * NO_INIT enqueues a new download, FAIL restarts the existing one, and any other non-disabled
     * state installs the file at mFileName unless the package is already present.
     */
    @Click(R.id.installBt)
    void installBtClick() {
        if (mCurrentStatusState == DOWNLOAD_DISABLE) {
            return;
        }

        if (mCurrentStatusState == DOWNLOAD_NO_INIT) {
            // 没有下载过，马上开始下载
            mWaitingTv.setVisibility(View.VISIBLE);
            mInstallBt.setVisibility(View.GONE);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mAppInfo.getDownloadUrl()));
            request.setDestinationDir(AppDirs.getDownloadPath());
            request.setTitle(mAppInfo.getTitle());
            // The request description carries the AppInfo as serialized by AppDescService, so the
            // download row holds the app's details.
            request.setDescription(mAppDescService.serialize(mAppInfo));
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(1);
            downloadIdState = mDownloadManager.enqueue(request);
            // restartLoader rather than initLoader, because an existing id loader would keep
            // querying the URI built from the previous downloadIdState.
            getLoaderManager().restartLoader(QUERY_DOWNLOAD_BY_ID, null, this);
        } else {
            if (mCurrentStatusState == DOWNLOAD_FAIL) {
                // 尝试继续下载
                mDownloadManager.restartDownload(downloadIdState);
                // Only the waiting text is shown here; the progress view appears once the id
                // loader delivers the restarted row.
                mWaitingTv.setVisibility(View.VISIBLE);
                mInstallBt.setVisibility(View.GONE);
            } else {
                // 已经下载完成，执行安装
                if (AppInfoUtils.isInstallPackage(this, mAppInfo.getPackageName())) {
                    ToastUtils.show(this, R.string.installed_this_app);
                } else {
                    AppInfoUtils.installApp(this, mFileName);
                }
            }
        }

    }

    /**
     * Chooses the action from the button's current label, which refreshStatusView sets to pause
     * while running and to continue when status is 4. Any exception from the manager shows a
     * failure toast instead of changing the view.
     */
    @Click(R.id.pauseContinueBt)
    void pauseContinueBtClick() {
        try {
            if (mPauseContinueBt.getText().toString().equals(getString(R.string.common_pause))) {
                mDownloadManager.pauseDownload(downloadIdState);
            } else {
                mDownloadManager.resumeDownload(downloadIdState);
            }
        } catch (Exception e) {
            ToastUtils.show(this, R.string.common_fail);
        }
    }

    @Click(R.id.cancelBt)
    void cancelBtClick() {
        try {
            mDownloadManager.remove(downloadIdState);
            // Passing null resets the screen to NO_INIT and clears downloadIdState, so the next
            // install click enqueues a new download.
            refreshStatusView(null);
        } catch (Exception e) {
            LogUtils.e("pause error", e);
        }
    }

    @Click(R.id.viewMyDownloadBt)
    void showMyDownloadBtnClick() {
        // Hands the current download id to the downloads screen and waits for its result under the
        // QUERY_DOWNLOAD_BY_URL request code.
        MyDownloadActivity_.intent(this).fromDownloadIdExtra(downloadIdState).startForResult(QUERY_DOWNLOAD_BY_URL);
        startSlideAnimation();
    }

    /**
     * A RESULT_OK from the downloads screen is handled like a removal: the view falls back to
     * NO_INIT with a zero id.
     */
    @OnActivityResult(QUERY_DOWNLOAD_BY_URL)
    void onCheckMyDownloadResult(int result, Intent intent) {
        if (result == Activity.RESULT_OK) {
            refreshStatusView(null);
        }
    }

    /**
     * The URL loader selects every row whose uri column equals the app's download URL. The id
     * loader queries the single-row URI built from downloadIdState, so that field must be set
     * before the loader is created. Unknown ids return null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        if (id == QUERY_DOWNLOAD_BY_URL) {
            cursorLoader = new CursorLoader(this, Downloads.CONTENT_URI, null, "uri= ?",
                    new String[]{mAppInfo.getDownloadUrl()}, null);
        } else if (id == QUERY_DOWNLOAD_BY_ID) {
            Uri downloadUri = ContentUris.withAppendedId(Downloads.CONTENT_URI, downloadIdState);
            cursorLoader = new CursorLoader(this, downloadUri, null, null, null, null);
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == QUERY_DOWNLOAD_BY_URL) {
            // moveToLast picks the most recent of several rows for the same URL; its id becomes
            // downloadIdState for all later actions.
            if (data.moveToLast()) {
                downloadIdState = data.getLong(data.getColumnIndexOrThrow("_id"));
                // 8: 下载完成
                if (DownloadManager.translateStatus(data.getInt(data.getColumnIndexOrThrow("status"))) == 8) {
                    refreshStatusView(data);
                } else {
                    // 曾经下载过但尚未完成，按 ID 监听下载进度
                    getLoaderManager().initLoader(QUERY_DOWNLOAD_BY_ID, null, this);
                }
            } else {
                // With no matching row, the button stays visible and enabled, and the first click
                // enqueues a download.
                mCurrentStatusState = DOWNLOAD_NO_INIT;
                mInstallBt.setEnabled(true);
            }
        } else if (loader.getId() == QUERY_DOWNLOAD_BY_ID) {
            refreshStatusView(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == QUERY_DOWNLOAD_BY_ID) {
            LogUtils.e("reset cursor");
        }
    }

    /**
     * A null or closed cursor means the download was deleted, and the screen resets. Otherwise the
     * last row's status sets the state: 8 gives SUCCESS, 16 gives FAIL, and anything else gives
     * DOING, where 4 labels the pause button as continue.
     */
    private void refreshStatusView(Cursor data) {

        if (mCurrentStatusState == DOWNLOAD_DISABLE) {
            return;
        }

        if (data == null || data.isClosed()) {
            // 当前下载内容被删除了
            downloadIdState = 0L;
            mCurrentStatusState = DOWNLOAD_NO_INIT;
            mInstallBt.setText(R.string.common_install);
            mProgressContainer.setVisibility(View.GONE);
            mWaitingTv.setVisibility(View.GONE);
            mInstallBt.setVisibility(View.VISIBLE);
            return;
        }
        // An empty cursor, such as a row removed between queries, leaves the views and state
        // unchanged.
        if (!data.moveToLast()) {
            return;
        }

        int status = DownloadManager.translateStatus(data.getInt(data.getColumnIndexOrThrow("status")));
        if (status == 8) {
            // 下载完成
            mCurrentStatusState = DOWNLOAD_SUCCESS;
            mInstallBt.setText(R.string.common_install);
            mProgressContainer.setVisibility(View.GONE);
            mWaitingTv.setVisibility(View.GONE);
            mInstallBt.setVisibility(View.VISIBLE);
            mInstallBt.setEnabled(true);
        } else if (status == 16) {
            // 下载失败
            mCurrentStatusState = DOWNLOAD_FAIL;
            mInstallBt.setText(R.string.common_restart_download);
            mProgressContainer.setVisibility(View.GONE);
            mWaitingTv.setVisibility(View.GONE);
            mInstallBt.setVisibility(View.VISIBLE);
        } else {
            // 下载中，4 表示已暂停
            mCurrentStatusState = DOWNLOAD_DOING;
            if (status == 4) {
                mPauseContinueBt.setText(R.string.common_continue);
            } else {
                mPauseContinueBt.setText(R.string.common_pause);
            }
            mProgressContainer.setVisibility(View.VISIBLE);
            mInstallBt.setVisibility(View.GONE);
            mWaitingTv.setVisibility(View.GONE);
        }
        // Runs for every status, so mFileName and the bar stay current. The bar works in raw
        // bytes: with a total of 20000000 and a current of 5000000, it shows one quarter.
        int totalBytes = data.getInt(data.getColumnIndexOrThrow("total_bytes"));
        int currentBytes = data.getInt(data.getColumnIndexOrThrow("current_bytes"));
        mFileName = data.getString(data.getColumnIndexOrThrow("_data"));
        mProgressBar.setMax(totalBytes);
        mProgressBar.setProgress(currentBytes);
    }

}
