/*
 * Builds a JavaScript-enabled WebViewEx that is the fragment's whole view, then asks the server
 * for the points-mall URL with GetDuibaUrlCmd. On success it loads that URL, and on failure it
 * shows the message as a toast. The view is returned at once, so it stays blank until the command
 * answers.
 */
package com.caltenex.huihua.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.GetDuibaUrlCmd;
import com.caltenex.huihua.utils.ToastUtils;
import com.caltenex.huihua.widget.WebViewEx;

/**
 * 兑吧: the exchange tab. Shows the points mall in a web view at the URL the server returns.
 */
public class DuibaFragment extends Fragment {

    WebViewEx mWeb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWeb = new WebViewEx(getActivity(), null);
        mWeb.getSettings().setJavaScriptEnabled(true);
        new GetDuibaUrlCmd().execute(new Cmd.ExecuteResult<String>() {
            @Override
            public void onSuccess(String url) {
                mWeb.loadUrl(url);
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                ToastUtils.show(getActivity(), message);
            }
        });
        return mWeb;
    }
}
