/*
 * Shows menu rows of an icon and a label, each described by a ContentValues holding two resource
 * ids under ICON_KEY and NAME_KEY. Rows are inflated once in newView with a ViewHolder tag and
 * filled again in each bindView.
 */
package com.caltenex.huihua.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.adapter.base.BaseListAdapter;

public class InvitationMenuAdapter extends BaseListAdapter<ContentValues>
{
    public static final String ICON_KEY = "icon_key";
    public static final String NAME_KEY = "name_key";

    public InvitationMenuAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View newView(Context context, ContentValues data, ViewGroup parent)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_view_invitation_menu, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, ContentValues data)
    {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // Both keys must hold Integer values, because a missing key gives null and the unboxing
        // cast throws.
        int icon = (int) data.get(ICON_KEY);
        int name = (int) data.get(NAME_KEY);

        viewHolder.iconIv.setImageResource(icon);
        // setText with an int treats it as a string resource id, so NAME_KEY stores a resource id
        // rather than the text itself.
        viewHolder.nameTv.setText(name);
    }

    private class ViewHolder
    {
        ImageView iconIv;
        TextView nameTv;

        public ViewHolder(View view)
        {
            iconIv = (ImageView) view.findViewById(R.id.iconIv);
            nameTv = (TextView) view.findViewById(R.id.nameTv);
        }
    }
}
