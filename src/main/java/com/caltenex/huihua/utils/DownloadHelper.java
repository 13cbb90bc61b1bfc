/*
 * Ties an app-download flow to one action button. initDownload enqueues an APK download and
 * records it in DownloadInfoManager, keyed by URL. setActionButtonAppearance works out the
 * button's state, stores it with the ad id, URL and package name as view tags, and picks the
 * background and label. setActionButtonClickListener reads those tags back and, per state, starts,
 * resumes, pauses or restarts the download through the callback, installs the APK, or launches the
 * app and starts OpenAppRewardService. The appearance method must run before the first click,
 * because the listener unboxes the status tag.
 */
package com.caltenex.huihua.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.caltenex.huihua.R;
import com.caltenex.huihua.bll.DownloadInfoManager;
import com.caltenex.huihua.entity.DownloadInfo;
import com.caltenex.huihua.services.InstalledAppService;
import com.caltenex.huihua.services.OpenAppRewardService;
import com.caltenex.providers.DownloadManager;

public class DownloadHelper {

    /**
     * Any value other than APPEARANCE_TYPE_SMALL gets the regular drawables.
     */
    public final static int APPEARANCE_TYPE_SMALL = 0;
    public final static int APPEARANCE_TYPE_BIG = 1;
    /**
     * Button states stored under the R.id.status tag. DOWNLOAD_NO_INIT is set on click while a new
     * download is being added; no appearance or click branch handles it, so further taps do
     * nothing until the button is rebound.
     */
    public final static int DOWNLOAD_NO_INIT = 1;
    public final static int DOWNLOAD_READY = 2;
    public final static int DOWNLOAD_SUCCESS = 3;
    public final static int DOWNLOAD_FAIL = 4;
    public final static int DOWNLOAD_DOING = 5;
    public final static int DOWNLOAD_PAUSED = 6;
    public final static int DOWNLOAD_INSTALLED = 7;

    /**
     * The long arguments are the manager id stored in the URL's DownloadInfo record.
     */
    public static interface DownloadActionButtonCallback {

        void addNewDownload(String url);

        void restartDownload(long managerId);

        void resumeDownload(long managerId);

        void pauseDownload(long managerId);
    }

    /**
     * Any other code, including pending or unknown ones, maps to DOWNLOAD_DOING, which shows the
     * pause label.
     */
    public static int convertStatus(int status) {
        int newStatus;
        // 下载管理器状态：4 暂停，8 成功，16 失败，其余为下载中
        switch (status) {
            case 4:
                newStatus = DOWNLOAD_PAUSED;
                break;
            case 8:
                newStatus = DOWNLOAD_SUCCESS;
                break;
            case 16:
                newStatus = DOWNLOAD_FAIL;
                break;
            default:
                newStatus = DOWNLOAD_DOING;
                break;
        }
        return newStatus;
    }

    /**
     * When a record for the URL already exists it is returned as is and nothing new is enqueued,
     * so repeated calls for one URL do not start duplicate downloads. Otherwise the new manager id
     * is stored with fromTp so that later queries, pauses and resumes can find the download.
     */
    public static DownloadInfo initDownload(Context context, String url, int fromTp, String title, String desc) {
        DownloadInfoManager downloadInfoMgr = DownloadInfoManager.getInstance();
        DownloadInfo downloadInfo = downloadInfoMgr.load(url);
        if (downloadInfo == null) {
            DownloadManager downloadManager = new DownloadManager(context.getContentResolver());
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationDir(AppDirs.getDownloadPath());
            request.setTitle(title);
            request.setDescription(desc);
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(2);
            long managerId = downloadManager.enqueue(request);
            downloadInfo = new DownloadInfo();
            downloadInfo.setId(url);
            downloadInfo.setManagerId(managerId);
            downloadInfo.setFromTp(fromTp);
            downloadInfoMgr.insertOrReplace(downloadInfo);
        }
        return downloadInfo;
    }


    public static void setActionButtonAppearance(Context context, Button actionBt, int status, String adId, String url, String packageName, int appearanceTp) {
        // 之前状态
        int oriStatus = 0;
        // On the first bind there is no status tag, so unboxing null throws NullPointerException
        // and oriStatus stays 0, which matches no state.
        try {
            oriStatus = (Integer) actionBt.getTag(R.id.status);
        } catch (NullPointerException ex) {
            LogUtils.v("find origin status is null");
        }

        actionBt.setTag(R.id.packageName, packageName);
        actionBt.setTag(R.id.url, url);
        actionBt.setTag(R.id.adId, adId);

        // 在之前 和 现在 已安装均得改为已安装
        if (oriStatus == DOWNLOAD_INSTALLED
            && InstalledAppService.getInstalledPackageList().contains(packageName.toLowerCase())) { // 已安装过
            if (appearanceTp == APPEARANCE_TYPE_SMALL) {
                actionBt.setBackgroundResource(R.drawable.small_cyan_btn_selector);
            } else {
                actionBt.setBackgroundResource(R.drawable.cyan_btn_selector);
            }
        } else {

            // 下载过了
            if (oriStatus == DOWNLOAD_SUCCESS) {
                if (InstalledAppService.getInstalledPackageList().contains(packageName.toLowerCase())) {
                    status = DOWNLOAD_INSTALLED;
                }
            } else if (oriStatus == DOWNLOAD_INSTALLED) {
                if (!InstalledAppService.getInstalledPackageList().contains(packageName.toLowerCase())) { // 已安装过，现在卸载， 需要重新开始
                    DownloadInfoManager downloadInfoMgr = DownloadInfoManager.getInstance();
                    DownloadInfo downloadInfo = downloadInfoMgr.load(url);
                    // 下载记录不存在， 还是按之前没下载情况处理
                    if (downloadInfo == null) {
                        status = DOWNLOAD_READY;
                    } else {
                        DownloadManager downloadManager = new DownloadManager(context.getContentResolver());
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadInfo.getManagerId());
                        Cursor data = downloadManager.query(query);
                        if (data.moveToFirst()) {
                            status = convertStatus(data.getInt(data.getColumnIndex("status")));
                        } else { // 下载记录不存在， 按初始状态处理
                            status = DOWNLOAD_READY;
                            // The record points at a download the manager no longer has, so it is
                            // deleted and the next initDownload for this URL enqueues a fresh
                            // download.
                            downloadInfoMgr.delete(downloadInfo);
                        }
                        data.close();
                    }
                }
            }

            // Stored even when no branch below matches, as with DOWNLOAD_NO_INIT, which leaves the
            // look unchanged.
            actionBt.setTag(R.id.status, status);

            if (status == DOWNLOAD_INSTALLED) {// 已安装
                if (appearanceTp == APPEARANCE_TYPE_SMALL) {
                    actionBt.setBackgroundResource(R.drawable.small_cyan_btn_selector);
                } else {
                    actionBt.setBackgroundResource(R.drawable.cyan_btn_selector);
                }
                actionBt.setText(R.string.common_open);
            } else if (status == DOWNLOAD_READY) { // 从未下载过
                if (appearanceTp == APPEARANCE_TYPE_SMALL) {
                    actionBt.setBackgroundResource(R.drawable.small_orange_btn_selector);
                } else {
                    actionBt.setBackgroundResource(R.drawable.orange_btn_selector);
                }
                actionBt.setText(R.string.common_download);
            } else if (status == DOWNLOAD_SUCCESS) {
                if (appearanceTp == APPEARANCE_TYPE_SMALL) {
                    actionBt.setBackgroundResource(R.drawable.small_cyan_btn_selector);
                } else {
                    actionBt.setBackgroundResource(R.drawable.cyan_btn_selector);
                }
                actionBt.setText(R.string.common_install);
            } else if (status == DOWNLOAD_FAIL) {
                if (appearanceTp == APPEARANCE_TYPE_SMALL) {
                    actionBt.setBackgroundResource(R.drawable.small_orange_btn_selector);
                } else {
                    actionBt.setBackgroundResource(R.drawable.orange_btn_selector);
                }
                actionBt.setText(R.string.common_restart_download);
            } else if (status == DOWNLOAD_PAUSED) {
                if (appearanceTp == APPEARANCE_TYPE_SMALL) {
                    actionBt.setBackgroundResource(R.drawable.small_orange_btn_selector);
                } else {
                    actionBt.setBackgroundResource(R.drawable.orange_btn_selector);
                }
                actionBt.setText(R.string.common_continue);
            } else if (status == DOWNLOAD_DOING) {
                if (appearanceTp == APPEARANCE_TYPE_SMALL) {
                    actionBt.setBackgroundResource(R.drawable.small_gray_btn_selector);
                } else {
                    actionBt.setBackgroundResource(R.drawable.gray_btn_selector);
                }
                actionBt.setText(R.string.common_pause);
            }
        }
    }

    public static void setActionButtonClickListener(final Context context,
                                                    Button actionBt, final DownloadActionButtonCallback callback, final int appearanceTp) {
        actionBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unboxes the tag set by setActionButtonAppearance; downloadInfo may be null, for
                // example in the ready state.
                int status = (Integer) v.getTag(R.id.status);
                LogUtils.e("status " + status);
                String url = (String) v.getTag(R.id.url);
                String packageName = (String) v.getTag(R.id.packageName);
                DownloadInfoManager downloadInfoMgr = DownloadInfoManager.getInstance();
                DownloadInfo downloadInfo = downloadInfoMgr.load(url);
                if (status == DownloadHelper.DOWNLOAD_READY) {
                    // Set before the callback so repeated taps fall through every branch until the
                    // button is rebound.
                    v.setTag(R.id.status, DownloadHelper.DOWNLOAD_NO_INIT);
                    callback.addNewDownload(url);
                } else if (status == DownloadHelper.DOWNLOAD_SUCCESS) {
                    // If the package is already installed, rebinding while the old tag is still
                    // success turns the button into open instead of installing again.
                    if (!InstalledAppService.getInstalledPackageList().contains(packageName.toLowerCase())) {
                        DownloadManager downloadManager = new DownloadManager(context.getContentResolver());
                        String uriLocalFilePath = downloadManager.getDownloadFileName(downloadInfo.getManagerId());
                        try {
                            AppInfoUtils.installApp(context, uriLocalFilePath);
                        } catch (Exception ex) {
                            ToastUtils.show(context, ex.getMessage());
                        }
                    } else {
                        DownloadHelper.setActionButtonAppearance(context, (Button) v, DownloadHelper.DOWNLOAD_INSTALLED, (String) v.getTag(R.id.adId), (String) v.getTag(R.id.url), (String) v.getTag(R.id.packageName), appearanceTp);
                    }
                } else if (status == DownloadHelper.DOWNLOAD_INSTALLED) {// 打开
                    boolean isSuccess = AppInfoUtils.startApp(context, (String) v.getTag(R.id.packageName));
                    // A failed launch re-runs the appearance check: if the package is gone, the
                    // installed branch rebuilds the state from the download record; if it is still
                    // listed, only the background is reset.
                    if (!isSuccess) {
                        // 启动失败，重新检查状态
                        DownloadHelper.setActionButtonAppearance(context, (Button) v, DownloadHelper.DOWNLOAD_INSTALLED, (String) v.getTag(R.id.adId), (String) v.getTag(R.id.url), (String) v.getTag(R.id.packageName), appearanceTp);
                    } else {
                        final String adId = (String) v.getTag(R.id.adId);
                        // The ad id goes in under the literal key "id", and OpenAppRewardService
                        // reads it through Extras.ID, so the two keys must match.
                        final Intent i = new Intent(context, OpenAppRewardService.class);
                        i.putExtra("id", adId);
                        context.startService(i);
                    }
                } else if (status == DownloadHelper.DOWNLOAD_FAIL) {
                    // For failed, paused and running downloads the callback acts on the stored
                    // manager id; any exception, including one from a missing record, shows a
                    // generic failure toast, and the status tag is not changed here.
                    try {
                        callback.restartDownload(downloadInfo.getManagerId());
                    } catch (Exception ex) {
                        ToastUtils.show(context, R.string.common_fail);
                    }
                } else if (status == DownloadHelper.DOWNLOAD_PAUSED) {
                    try {
                        callback.resumeDownload(downloadInfo.getManagerId());
                    } catch (Exception ex) {
                        ToastUtils.show(context, R.string.common_fail);
                    }
                } else if (status == DownloadHelper.DOWNLOAD_DOING) {
                    try {
                        callback.pauseDownload(downloadInfo.getManagerId());
                    } catch (Exception ex) {
                        ToastUtils.show(context, R.string.common_fail);
                    }
                }
            }
        });
    }
}
