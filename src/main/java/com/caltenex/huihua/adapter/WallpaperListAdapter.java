/*
 * Shows wallpapers as thumbnails sized from the screen width, each marked checked when its id is
 * in a selection list shared with the caller. The constructor computes the cell size and newView
 * applies it to each image's layout params. bindView loads the thumbnail and picks the check or
 * uncheck icon.
 */
package com.caltenex.huihua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltenex.huihua.R;
import com.caltenex.huihua.adapter.base.BaseListAdapter;
import com.caltenex.huihua.entity.Wallpaper;
import com.caltenex.huihua.utils.MyImageLoader;
import com.caltenex.huihua.utils.ViewUtils;
import com.caltenex.huihua.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WallpaperListAdapter extends BaseListAdapter<Wallpaper>
{
    private int mImageWidth;
    private int mImageHeight;

    private List<String> mSelectIdList = Collections.synchronizedList(new ArrayList<String>());

    public WallpaperListAdapter(Context context, List<String> selectImageList)
    {
        super(context);

        // The width is the display width minus 26 dp of spacing, split in three, and the height is
        // 1.7 times the width. For a 1080 px display where 26 dp comes to 78 px, the width is
        // (1080-78)/3 = 334 and the height is (int)(334*1.7) = (int)567.8 = 567.
        final int allSpacing = 26;
        mImageWidth = (ViewUtils.getDisplayWidth(context) - ViewUtils.dipToPx(context, allSpacing)) / 3;
        mImageHeight = (int) (mImageWidth * 1.7);
        mSelectIdList = selectImageList;
    }

    /**
     * Returns the same list object the constructor was given, so additions or removals made by
     * either side show on the next bind.
     */
    public List<String> getSelectImageList()
    {
        return mSelectIdList;
    }

    @Override
    public View newView(Context context, Wallpaper data, ViewGroup parent)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_wallpaper, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.wallpaperIv.getLayoutParams();
        params.width = mImageWidth;
        params.height = mImageHeight;
        viewHolder.wallpaperIv.setLayoutParams(params);

        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Wallpaper data)
    {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        MyImageLoader.displayImage(data.getIconUrl(), viewHolder.wallpaperIv);

        // contains matches ids with equals.
        if (mSelectIdList.contains(data.getId()))
        {
            viewHolder.selectIv.setImageResource(R.mipmap.wallpaper_check_icon);
        } else
        {
            viewHolder.selectIv.setImageResource(R.mipmap.wallpaper_uncheck_icon);
        }
    }

    @Override
    public boolean filterData(CharSequence constraint, Wallpaper data)
    {
        return true;
    }

    private class ViewHolder
    {
        RoundedImageView wallpaperIv;
        ImageView selectIv;

        public ViewHolder(View view)
        {
            wallpaperIv = (RoundedImageView) view.findViewById(R.id.wallpaperIv);
            selectIv = (ImageView) view.findViewById(R.id.selectIv);
        }
    }
}
