/*
 * Shows a content ad as a web page and, when the ad carries a download app (Da), drives one
 * download button whose state lives in view tags. init loads the ad by id and starts the page. On
 * the first completed page load it starts the reward service for rewards with tp 0. A tap on the
 * button reads the status tag, enqueues or reuses a download keyed by URL and starts a
 * CursorLoader on that download's row; refresh then maps the row's status back into the tag and
 * label. The manager id goes back to the caller as the result on finish, and onResume and install
 * events re-check installed state and re-run the query.
 */
package com.caltenex.huihua.activity;

import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.bll.AdManager;
import com.caltenex.huihua.bll.DownloadInfoManager;
import com.caltenex.huihua.constants.Extras;
import com.caltenex.huihua.constants.Requests;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.Ca;
import com.caltenex.huihua.entity.Da;
import com.caltenex.huihua.entity.DownloadInfo;
import com.caltenex.huihua.entity.Reward;
import com.caltenex.huihua.event.InstalledAppEvent;
import com.caltenex.huihua.services.CompleteLookContentAdRewardService;
import com.caltenex.huihua.utils.AppDirs;
import com.caltenex.huihua.utils.AppInfoUtils;
import com.caltenex.huihua.utils.DownloadHelper;
import com.caltenex.huihua.utils.LogUtils;
import com.caltenex.huihua.utils.ToastUtils;
import com.caltenex.huihua.widget.RoundedImageView;
import com.caltenex.huihua.widget.WebViewEx;
import com.caltenex.providers.DownloadManager;
import com.caltenex.providers.downloads.Downloads;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * 主题：广告详情页面
 */
@EActivity(R.layout.activity_news_task_details)
public class ContentAdDetailsActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Public constants for callers; inside this class tpExtra is never compared with them and is
     * only forwarded to the reward service.
     */
    public final static int TP_IN_APP=0;
    public final static int TP_LEFT_SLIDE=1;
    @ViewById(R.id.iconIv)
    RoundedImageView mIconIv;

    @ViewById(R.id.nameTv)
    TextView mNameTv;

    @ViewById(R.id.priceTv)
    TextView mPriceTv;

    @ViewById(R.id.descTv)
    TextView mDescTv;

    @ViewById(R.id.daContainer)
    LinearLayout mDaContainer;

    @ViewById(R.id.downloadActionContainer)
    LinearLayout mDownloadActionContainer;

    @ViewById(R.id.downloadStatusTv)
    TextView mDownloadStatusTv;

    @ViewById(R.id.web)
    WebViewEx mWeb;

    @Extra
    String adIdExtra;

    @Extra
    int tpExtra;

    /**
     * Set once in init from the loaded ad; mDa may be null, which onResume and the install handler
     * check before use.
     */
    Ad mAd;

    Ca mCa;

    Da mDa;

    DownloadManager mDownloadManager;

    /**
     * Row id of the tracked download in the download provider; 0 means none is known yet, which
     * finishActivity checks before returning it.
     */
    long mManagerId;

    /**
     * Loader id for the one query on the tracked download's row.
     */
    private final static int QUERY_MANAGER_ID = 1;
    @InstanceState
    boolean isCompleteState;

    /**
     * False until the first onResume, which init has already covered, so onResume skips its
     * re-checks exactly once.
     */
    boolean mIsInit;

    @AfterViews
    void init(){
        setTitle(R.string.news_task_details_title,true);


        // Wide viewport plus overview mode fit the page to the screen width; JavaScript is turned
        // on for the ad page.
        WebSettings webSettings = mWeb.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);

        mAd = AdManager.getInstance().load(adIdExtra);

        if(mAd==null){
            ToastUtils.show(this,R.string.common_fail);
            finishWithAnimation();
            return;
        }

        mDownloadManager = new DownloadManager(getContentResolver());

        mDa =mAd.getDa();
        mCa=mAd.getCa();

        mDaContainer.setVisibility(View.GONE);
        // Seeds the status tag that downloadActionContainerClick switches on; READY makes the
        // first tap start or reuse a download.
        mDownloadActionContainer.setTag(R.id.status, DownloadHelper.DOWNLOAD_READY);


        mWeb.setOnLoadListener(new WebViewEx.OnLoadListener() {
            @Override
            public void onLoadComplete(String url) {
                //完成加载任务
                if(!isCompleteState) {
                    // The flag is set before the loop so later onLoadComplete calls, such as after
                    // refresh or navigation, do nothing. The service starts once per reward whose
                    // tp is 0: two such rewards start it twice with the same id and FROM_TP
                    // extras.
                    isCompleteState = true;
                    List<Reward> rewardList = mAd.getRewards();
                    if (rewardList != null && !rewardList.isEmpty()) {
                        for (Reward reward : rewardList) {
                            if (reward.getTp() == 0) {
                                Intent intent = new Intent(ContentAdDetailsActivity.this, CompleteLookContentAdRewardService.class);
                                intent.putExtra(Extras.ID, mAd.getId());
                                intent.putExtra(Extras.FROM_TP,tpExtra);
                                startService(intent);
                            }
                        }
                    }
                }
            }

            @Override
            public void onBeginLoad(String url) {

            }

            @Override
            public void onReceivedTitle(String title) {

            }

            @Override
            public void onProgressChanged(int newProgress) {

            }
        });

        mWeb.loadUrl(mAd.getUrl());
    }



    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume init has already set up the button, so only later resumes, such as
        // returning from the installer or another app, refresh it.
        if(!mIsInit){
            mIsInit = true;
            return;
        }

        // An installed package switches the button to Open; otherwise the status drops to NO_INIT,
        // which no click case handles, until the loader reports the real download status.
        if(mDa!=null){
            if(AppInfoUtils.isInstallPackage(this,mDa.getPack())){
                setOpenStatus();
            }else{
                mDownloadActionContainer.setTag(R.id.status, DownloadHelper.DOWNLOAD_NO_INIT);

            }
        }

        // Restart only if initLoader created a query earlier, so no query runs while mManagerId is
        // still 0.
        if(getLoaderManager().getLoader(QUERY_MANAGER_ID)!=null) {
            getLoaderManager().restartLoader(QUERY_MANAGER_ID, null, this);
        }
    }

    /**
     * AD_DETAILS matches startForResult in daContainerClick. The other screen returns its
     * manager id as the "id" extra.
     */
    @OnActivityResult(Requests.AD_DETAILS)
    void onAdDetailsResult(int resultCode,Intent data){
        // A missing id or -1 leaves the state as it is; otherwise the returned download is adopted
        // and its row queried.
        if(resultCode==RESULT_OK&&data.hasExtra(Extras.ID)){
            long managerId = data.getLongExtra(Extras.ID,-1);
            if(managerId!=-1){
                if(AppInfoUtils.isInstallPackage(this,mDa.getPack())){
                    setOpenStatus();

                }else{
                    mDownloadActionContainer.setTag(R.id.status, DownloadHelper.DOWNLOAD_NO_INIT);
                }
                mManagerId = managerId;
                getLoaderManager().initLoader(QUERY_MANAGER_ID, null, this);
            }
        }


    }

    @Click(R.id.downloadActionContainer)
    void downloadActionContainerClick(View view){
        // The tag holds one of the DownloadHelper status constants set by init, refresh, onResume
        // or setOpenStatus; NO_INIT has no case, so a tap in that state does nothing.
        int status = (Integer) view.getTag(R.id.status);
        switch (status){
            // download completed
            case DownloadHelper.DOWNLOAD_SUCCESS:
                // The APK path comes from the R.id.file tag written by refresh; if the package is
                // already present the button just turns to Open.
                if(!AppInfoUtils.isInstallPackage(this,mDa.getPack())){
                    String filePath = (String) view.getTag(R.id.file);
                    AppInfoUtils.installApp(this,filePath);
                }else{
                    setOpenStatus();
                }
                break;
            // not downloaded yet
            case DownloadHelper.DOWNLOAD_READY:
                // Moving to NO_INIT first makes further taps do nothing until the loader reports,
                // so quick repeated taps don't enqueue the same URL twice.
                view.setTag(R.id.status,DownloadHelper.DOWNLOAD_NO_INIT);

                DownloadInfoManager downloadInfoManager = DownloadInfoManager.getInstance();
                // Downloads are keyed by URL: a stored record reuses its manager id instead of
                // enqueuing again, while a new request is enqueued as an APK into the app's
                // download directory and its id saved under the URL.
                DownloadInfo downloadInfo = downloadInfoManager.load(mDa.getUrl());
                if(downloadInfo==null){
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mDa.getUrl()));
                    request.setDestinationDir(AppDirs.getDownloadPath());
                    request.setTitle("title");
                    request.setDescription("desc");
                    request.setMimeType("application/vnd.android.package-archive");
                    request.setNotificationVisibility(1);

                    mManagerId = mDownloadManager.enqueue(request);

                    DownloadInfo newDownloadInfo = new DownloadInfo();
                    newDownloadInfo.setId(mDa.getUrl());
                    newDownloadInfo.setManagerId(mManagerId);
                    downloadInfoManager.insertOrReplace(newDownloadInfo);
                } else {
                    mManagerId = downloadInfo.getManagerId();
                }

                // Starts watching the provider row for mManagerId; onLoadFinished passes each
                // result to refresh.
                getLoaderManager().initLoader(QUERY_MANAGER_ID, null, this);
                break;
            // app installed
            case DownloadHelper.DOWNLOAD_INSTALLED:
                // The package name was stored by setOpenStatus.
                AppInfoUtils.startApp(this,(String) view.getTag(R.id.packageName));
                break;
            case DownloadHelper.DOWNLOAD_FAIL:
                mDownloadManager.restartDownload(mManagerId);
                break;
            // paused
            case DownloadHelper.DOWNLOAD_PAUSED:
                // A failed resume or pause only shows a toast; the status tag stays as it was.
                try {
                    mDownloadManager.resumeDownload(mManagerId);
                }catch (Exception e){
                    ToastUtils.show(this, R.string.common_fail);
                }
                break;
            // running
            case DownloadHelper.DOWNLOAD_DOING:
                try{
                    mDownloadManager.pauseDownload(mManagerId);
                }catch (Exception e){
                    ToastUtils.show(this,R.string.common_fail);
                }
                break;
        }
    }

    @Click(R.id.backwardBt)
    void backwardBtClick(){
        mWeb.goBack();
    }

    @Click(R.id.forwardBt)
    void forwardBtClick(){
        mWeb.goForward();
    }

    @Click(R.id.refreshBt)
    void refreshBtClick(){
        mWeb.reload();
    }

    @Click(R.id.openWithBrowserBt)
    void openWithBrowserBtClick(){
        // Opens the ad URL in whichever app handles ACTION_VIEW for it.
        Uri uri = Uri.parse(mAd.getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        startActivity(intent);
    }



    @Click(R.id.daContainer)
    void daContainerClick(){
        // The request code lets onAdDetailsResult pick up the manager id that the details screen
        // returns.
        DownloadAdDetailsActivity_.intent(this).startForResult(Requests.AD_DETAILS);
        startSlideAnimation();
    }






    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        // Only QUERY_MANAGER_ID builds a loader, and its URI addresses a single row: mManagerId 42
        // gives Downloads.CONTENT_URI followed by /42.
        if(id==QUERY_MANAGER_ID){
            Uri uri = ContentUris.withAppendedId(Downloads.CONTENT_URI, mManagerId);
            loader =  new CursorLoader(this,uri,null,null,null,null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        LogUtils.v("load finish");
        if(loader.getId()==QUERY_MANAGER_ID) {
                refresh(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void finishActivity(boolean autoHideSoftInput) {
        // Hands the tracked download id back to the caller under Extras.ID, the way
        // onAdDetailsResult reads it here; with no download the result is left unset.
        if(mManagerId!=0){
            Intent intent = new Intent();
            intent.putExtra(Extras.ID,mManagerId);
            setResult(RESULT_OK,intent);
        }
        super.finishActivity(autoHideSoftInput);
    }

    private void refresh(Cursor cursor){
        // Uses the last row of the cursor; a null, closed or empty cursor leaves the button alone.
        // The provider status goes through translateStatus and then convertStatus to become a
        // DownloadHelper constant.
        if(cursor!=null&&!cursor.isClosed()&&cursor.moveToLast()){
            int systemStatus = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
            int status = DownloadHelper.convertStatus(DownloadManager.translateStatus(systemStatus));
            String filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            int oldStatus = (Integer) mDownloadActionContainer.getTag(R.id.status);
            // Once the button shows Open, download updates no longer overwrite it; only onResume
            // or onAdDetailsResult can move it off INSTALLED.
            if(oldStatus != DownloadHelper.DOWNLOAD_INSTALLED) {
                mDownloadActionContainer.setTag(R.id.status, status);
                mDownloadActionContainer.setTag(R.id.file,filePath);

                // A finished download offers Install unless the package is already installed; a
                // failed one offers Restart, a paused one Continue, and any other status shows
                // Pause.
                if (status == DownloadHelper.DOWNLOAD_SUCCESS) {
                    if(!AppInfoUtils.isInstallPackage(this,mDa.getPack())){
                        mDownloadStatusTv.setText(R.string.common_install);
                    }else{
                        setOpenStatus();
                    }
                } else if (status == DownloadHelper.DOWNLOAD_FAIL) {
                    mDownloadStatusTv.setText(R.string.common_restart_download);
                } else if (status == DownloadHelper.DOWNLOAD_PAUSED) {
                    mDownloadStatusTv.setText(R.string.common_continue);
                } else {
                    mDownloadStatusTv.setText(R.string.common_pause);
                }
            }
        }
    }

    private void setOpenStatus(){
        // Marks the app as installed and stores its package name so the next tap launches it.
        mDownloadActionContainer.setTag(R.id.status,DownloadHelper.DOWNLOAD_INSTALLED);
        mDownloadActionContainer.setTag(R.id.packageName,mDa.getPack());
        mDownloadStatusTv.setText(R.string.common_open);
    }

    public void onEventMainThread(InstalledAppEvent installPackageEvent){
        // An install of this ad's package re-runs the query, and a successful row then turns the
        // button to Open through refresh's installed check. Nothing runs if no query was started.
        if(mDa!=null&&installPackageEvent.getNewPackageName().equals(mDa.getPack())){
            if(getLoaderManager().getLoader(QUERY_MANAGER_ID)!=null) {
                getLoaderManager().restartLoader(QUERY_MANAGER_ID, null, this);
            }
        }
    }


}
