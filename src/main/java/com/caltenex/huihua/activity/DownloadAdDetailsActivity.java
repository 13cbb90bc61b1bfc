/*
 * Shows a download-app ad: the web page plus one action button whose look and clicks are handed to
 * DownloadHelper. initDownload derives the starting status from the installed package list and any
 * stored DownloadInfo for the URL. It wires the button callbacks to the download manager and
 * starts a CursorLoader over every provider row with that URL. refresh turns the last row into the
 * button state or a progress bar with a percentage. onResume and install events re-check the
 * package and restart the query, and on finish the tracked manager id is returned as the result.
 */
package com.caltenex.huihua.activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.bll.AdManager;
import com.caltenex.huihua.bll.DownloadInfoManager;
import com.caltenex.huihua.constants.Extras;
import com.caltenex.huihua.constants.Requests;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.Da;
import com.caltenex.huihua.entity.DownloadInfo;
import com.caltenex.huihua.event.InstalledAppEvent;
import com.caltenex.huihua.services.InstalledAppService;
import com.caltenex.huihua.utils.DownloadHelper;
import com.caltenex.huihua.utils.LogUtils;
import com.caltenex.huihua.utils.ToastUtils;
import com.caltenex.huihua.utils.ViewUtils;
import com.caltenex.huihua.widget.WebViewEx;
import com.caltenex.providers.DownloadManager;
import com.caltenex.providers.downloads.Downloads;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_app_task_details)
@OptionsMenu(R.menu.refresh_opt_menu)
public class DownloadAdDetailsActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Public constants; tpExtra is not compared with them here and is only passed on to
     * DownloadHelper.initDownload.
     */
    public final static int TP_IN_APP = 0;
    public final static int TP_LEFT_SLIDE = 1;

    @ViewById(R.id.web)
    WebViewEx mWeb;

    @ViewById(R.id.actionBt)
    Button mActionBt;

    @ViewById(R.id.downloadProgress)
    ProgressBar mDownloadProgress;

    @ViewById(R.id.progressTv)
    TextView mProgressTv;

    @Extra
    String adIdExtra;

    @Extra
    int tpExtra;

    Ad mAd;

    Da mDa;

    DownloadManager mDownloadManager;
    boolean mIsInit;

    /**
     * Provider id of this ad's download; 0 until initDownload finds a stored record or the button
     * starts a new download, and checked by onAdListResult and finishActivity.
     */
    long mManagerId;
    private final static int QUERY_DOWNLOAD_URL = 1;


    @AfterViews
    void init() {
        setTitle(R.string.app_task_details_title, true);

        //初始化进度条
        Drawable draw = getResources().getDrawable(R.drawable.app_download_progress_bar_drawable);
        mDownloadProgress.setProgressDrawable(draw);
        // The progress bar gets full width and a height of 68dp, converted to pixels for the
        // current screen density.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(this, 68));
        mDownloadProgress.setLayoutParams(layoutParams);

        mAd = AdManager.getInstance().load(adIdExtra);

        if (mAd == null) {
            ToastUtils.show(this, R.string.common_fail);
            finishWithAnimation();
            return;
        }

        mDa = mAd.getDa();

        LogUtils.d("download url " + mDa.getUrl());

        mDownloadManager = new DownloadManager(getContentResolver());

        WebSettings webSettings = mWeb.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        mWeb.loadUrl(mAd.getUrl());

        initDownload();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows init, which already set the button; later resumes check whether
        // the app was installed in the meantime, comparing the lower-cased package name against
        // the installed list.
        if (!mIsInit) {
            mIsInit = true;
            return;
        }
        if (InstalledAppService.getInstalledPackageList().contains(mDa.getPack().toLowerCase())) {
            setOpenStatus();
        } else {
            mActionBt.setTag(R.id.status, DownloadHelper.DOWNLOAD_NO_INIT);
        }
        // Every later resume restarts the query so the button reflects the current row even if the
        // download changed in the background.
        getLoaderManager().restartLoader(QUERY_DOWNLOAD_URL, null, this);
    }

    @Click(R.id.makeMoneyMoreBt)
    void makeMoneyMoreBtClick(View view) {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing EarnMoneyActivity forward and drops the
        // screens above it; this screen also finishes itself.
        EarnMoneyActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
        startSlideAnimation();
        finish();
    }

    @OptionsItem(R.id.refreshMi)
    void refreshMenuClick() {
        mWeb.reload();
    }

    @OnActivityResult(Requests.AD_LIST)
    void onAdListResult(int resultCode, Intent data) {
        // Rebuilds the button only while no download is tracked, so a record stored while the
        // other screen was open is picked up.
        if (mManagerId == 0) {
            initDownload();
        }

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        if (id == QUERY_DOWNLOAD_URL) {
            // Selects every provider row whose uri column equals the Da URL; refresh reads only
            // the last one.
            loader = new CursorLoader(this, Downloads.CONTENT_URI, null, "uri= ?", new String[]{mDa.getUrl()}, null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        LogUtils.v("load finish");
        if (loader.getId() == QUERY_DOWNLOAD_URL) {
            refresh(cursor);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void finishActivity(boolean autoHideSoftInput) {
        // Returns the tracked download id as Extras.ID so the calling screen can follow the same
        // download.
        if (mManagerId != 0) {
            Intent intent = new Intent();
            intent.putExtra(Extras.ID, mManagerId);
            setResult(RESULT_OK, intent);
        }
        super.finishActivity(autoHideSoftInput);
    }

    private void initDownload() {
        String url = mDa.getUrl();
        String packageName = mDa.getPack();
        // Status starts at NO_INIT. An installed package gives INSTALLED; otherwise no stored
        // record gives READY, and a stored record keeps NO_INIT until the loader supplies the real
        // status, with mManagerId taken from that record.
        int status = DownloadHelper.DOWNLOAD_NO_INIT;
        // URL and package are kept on the button so refresh can pass them back to DownloadHelper.
        mActionBt.setTag(R.id.url, url);
        mActionBt.setTag(R.id.packageName, packageName);


        if (InstalledAppService.getInstalledPackageList().contains(packageName.toLowerCase())) {
            status = DownloadHelper.DOWNLOAD_INSTALLED;
        }
        DownloadInfoManager downloadInfoManager = DownloadInfoManager.getInstance();
        DownloadInfo downloadInfo = downloadInfoManager.load(url);
        // not installed and never downloaded
        if (status == DownloadHelper.DOWNLOAD_NO_INIT && downloadInfo == null) {
            status = DownloadHelper.DOWNLOAD_READY;
        }

        DownloadHelper.setActionButtonAppearance(this, mActionBt, status, mAd.getId(), url, packageName, DownloadHelper.APPEARANCE_TYPE_BIG);

        if (downloadInfo != null) {
            mManagerId = downloadInfo.getManagerId();
        }
        // DownloadHelper handles the taps and calls back here; a new download records its manager
        // id, while restart, resume and pause act on the id it passes in.
        DownloadHelper.setActionButtonClickListener(this, mActionBt, new DownloadHelper.DownloadActionButtonCallback() {
            @Override
            public void addNewDownload(String url) {
                DownloadInfo downloadInfo = DownloadHelper.initDownload(DownloadAdDetailsActivity.this, url, tpExtra, "", "");
                mManagerId = downloadInfo.getManagerId();
            }

            @Override
            public void restartDownload(long managerId) {
                mDownloadManager.restartDownload(managerId);
            }

            @Override
            public void resumeDownload(long managerId) {
                mDownloadManager.resumeDownload(managerId);
            }

            @Override
            public void pauseDownload(long managerId) {
                mDownloadManager.pauseDownload(managerId);
            }
        }, DownloadHelper.APPEARANCE_TYPE_BIG);


        // initLoader reuses a loader that already exists with this id, so a second call from
        // onAdListResult doesn't start a second query.
        getLoaderManager().initLoader(QUERY_DOWNLOAD_URL, null, this);
    }


    private void refresh(Cursor cursor) {
        // Uses the last matching row; a null, closed or empty cursor changes nothing.
        if (cursor != null && !cursor.isClosed() && cursor.moveToLast()) {
            int systemStatus = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
            // The provider status is translated and then converted to a DownloadHelper constant,
            // and the button appearance is rebuilt from the tags on the button.
            int status = DownloadHelper.convertStatus(DownloadManager.translateStatus(systemStatus));
            DownloadHelper.setActionButtonAppearance(this, mActionBt, status, (String) mActionBt.getTag(R.id.adId), (String) mActionBt.getTag(R.id.url), (String) mActionBt.getTag(R.id.packageName), DownloadHelper.APPEARANCE_TYPE_BIG);

            // Finished or failed downloads bring the button back and hide the progress; any other
            // status hides the button and shows byte progress.
            if (status == DownloadHelper.DOWNLOAD_SUCCESS || status == DownloadHelper.DOWNLOAD_FAIL) {
                mDownloadProgress.setVisibility(View.GONE);
                mProgressTv.setVisibility(View.GONE);
                mActionBt.setVisibility(View.VISIBLE);
            } else {
                mActionBt.setVisibility(View.GONE);
                mDownloadProgress.setVisibility(View.VISIBLE);
                mProgressTv.setVisibility(View.VISIBLE);

                long total = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
                long currentFileSize = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
                refreshDownloadProgress(total, currentFileSize);
            }
        }
    }

    private void refreshDownloadProgress(long total, long current) {
        // total size may still be unknown
        int progress = total > 0 ? (int) ((current * 1.0 / total * 1.0) * 100) : 0;
        mDownloadProgress.setProgress(progress);
        mDownloadProgress.setVisibility(View.VISIBLE);
        mProgressTv.setText(progress + "%");
    }

    private void setOpenStatus() {
        // Marks the button installed, stores the package name with it and labels it Open.
        mActionBt.setTag(R.id.status, DownloadHelper.DOWNLOAD_INSTALLED);
        mActionBt.setTag(R.id.packageName, mDa.getPack());
        mActionBt.setText(R.string.common_open);
    }


    public void onEventMainThread(InstalledAppEvent appInstallPackageEvent) {
        // Only installs of this ad's package matter; the installed list is checked again before
        // the button turns to Open, and the query is restarted either way.
        if (appInstallPackageEvent.getNewPackageName().equals(mDa.getPack())) {
            if (InstalledAppService.getInstalledPackageList().contains(mDa.getPack().toLowerCase())) {
                setOpenStatus();
            } else {
                mActionBt.setTag(R.id.status, DownloadHelper.DOWNLOAD_NO_INIT);
            }
            getLoaderManager().restartLoader(QUERY_DOWNLOAD_URL, null, this);
        }

    }

}
