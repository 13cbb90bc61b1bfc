/*
 * Shows a list of AppInfo items, one row per app displaying its title. setData replaces the whole
 * list through BaseListAdapter.swapDataList. For each row, newView inflates the platform's
 * simple_list_item_1 layout and bindView fills it.
 */
package com.caltenex.huihua.demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.adapter.base.BaseListAdapter;
import com.caltenex.huihua.entity.AppInfo;

import java.util.List;

/**
 * Rows show an app's title.
 */
public class AppListAdapter extends BaseListAdapter<AppInfo> {

    /**
     * The adapter takes its context from the activity callback rather than holding the activity
     * itself.
     */
    public AppListAdapter(BaseActivity.ActivityCallBack callback) {
        super(callback.getActivityContext());
    }

    public void setData(List<AppInfo> appInfoList) {
        swapDataList(appInfoList);
    }

    @Override
    public View newView(Context context, AppInfo data, ViewGroup parent) {
        // attachToRoot is false because the list adds the row to its parent, not the inflater.
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    /**
     * The cast in bindView works because the root view of simple_list_item_1 is a TextView; a
     * custom row layout would need a matching change there.
     */
    @Override
    public void bindView(View view, Context context, AppInfo data) {
        ((TextView) view).setText(data.getTitle());
    }
}
