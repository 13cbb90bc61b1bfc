/*
 * Lists notifications as rows of a title and a creation time. newView inflates a row and tags it
 * with a ViewHolder that caches both TextViews. bindView runs for new and recycled rows alike,
 * reads the holder back and fills it.
 */
package com.caltenex.huihua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.adapter.base.BaseListAdapter;
import com.caltenex.huihua.entity.Notification;
import com.caltenex.huihua.utils.TimeUtils;

public class NotificationListAdapter extends BaseListAdapter<Notification>
{
    public NotificationListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View newView(Context context, Notification data, ViewGroup parent)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_view_notification, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Notification data)
    {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        viewHolder.titleTv.setText(data.getTitle());
        // Uses the single-argument TimeUtils.getTime, with no explicit format constant.
        viewHolder.ctTv.setText(TimeUtils.getTime(data.getCt()));

    }

    /**
     * Built once per inflated row, so findViewById is not repeated on each bind.
     */
    private class ViewHolder
    {
        TextView titleTv;
        TextView ctTv;

        public ViewHolder(View view)
        {
            titleTv = (TextView) view.findViewById(R.id.titleTv);
            ctTv = (TextView) view.findViewById(R.id.ctTv);
        }
    }
}
