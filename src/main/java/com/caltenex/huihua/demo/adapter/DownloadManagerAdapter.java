/*
 * Shows each download in a cursor with its title, a status text, a percentage and one action
 * button, and runs the button's action through DownloadManager. bindView derives both the status
 * label and the button label from the translated status column, computes progress with
 * getProgressValue, and installs a click listener. That listener captures the row's _id, its file
 * path (_data) and the parsed package name. The click handler chooses its action by comparing the
 * button's current label with string resources, so the labels set in bindView double as the action
 * keys.
 */
package com.caltenex.huihua.demo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.bll.AppDescService;
import com.caltenex.huihua.entity.AppDesc;
import com.caltenex.huihua.fragment.base.BaseFragment;
import com.caltenex.huihua.utils.AppInfoUtils;
import com.caltenex.huihua.utils.StringUtils;
import com.caltenex.huihua.utils.ToastUtils;
import com.caltenex.providers.DownloadManager;

public class DownloadManagerAdapter extends CursorAdapter {
	private DownloadManager mDownloadManager;
	private BaseFragment.FragmentCallback mCallback;
	private AppDescService mAppDescService;

	public DownloadManagerAdapter(BaseFragment.FragmentCallback callback, Cursor c, boolean autoRequery) {
		super(callback.getFragmentContext(), c, autoRequery);
		mCallback = callback;
		mDownloadManager = new DownloadManager(mCallback.getFragmentContext().getContentResolver());
		mAppDescService = new AppDescService();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mCallback.getFragmentContext().getLayoutInflater().inflate(R.layout.adapter_view_download_manager, null);
		ViewHolder viewHolder = new ViewHolder(view);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		
		//设置 应用下载状态等信息
		String title;
		int actionText, statusText;
		int statusValue = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
		
		// Each handled status sets a pair of labels: the download_success status pairs with
		// install or installed, and the common_pause status pairs with continue_download. Any
		// unmatched value shows waiting on both.
		int status = DownloadManager.translateStatus(statusValue);
		AppDesc appDesc = null;
		if (status == 8) {
			statusText = R.string.download_success;
			// appDesc stays null for every other status, which leaves packageName null in the
			// click listener.
			appDesc = mAppDescService.parse(cursor.getString(cursor.getColumnIndexOrThrow("description")));
			if (appDesc != null && AppInfoUtils.isInstallPackage(mCallback.getFragmentContext(), appDesc.getPackageName())) {
				actionText = R.string.common_installed;
			}else {
				actionText = R.string.common_install;
			}
		} else if (status == 16) {
			statusText = R.string.common_download_fail;
			actionText = R.string.common_restart_download;
		} else if (status == 4) {
			statusText = R.string.common_pause;
			actionText = R.string.common_continue_download;
		} else if (status == 2) {
			statusText = R.string.download_running;
			actionText = R.string.common_pause_download;
		} else {
			statusText = R.string.common_waiting;
			actionText = R.string.common_waiting;
		}

		// 设置 应用名称
		title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		if (StringUtils.isBlank(title)) {
			title = mCallback.getFragmentResource().getString(R.string.common_unknown);
		}
		long totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
		long currentBytes = cursor.getLong(cursor.getColumnIndex("current_bytes"));
		// Example: 512 of 2048 bytes gives 25; an unknown or zero total gives 0.
		int progress = getProgressValue(totalBytes, currentBytes);
		
		viewHolder.nameTv.setText(title);
		viewHolder.statusTv.setText(statusText);
		
		// The percentage is hidden for the statuses labeled download_success and
		// common_download_fail, and shown for all others, including waiting.
		if (status == 8 || status == 16) {
			viewHolder.progressTv.setVisibility(View.GONE);
		} else {
			viewHolder.progressTv.setVisibility(View.VISIBLE);
			viewHolder.progressTv.setText(String.valueOf(progress) + "%");
		}
		viewHolder.actionBt.setText(actionText);
		
		//设置按钮点击事件
		final int id = cursor.getInt(cursor.getColumnIndex("_id"));
		final String fileName = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
		final String packageName = appDesc == null? null : appDesc.getPackageName();
		viewHolder.actionBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Button button = (Button) v;
					String text = button.getText().toString();
					// Labels with no branch here, such as installed or waiting, make the click do
					// nothing unless their text equals one of the four checked strings; if two
					// checked strings had equal text, the earlier branch would win.
					if (text.equals(mCallback.getFragmentResource().getString(R.string.common_install))) {
						// This is checked again at click time because the package may have been
						// installed since the row was bound.
						if (AppInfoUtils.isInstallPackage(mCallback.getFragmentContext(), packageName)) {
							ToastUtils.show(mCallback.getFragmentContext(), R.string.installed_this_app);
						} else {
							AppInfoUtils.installApp(mCallback.getFragmentContext(), fileName);
						}
					} else if (text.equals(mCallback.getFragmentResource().getString(R.string.common_pause_download))) {
						mDownloadManager.pauseDownload(id);
					} else if (text.equals(mCallback.getFragmentResource().getString(R.string.common_continue_download))) {
						mDownloadManager.resumeDownload(id);
					} else if (text.equals(mCallback.getFragmentResource().getString(R.string.common_restart_download))) {
						mDownloadManager.restartDownload(id);
					}
				} catch (Exception e) {
					// Any exception from the cast or from an action ends up here and is reported
					// only as a common_fail toast.
					ToastUtils.show(mCallback.getFragmentContext(), R.string.common_fail);
				}
			}
		});
	}
	
	/**
	 * Integer division truncates: 999 of 1000 bytes gives 99, so 100 appears only when current
	 * equals total. A non-positive total returns 0 instead of dividing by zero.
	 */
	public int getProgressValue(long totalValue, long currentValue) {
		if (totalValue <= 0) {
			return 0;
		} else {
			return (int)(currentValue * 100 / totalValue);
		}
	}
	
	private class ViewHolder {
		ImageView iconIv;
		TextView nameTv;
		TextView progressTv;
		TextView statusTv;
		Button actionBt;
		
		public ViewHolder(View rootView) {
			iconIv = (ImageView) rootView.findViewById(R.id.iconIv);
			nameTv = (TextView) rootView.findViewById(R.id.nameTv);
			progressTv = (TextView) rootView.findViewById(R.id.progressTv);
			statusTv = (TextView) rootView.findViewById(R.id.statusTv);
			actionBt = (Button) rootView.findViewById(R.id.actionBt);
		}
	}
}
