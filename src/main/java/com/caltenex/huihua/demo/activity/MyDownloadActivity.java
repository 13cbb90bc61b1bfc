/*
 * Shows the download list pages in a ViewPager whose tabs come from a PagerSlidingTabStrip, with
 * DownloadFragmentAdapter supplying the fragments.
 */
package com.caltenex.huihua.demo.activity;

import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.demo.adapter.DownloadFragmentAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_download_manager)
public class MyDownloadActivity extends BaseActivity {

    @ViewById(R.id.pager)
    ViewPager mPager;

    @ViewById(R.id.tabs)
    PagerSlidingTabStrip mTabs;

    DownloadFragmentAdapter mAdapter;

    @Extra
    public long fromDownloadIdExtra;

    @AfterViews
    void init() {
        mAdapter = new DownloadFragmentAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        // The tab strip builds its tabs from the pager's adapter, so this must come after
        // setAdapter.
        mTabs.setViewPager(mPager);
    }

}
