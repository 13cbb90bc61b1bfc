/*
 * Renders invited entries as list rows showing a date, a mobile number and a price.
 * BaseListAdapter calls newView only when no recycled row is given and calls bindView for every
 * row. The ViewHolder stored as the row's tag links the two, so the view lookups happen once per
 * inflated row.
 */
package com.caltenex.huihua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.adapter.base.BaseListAdapter;
import com.caltenex.huihua.entity.Invited;
import com.caltenex.huihua.utils.MoneyHelper;
import com.caltenex.huihua.utils.TimeUtils;

public class InvitationListAdapter extends BaseListAdapter<Invited>
{
    public InvitationListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View newView(Context context, Invited data, ViewGroup parent)
    {
        // Passing parent with attachToRoot false gives the row its layout params without adding
        // it, because the list adds rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_view_invitation, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Invited data)
    {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // ct is formatted with the TimeUtils DATE_FORMAT_DATE pattern, and the price goes through
        // the MoneyHelper formatter.
        viewHolder.ctTv.setText(TimeUtils.getTime(data.getCt(), TimeUtils.DATE_FORMAT_DATE));
        viewHolder.mobileTv.setText(data.getMobile());
        viewHolder.moneyTv.setText(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(data.getPrice()));
    }

    private class ViewHolder
    {
        TextView ctTv;
        TextView mobileTv;
        TextView moneyTv;

        public ViewHolder(View view)
        {
            ctTv = (TextView) view.findViewById(R.id.ctTv);
            mobileTv = (TextView) view.findViewById(R.id.mobileTv);
            moneyTv = (TextView) view.findViewById(R.id.moneyTv);
        }
    }
}
