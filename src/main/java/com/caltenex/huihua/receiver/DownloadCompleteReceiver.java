/*
 * Handles download-complete broadcasts by reading the finished download's row from the download
 * provider. On success it starts the reward service with the download's source URL when auto-login
 * is on, then passes the local file to the install helper; any other status is only logged.
 */
package com.caltenex.huihua.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.constants.Extras;
import com.caltenex.huihua.services.CompleteDownloadRewardService;
import com.caltenex.huihua.utils.AppInfoUtils;
import com.caltenex.huihua.utils.DownloadHelper;
import com.caltenex.huihua.utils.LogUtils;
import com.caltenex.providers.DownloadManager;
import com.caltenex.providers.downloads.Downloads;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    public DownloadCompleteReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.DOWNLOAD_COMPLETE")) {
            // 0 is the default when the extra is missing and is treated as no download.
            long downloadId = intent.getLongExtra("extra_download_id", 0);
            if (downloadId != 0) {
                Uri contentUri = ContentUris.withAppendedId(Downloads.CONTENT_URI, downloadId);
                Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            // The raw column value goes through DownloadManager.translateStatus
                            // and then DownloadHelper.convertStatus before it is compared.
                            int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                            if (DownloadHelper.convertStatus(DownloadManager.translateStatus(status)) == DownloadHelper.DOWNLOAD_SUCCESS) {
                                if (ConfigManager.getInstance().load().isAutoLogin()) {
                                    // The source URL is the key the reward service uses to find
                                    // the DownloadInfo and Da records.
                                    String url = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
                                    Intent serviceIntent = new Intent(context, CompleteDownloadRewardService.class);
                                    serviceIntent.putExtra(Extras.URL, url);
                                    context.startService(serviceIntent);
                                }
                                // Install still runs when auto-login is off; only the reward claim
                                // depends on it.
                                String localUri = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                AppInfoUtils.installApp(context, localUri);
                            } else {
                                LogUtils.e("download fail");
                            }
                        }
                    } finally {
                        // In finally, so the cursor is closed even when a column lookup throws.
                        cursor.close();
                    }
                }

            }
        }
    }
}
