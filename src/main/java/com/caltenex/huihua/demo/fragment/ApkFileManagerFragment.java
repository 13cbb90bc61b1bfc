/*
 * Lists all download rows with checkboxes and deletes the ticked ones when the delete button is
 * clicked. init creates the adapter with a listener that keeps mDeleteIds in step with the ticks,
 * and starts a CursorLoader whose results are swapped into that adapter. deleteBtClick marks each
 * ticked row deleted through DownloadManager. It sets RESULT_OK on the host activity when the row
 * the activity was opened for is among them.
 */
package com.caltenex.huihua.demo.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.caltenex.huihua.R;
import com.caltenex.huihua.demo.activity.MyDownloadActivity;
import com.caltenex.huihua.demo.adapter.ApkFileManagerAdapter;
import com.caltenex.huihua.fragment.base.BaseListFragment;
import com.caltenex.huihua.utils.LogUtils;
import com.caltenex.providers.DownloadManager;
import com.caltenex.providers.downloads.Downloads;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_apk_file_manager)
public class ApkFileManagerFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	
	private static final int QUERY_ALL_DOWNLOAD = 1;
	
	ApkFileManagerAdapter mAdapter;
	DownloadManager mDownloadManager;
	List<Long> mDeleteIds = new ArrayList<Long>();
	
	@AfterViews
	void init() {
		mDownloadManager = new DownloadManager(getActivity().getContentResolver());
		getLoaderManager().initLoader(QUERY_ALL_DOWNLOAD, null, this);
		mAdapter = new ApkFileManagerAdapter(defaultCallback, null, true, new ApkFileManagerAdapter.OnApkFileCheckChangedListener() {
			
			@Override
			public void onApkFileCheckChanged(long id, boolean isChecked) {
				if (isChecked) {
					mDeleteIds.add(id);
				} else {
					// id is a primitive long, so it is boxed and remove(Object) is called,
					// removing the value rather than an index.
					mDeleteIds.remove(id);
				}
			}
		});
		setAdapter(mAdapter);
	}
	
	@Click(R.id.deleteBt)
	void deleteBtClick() {
		// The cast requires the host to be MyDownloadActivity and runs outside the try; a value of
		// 0 is treated as no such id.
		long lastDownloadId = ((MyDownloadActivity) getActivity()).fromDownloadIdExtra;
		try {
			Iterator<Long> iterator = mDeleteIds.iterator();
			while (iterator.hasNext()) {
				Long deleteId = iterator.next();
				mDownloadManager.markRowDeleted(deleteId);
				// Each id leaves the list right after its row is marked, so an exception stops the
				// loop with only the unprocessed ids still queued.
				iterator.remove();
				if (lastDownloadId != 0 &&deleteId == lastDownloadId) {
					getActivity().setResult(Activity.RESULT_OK);
				}
			}
		} catch (Exception e) {
			LogUtils.e(e.getMessage(), e);
		} 
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		switch (id) {
		case QUERY_ALL_DOWNLOAD:
			// 查询所有的下载数据
			return new CursorLoader(getActivity(), Downloads.ALL_DOWNLOADS_CONTENT_URI, null, null, null, null);

		default:
			return null;
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == QUERY_ALL_DOWNLOAD) {
			mAdapter.swapCursor(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the cursor the loader is releasing; swapCursor does not
		// close that cursor.
		mAdapter.swapCursor(null);
	}
	
	
}
