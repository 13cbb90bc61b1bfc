/*
 * Shows the notice list page in a WebView, loaded from the configured HTTP host plus a fixed hash
 * path, and lets the refresh menu item reload it. Back first steps through the WebView's own
 * history, and the screen closes only when there is nothing left to go back to.
 */
package com.caltenex.huihua.activity;

import android.webkit.WebSettings;

import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.widget.WebViewEx;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_notification)
@OptionsMenu(R.menu.refresh_opt_menu)
public class NotificationActivity extends BaseActivity {

    @ViewById(R.id.web)
    WebViewEx mWeb;

    @AfterViews
    void init(){
        setTitle(R.string.notification_title, true);

        WebSettings settings = mWeb.getSettings();
        // Wide viewport together with overview mode lets the page lay out at its declared width
        // and then zoom out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);

        mWeb.loadUrl(String.format("%s%s", AppConfiguration.HTTP_HOST,
                "/#/notice/list"));
    }

    @OptionsItem(R.id.refreshMi)
    void refreshMenuClick(){
        mWeb.reload();
    }

    @Override
    public void finishActivity(boolean autoHideSoftInput) {
        // Pages opened inside the WebView are unwound one per back press before the activity
        // itself is finished.
        if(mWeb.canGoBack()){
            mWeb.goBack();
        }else{
            super.finishActivity(autoHideSoftInput);
        }
    }
}
