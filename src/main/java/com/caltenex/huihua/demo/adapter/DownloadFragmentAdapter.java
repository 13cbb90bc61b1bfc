/*
 * Supplies the three pages of a download screen's ViewPager (check-in, download management and
 * package management) with titles from mTitles. Each fragment is built once, together with the
 * adapter, and handed out by getItem. getCount reads mTitles, so both arrays must stay the same
 * length and in the same order.
 */
package com.caltenex.huihua.demo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caltenex.huihua.demo.fragment.ApkFileManagerFragment_;
import com.caltenex.huihua.demo.fragment.CheckInFragment_;
import com.caltenex.huihua.demo.fragment.DownloadManagerFragment_;
import com.caltenex.huihua.utils.LogUtils;

public class DownloadFragmentAdapter extends FragmentPagerAdapter {
	
	private Fragment mFragments[] = {
					CheckInFragment_.builder().build(),
					DownloadManagerFragment_.builder().build(),
					ApkFileManagerFragment_.builder().build(),
	};
	
	private String mTitles[] = {
					"签到",
					"下载管理",
					"安装包管理",
	};

	public DownloadFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}

	@Override
	public Fragment getItem(int position) {
		LogUtils.i("add fragment " +position);
		return mFragments[position];
	}

}
