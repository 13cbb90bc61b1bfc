/*
 * Feeds a ViewPager five fixed intro images, one page per drawable resource in a list the
 * constructor fills. The pager calls instantiateItem to inflate a page, add it to the container
 * and return that same view as the page key. isViewFromObject matches pages by that identity, and
 * destroyItem removes the view when the pager lets a page go.
 */
package com.caltenex.huihua.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltenex.huihua.R;

import java.util.ArrayList;
import java.util.List;

public class IntroPagerAdapter extends PagerAdapter
{
    Context mContext;
    List<Integer> mIntroImageResList = new ArrayList<Integer>();

    public IntroPagerAdapter(Context context)
    {
        mContext = context;

        // The order of these adds is the page order, and getCount follows the list size.
        mIntroImageResList.add(R.mipmap.intro1);
        mIntroImageResList.add(R.mipmap.intro2);
        mIntroImageResList.add(R.mipmap.intro3);
        mIntroImageResList.add(R.mipmap.intro4);
        mIntroImageResList.add(R.mipmap.intro5);
    }

    @Override
    public int getCount()
    {
        return mIntroImageResList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = getView(position);
        container.addView(view);
        return view;
    }

    /**
     * Inflates a new page on every call, and nothing is recycled, so each instantiateItem builds a
     * fresh view.
     */
    private View getView(final int position)
    {
        int resId = mIntroImageResList.get(position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_intro_item_view, null);

        ImageView iv = (ImageView) view.findViewById(R.id.introIv);
        iv.setImageResource(resId);

        return view;
    }
}
