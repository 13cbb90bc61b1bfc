/*
 * Binds each row of a downloads cursor to a list item that shows the app title, a status text and
 * a selection checkbox, and reports ticks to a listener by row id. newView inflates the row and
 * caches its views in a ViewHolder. bindView reads the status, title and _id columns from the
 * cursor, which CursorAdapter has already positioned, and fills that holder. For the status that
 * yields the installed texts, the description column is parsed into an AppDesc to check whether
 * its package is installed on the device.
 */
package com.caltenex.huihua.demo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.bll.AppDescService;
import com.caltenex.huihua.entity.AppDesc;
import com.caltenex.huihua.fragment.base.BaseFragment;
import com.caltenex.huihua.utils.AppInfoUtils;
import com.caltenex.huihua.utils.StringUtils;
import com.caltenex.providers.DownloadManager;

public class ApkFileManagerAdapter extends CursorAdapter {
	
	/**
	 * Receives (id, checked) pairs from every row's checkbox; it may be null, in which case ticks
	 * are simply not reported.
	 */
	OnApkFileCheckChangedListener mOnApkFileCheckChangedListener;
	BaseFragment.FragmentCallback mCallback;
	AppDescService mAppDescService;
	
	public ApkFileManagerAdapter(BaseFragment.FragmentCallback callback, Cursor c, boolean autoRequery, OnApkFileCheckChangedListener onApkFileCheckChangedListener) {
		super(callback.getFragmentContext(), c, autoRequery);
		mCallback = callback;
		mOnApkFileCheckChangedListener = onApkFileCheckChangedListener;
		mAppDescService = new AppDescService();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(mCallback.getFragmentContext()).inflate(R.layout.adapter_view_apk_file_manager, null);
		ViewHolder viewHolder = new ViewHolder(view);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		
		//设置 应用下载状态等信息
		int statusValue = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
		int statusText;
		String title;
		// The raw status column is passed through DownloadManager.translateStatus before the
		// comparisons below; any value matching none of the four checked codes shows the waiting
		// text.
		int status = DownloadManager.translateStatus(statusValue);
		if (status == 8) {
			String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
			AppDesc appDesc = mAppDescService.parse(description);
			// The installed text needs both a parsed description and a package present on the
			// device; an unparsable description falls back to the not-installed text.
			if (appDesc != null && AppInfoUtils.isInstallPackage(mCallback.getFragmentContext(), appDesc.getPackageName())) {
				statusText = R.string.common_installed;
			}else {
				statusText = R.string.common_no_install;
			}
		} else if (status == 16) {
			statusText = R.string.common_download_fail;
		} else if (status == 4) {
			statusText = R.string.common_pause_download;
		} else if (status == 2) {
			statusText = R.string.download_running;
		} else {
			statusText = R.string.common_waiting;
		}

		// 设置 应用名称
		title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		// A title that isBlank rejects is replaced by the common_unknown string, so the name view
		// does not show an empty title.
		if (StringUtils.isBlank(title)) {
			title = mCallback.getFragmentResource().getString(R.string.common_unknown);
		}
		viewHolder.statusTv.setText(statusText);
		viewHolder.nameTv.setText(title);
		
		//设置 checkBox
		final long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		// A view recycled from another row drops that row's tick, which its old listener reports.
		if (!Long.valueOf(id).equals(viewHolder.selectCb.getTag())) {
			viewHolder.selectCb.setChecked(false);
		}
		// The tag is written after the check above, so the next bind of this view compares against
		// this row's id, and rebinding the same row keeps its tick.
		viewHolder.selectCb.setTag(id);
		// The listener is replaced only after setChecked, so the reset above fires the previous
		// row's listener rather than this one; id is captured per bind, so each listener reports
		// its own row.
		viewHolder.selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mOnApkFileCheckChangedListener != null) {
					mOnApkFileCheckChangedListener.onApkFileCheckChanged(id, isChecked);
				}
			}
		});
	}
	
	private class ViewHolder {
		ImageView iconIv;
		TextView nameTv;
		TextView statusTv;
		CheckBox selectCb;
		
		public ViewHolder(View rootView) {
			iconIv = (ImageView) rootView.findViewById(R.id.iconIv);
			nameTv = (TextView) rootView.findViewById(R.id.nameTv);
			statusTv = (TextView) rootView.findViewById(R.id.statusTv);
			selectCb = (CheckBox) rootView.findViewById(R.id.selectCb);
		}
	}
	
	public interface OnApkFileCheckChangedListener {
		void onApkFileCheckChanged(long id, boolean isCheck);
	}
}
