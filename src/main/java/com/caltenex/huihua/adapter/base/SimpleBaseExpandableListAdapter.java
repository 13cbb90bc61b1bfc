/*
 * A base for expandable lists whose subclasses look up their own data by position, supplying
 * counts, items and ids, while this class handles view creation and recycling. The group and child
 * view methods build a view through the abstract new methods when the recycled view is missing or
 * tagged as the other kind, then always bind it with the positions. Each group is expanded as it
 * is drawn, which requires the parent to be an ExpandableListView.
 */
package com.caltenex.huihua.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.caltenex.huihua.R;

public abstract class SimpleBaseExpandableListAdapter extends BaseExpandableListAdapter
{
    public static final int TYPE_VIEW_GROUP = 1;
    public static final int TYPE_VIEW_CHILD = 2;
    private Context mContext;

    public Context getContext()
    {
        return mContext;
    }

    public SimpleBaseExpandableListAdapter(Context context)
    {
        mContext = context;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        ExpandableListView eLV = (ExpandableListView) parent;
        eLV.expandGroup(groupPosition);

        getGroup(groupPosition);

        // The R.id.type tag keeps group and child views apart in recycling: a view of the other
        // kind is dropped and rebuilt.
        if (convertView == null || (int)convertView.getTag(R.id.type) != TYPE_VIEW_GROUP)
        {
            convertView = newGroupView(mContext, groupPosition, parent);
            convertView.setTag(R.id.type, TYPE_VIEW_GROUP);
        }

        bindGroupView(convertView, groupPosition, mContext);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        getChild(groupPosition, childPosition);

        if (convertView == null || (int)convertView.getTag(R.id.type) != TYPE_VIEW_CHILD)
        {
            convertView = newChildView(mContext, groupPosition, childPosition, parent);
            convertView.setTag(R.id.type, TYPE_VIEW_CHILD);
        }

        // Binding runs for new and recycled views alike, so bindChildView must set every field of
        // the row.
        bindChildView(convertView, groupPosition, childPosition, mContext);

        return convertView;
    }

    public abstract View newGroupView(Context context, int groupPosition, ViewGroup parent);

    public abstract void bindGroupView(View view, int groupPosition, Context context);

    public abstract View newChildView(Context context, int groupPosition, int childPosition, ViewGroup parent);

    public abstract void bindChildView(View view, int groupPosition, int childPosition, Context context);
}
