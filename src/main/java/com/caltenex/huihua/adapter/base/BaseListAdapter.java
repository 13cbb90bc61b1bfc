/*
 * A generic filterable ListView adapter that keeps the full list in mDataList and the shown rows
 * in mUseDataList. getView hands creation to newView when no recycled view is given and always
 * calls bindView. The Filter rebuilds mUseDataList from mDataList through filterData, and the add
 * and remove methods update both lists and then notify. The two fields start as separate empty
 * lists, become one object after swapDataList, and separate again when a filter publishes.
 */
package com.caltenex.huihua.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter implements Filterable
{
    private Context mContext;
    private List<T> mDataList = new ArrayList<T>();
    private List<T> mUseDataList = new ArrayList<T>();

    private Filter mFilter;
    private CharSequence mCurrentFilterCharSequence;

    public BaseListAdapter(Context context)
    {
        mContext = context;
    }

    public Context getContext()
    {
        return mContext;
    }

    @Override
    public int getCount()
    {
        return mUseDataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mUseDataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        T data = mUseDataList.get(position);
        View v = convertView;

        // A recycled view is bound as it is, so newView must produce a row that bindView can fill
        // for any item.
        if (v == null)
        {
            v = newView(mContext, data, parent);
        }

        bindView(v, mContext, data);

        return v;
    }

    public abstract View newView(Context context, T data, ViewGroup parent);

    public abstract void bindView(View view, Context context, T data);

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
                    // The constraint is saved so addData can test later items against the last one
                    // used; it stays null if no filter has run.
                    mCurrentFilterCharSequence = constraint;
                    List<T> resultList = new ArrayList<T>();

                    List<T> originList = mDataList;
                    for (T item : originList)
                    {
                        boolean isFilter = filterData(constraint, item);
                        if (isFilter)
                        {
                            resultList.add(item);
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
                    // The shown list is replaced by the new filtered list, a different object from
                    // mDataList.
                    mUseDataList = (List<T>) results.values;
                    notifyDataSetChanged();
                }
            };
        }

        return mFilter;
    }

    /**
     * The default accepts every item, so filtering and addData keep everything unless a subclass
     * overrides this.
     */
    public boolean filterData(CharSequence constraint, T data)
    {
        return true;
    }

    public void swapDataList(List<T> dataList)
    {
        // The given list is used directly, so later changes the caller makes to it alter the
        // adapter's data.
        mDataList = dataList;
        mUseDataList = mDataList;
        notifyDataSetInvalidated();
    }

    public void addData(T data)
    {
        mDataList.add(data);
        // The item always goes into the full list but goes into the shown list only if it passes
        // the current constraint.
        if (filterData(mCurrentFilterCharSequence, data))
        {
            // after swapDataList both fields may point to the same list
            if (mUseDataList != mDataList)
            {
                mUseDataList.add(data);
            }
            notifyDataSetChanged();
        }
    }

    public void addData(int location, T data)
    {
        // after swapDataList both fields may point to the same list
        if (mUseDataList == mDataList)
        {
            // With a shared list the item is inserted at location. With separate lists it is
            // appended to the full list and, if accepted, inserted at location in the shown list:
            // full [a,b,c] and shown [a,c] with addData(1,x) give [a,b,c,x] and [a,x,c].
            mDataList.add(location, data);
            notifyDataSetChanged();
            return;
        }

        mDataList.add(data);
        if (filterData(mCurrentFilterCharSequence, data))
        {
            mUseDataList.add(location, data);
            notifyDataSetChanged();
        }
    }

    public void removeData(T data)
    {
        removeData(data, null);
    }

    public void removeData(T data, Comparator<T> comparator)
    {
        // Without a comparator, equals decides the match and only the first occurrence is removed
        // from each list; a shared list loses it once.
        if (comparator == null)
        {
            mDataList.remove(data);
            if (mUseDataList != mDataList)
            {
                mUseDataList.remove(data);
            }
        } else
        {
            // Matches are collected first and removed afterwards, because removing from mDataList
            // while its iterator walks it would throw ConcurrentModificationException. Every item
            // the comparator reports as 0 is removed.
            List<T> removeList = new ArrayList<T>();

            Iterator<T> dataIterator = mDataList.iterator();
            while (dataIterator.hasNext())
            {
                T item = dataIterator.next();
                if (comparator.compare(item, data) == 0)
                {
                    removeList.add(item);
                }
            }

            for (T item : removeList)
            {
                mDataList.remove(item);
                if (mUseDataList != mDataList)
                {
                    mUseDataList.remove(item);
                }
            }
        }

        // Notifies even when nothing matched.
        notifyDataSetChanged();
    }

}
