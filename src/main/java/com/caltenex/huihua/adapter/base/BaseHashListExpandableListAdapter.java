/*
 * Adapts a HashList of group keys and child lists to an ExpandableListView, with optional
 * filtering of the children. mDataList holds the full data and mUseDataList holds what is shown.
 * They are the same object until a filter publishes its own result, and swapDataList makes them
 * the same again. The group and child view methods create a view through the abstract new methods
 * only when the recycled view is missing or of the other kind, and they always call the bind
 * methods.
 */
package com.caltenex.huihua.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;

import com.caltenex.huihua.R;
import com.caltenex.huihua.utils.HashList;

import java.util.List;

public abstract class BaseHashListExpandableListAdapter<T, V> extends BaseExpandableListAdapter implements Filterable
{
    public static final int TYPE_VIEW_GROUP = 1;
    public static final int TYPE_VIEW_CHILD = 2;

    HashList<T, V> mDataList = new HashList<T, V>();
    HashList<T, V> mUseDataList = mDataList;

    private Context mContext;
    private Filter mFilter;
    private CharSequence mCurrentFilterCharSequence;

    public BaseHashListExpandableListAdapter(Context context)
    {
        mContext = context;
    }

    public HashList<T, V> getUseDataList()
    {
        return mUseDataList;
    }

    public HashList<T, V> getDataList()
    {
        return mDataList;
    }

    @Override
    public int getGroupCount()
    {
        // groupPosition indexes both the key list and getValueList, so the two must stay aligned.
        return mUseDataList.getKeyList().size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return mUseDataList.getValueList(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return mUseDataList.getKeyList().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return mUseDataList.getValueList(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Ids are the positions themselves, so a child id is unique only within its group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // The parent is cast to ExpandableListView, so this adapter works only inside one, and
        // each group is expanded again every time it is drawn.
        ExpandableListView eLV = (ExpandableListView) parent;
        eLV.expandGroup(groupPosition);

        T groupData = mUseDataList.getKeyList().get(groupPosition);

        // The R.id.type tag marks each view built here as a group or a child view, so a recycled
        // view of the other kind is replaced rather than rebound.
        if (convertView == null || (int)convertView.getTag(R.id.type) != TYPE_VIEW_GROUP)
        {
            convertView = newGroupView(mContext, groupData, parent);
            convertView.setTag(R.id.type, TYPE_VIEW_GROUP);
        }

        bindGroupView(convertView, mContext, groupData);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        V childData = mUseDataList.getValueList(groupPosition).get(childPosition);

        if (convertView == null || (int)convertView.getTag(R.id.type) != TYPE_VIEW_CHILD)
        {
            convertView = newChildView(mContext, childData, parent);
            convertView.setTag(R.id.type, TYPE_VIEW_CHILD);
        }

        bindChildView(convertView, mContext, childData);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public Filter getFilter()
    {
        if (mFilter == null)
        {
            mFilter = new Filter()
            {
                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    // performFiltering runs on the Filter's worker thread and reads mDataList
                    // there, while publishResults runs on the UI thread.
                    mCurrentFilterCharSequence = constraint;
                    HashList<T, V> resultList = new HashList<T, V>();

                    HashList<T, V> originList = mDataList;
                    // Walks every group and puts each child that filterData accepts under its
                    // original key. Keys reach the result only through put, so a group with no
                    // accepted child is not put.
                    for (int i = 0; i < originList.size(); i++)
                    {
                        T groupKey = originList.getKeyList().get(i);
                        List<V> childrenList = originList.getValueList(i);
                        for (V item : childrenList)
                        {
                            boolean isFilter = filterData(constraint, item);
                            if (isFilter)
                            {
                                resultList.put(groupKey, item);
                            }
                        }
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.count = resultList.size();
                    filterResults.values = resultList;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results)
                {
                    // Null results are ignored, and the current shown data stays in place.
                    if (results != null)
                    {
                        // From here on, the shown list is a separate object from mDataList until
                        // the next swapDataList.
                        mUseDataList = (HashList<T, V>) results.values;
                        notifyDataSetChanged();
                    }
                }
            };
        }

        return mFilter;
    }

    /**
     * The default accepts every child, so filtering without an override keeps them all.
     */
    public boolean filterData(CharSequence constraint, V data)
    {
        return true;
    }

    public abstract View newGroupView(Context context, T groupData, ViewGroup parent);

    public abstract void bindGroupView(View view, Context context, T groupData);

    public abstract View newChildView(Context context, V childData, ViewGroup parent);

    public abstract void bindChildView(View view, Context context, V childData);

    public void swapDataList(HashList<T, V> hashList)
    {
        // A null argument becomes an empty HashList, so the count and getter methods still have an
        // object to read.
        if (hashList == null)
        {
            mDataList = new HashList<T, V>();
        } else
        {
            mDataList = hashList;
        }

        mUseDataList = mDataList;
        // Invalidated rather than changed, since the whole data set has been replaced.
        notifyDataSetInvalidated();
    }
}
