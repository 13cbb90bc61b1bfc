/*
 * Lists two hard-coded apps and, on a tap, opens the details screen for the chosen app, passing
 * only its id.
 */
package com.caltenex.huihua.demo.activity;

import android.view.View;
import android.widget.ListView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseListActivity;
import com.caltenex.huihua.demo.adapter.AppListAdapter;
import com.caltenex.huihua.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base_list)
public class AppListActivity extends BaseListActivity {

    AppListAdapter mAdapter;

    @AfterViews
    void init() {
        // The adapter receives defaultCallback from BaseListActivity.
        mAdapter = new AppListAdapter(defaultCallback);
        setAdapter(mAdapter);
        List<AppInfo> appInfoList = new ArrayList<>();
        AppInfo appInfo = new AppInfo();
        appInfo.setId(1);
        appInfo.setPackageName("com.netease.newsreader.activity");
        appInfo.setDownloadUrl("http://file.ws.126.net/3g/client/netease_newsreader_android.apk");
        appInfo.setTitle("网易新闻");
        appInfoList.add(appInfo);

        AppInfo qqAppInfo = new AppInfo();
        qqAppInfo.setId(2);
        qqAppInfo.setPackageName("com.tencent.mobileqq");
        qqAppInfo.setDownloadUrl("http://sqdd.myapp.com/myapp/qqteam/AndroidQQ/Android_QQ.apk");
        qqAppInfo.setTitle("腾讯QQ");
        appInfoList.add(qqAppInfo);

        mAdapter.setData(appInfoList);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        AppInfo appInfo = (AppInfo) mAdapter.getItem(position);
        // Only the id travels to the details screen, which rebuilds its own AppInfo from it, so
        // the ids here must stay 1 and 2.
        AppDetailsActivity_.intent(this).idExtra(appInfo.getId()).start();
    }
}
