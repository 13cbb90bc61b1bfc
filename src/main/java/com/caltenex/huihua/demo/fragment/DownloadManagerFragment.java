/*
 * Loads every download row from the downloads provider with a CursorLoader and hands each cursor
 * to a DownloadManagerAdapter. init runs after the views are injected, creates the adapter with no
 * cursor, attaches it and starts loader QUERY_ALL_DOWNLOAD. onLoadFinished then swaps each new
 * cursor in. onLoaderReset swaps in null so the adapter stops using a cursor the loader is
 * releasing.
 */
package com.caltenex.huihua.demo.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.caltenex.huihua.R;
import com.caltenex.huihua.demo.adapter.DownloadManagerAdapter;
import com.caltenex.huihua.fragment.base.BaseListFragment;
import com.caltenex.providers.downloads.Downloads;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * 下载管理: lists all downloads with their progress and a pause, continue, restart or install
 * button each.
 */
@EFragment(R.layout.fragment_base_list)
public class DownloadManagerFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * The loader id, checked in both onCreateLoader and onLoadFinished.
	 */
	private static final int QUERY_ALL_DOWNLOAD = 1;

	DownloadManagerAdapter mAdapter;

	@AfterViews
	void init() {
		// The adapter starts with a null cursor, so the list stays empty until the first load
		// finishes.
		mAdapter = new DownloadManagerAdapter(defaultCallback, null, true);
		setAdapter(mAdapter);
		// initLoader reuses an existing loader with this id if there is one, so calling it again
		// after a configuration change delivers the last cursor instead of requerying.
		getLoaderManager().initLoader(QUERY_ALL_DOWNLOAD, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		switch (id) {
		case QUERY_ALL_DOWNLOAD:
			// 查询所有的下载数据
			return new CursorLoader(getActivity(), Downloads.ALL_DOWNLOADS_CONTENT_URI, null, null, null, null);

		default:
			// An unknown id gets no loader.
			return null;
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == QUERY_ALL_DOWNLOAD) {
			// Only results of this fragment's own loader id reach the adapter.
			mAdapter.swapCursor(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}
}
