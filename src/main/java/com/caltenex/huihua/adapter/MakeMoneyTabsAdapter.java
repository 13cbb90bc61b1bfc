/*
 * Pager adapter for two fixed pages, with titles read from string resources through the stored
 * Context. Both fragments are built once, when the adapter is created. getItem hands back those
 * same instances on every call and never makes new ones.
 */
package com.caltenex.huihua.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caltenex.huihua.R;
import com.caltenex.huihua.fragment.EarnMoneyAllFragment_;
import com.caltenex.huihua.fragment.EarnMoneyNowFragment_;

/**
 * The two earn-money pages, "now" then "all". Built on the parent fragment's child fragment
 * manager, since both pages reach their parent through getParentFragment().
 */
public class MakeMoneyTabsAdapter extends FragmentPagerAdapter {

    /**
     * Order must match mTitleResIds.
     */
    private Fragment mFragments[] = {
            EarnMoneyNowFragment_.builder().build(),
            EarnMoneyAllFragment_.builder().build(),
    };

    private int mTitleResIds[] = {
            R.string.earn_money_now,
            R.string.earn_money_all,
    };

    private Context mContext;

    public MakeMoneyTabsAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(mTitleResIds[position]);
    }

    @Override
    public int getCount() {
        // The count comes from the title array, not the fragment array. Both arrays must keep the
        // same length, or getItem and getPageTitle will index past the end of one of them.
        return mTitleResIds.length;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }
}
