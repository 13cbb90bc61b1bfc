/*
 * Pager adapter that also listens to the TabHost and the ViewPager it is given. Callers add tabs
 * one by one. Each addTab records a fragment class and its arguments, adds the tab and tells the
 * pager the count changed, so tab index and page index stay equal. A page's fragment is created
 * from the recorded class name when the pager asks for it. Two optional listeners let the owner
 * hear tab changes and pager scroll-state changes.
 */
package com.caltenex.huihua.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * Keeps a TabHost and a ViewPager in step: each tab is one page, a tab change moves the pager and
 * a page change selects the tab. The TabHost shows no content of its own.
 */
public class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
    private final Context mContext;
    private final TabHost mTabHost;
    private final ViewPager mViewPager;
    /**
     * Index i holds the fragment class and arguments for tab i; the list only grows.
     */
    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    private OnTabChangeListener mOnTabChangeListener;
    private OnPageScrollStateChangedListener mOnPageScrollStateChangedListener;

    /**
     * Class and arguments recorded for one page, used later to create its fragment.
     */
    static final class TabInfo {
        private final Class<?> clss;
        private final Bundle args;

        TabInfo(Class<?> clss, Bundle args) {
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * Gives each tab an empty content view, since the pages live in the ViewPager.
     */
    static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        public DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            // An empty View with zero minimum size, shown by the tab host as the tab's own
            // content.
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public interface OnTabChangeListener {
        void onTabChanged(String tabId);
    }

    public interface OnPageScrollStateChangedListener {
        void onPageScrollStateChanged(int state);
    }

    /**
     * tabHost.setup() must have run. The adapter makes itself the pager's adapter and listener.
     */
    public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
        // Uses the activity's own fragment manager, so the pages are top-level fragments of that
        // activity.
        super(activity.getSupportFragmentManager());
        mContext = activity;
        mTabHost = tabHost;
        mViewPager = pager;
        mTabHost.setOnTabChangedListener(this);
        // From here the pager reports zero pages until the first addTab.
        mViewPager.setAdapter(this);
        mViewPager.addOnPageChangeListener(this);
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // Must come before mTabHost.addTab, which rejects a spec that has no content set.
        tabSpec.setContent(new DummyTabFactory(mContext));
        mTabs.add(new TabInfo(clss, args));
        mTabHost.addTab(tabSpec);
        // Tells the pager the page count grew, so it can create the new page.
        notifyDataSetChanged();
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        mOnTabChangeListener = onTabChangeListener;
    }

    public void setOnPageScrollStateChangedListener(OnPageScrollStateChangedListener onPageScrollStateChangedListener) {
        mOnPageScrollStateChangedListener = onPageScrollStateChangedListener;
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = mTabs.get(position);
        // Builds a new fragment from the class name each time the pager asks. The class needs a
        // public no-argument constructor, and args may be null.
        return Fragment.instantiate(mContext, info.clss.getName(), info.args);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab index equals page index because addTab appends to both in the same order. For
        // example, tapping tab 2 moves to page 2, whose onPageSelected then finds tab 2 already
        // current.
        mViewPager.setCurrentItem(mTabHost.getCurrentTab());
        // The first addTab selects tab 0 before any listener is set.
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Skipped when the tab is already selected, i.e. when the tab change moved the pager, so
        // the tab listener hears each change once.
        if (mTabHost.getCurrentTab() != position) {
            // Selecting the tab fires onTabChanged, which sets the pager to the page already shown
            // and notifies the tab listener.
            mTabHost.setCurrentTab(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Forwards the pager's scroll state, one of ViewPager's SCROLL_STATE values, only when a
        // listener was set.
        if (mOnPageScrollStateChangedListener != null) {
            mOnPageScrollStateChangedListener.onPageScrollStateChanged(state);
        }
    }
}
