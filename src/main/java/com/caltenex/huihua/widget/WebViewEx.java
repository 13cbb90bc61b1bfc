/*
 * A WebView that shows a thin horizontal progress bar at the top of its visible area and forwards
 * page events to an optional OnLoadListener. initViews adds the bar as a child and installs the
 * inner chrome and view clients. Their callbacks update the bar and call the listener, while
 * onScrollChanged keeps the bar pinned as the content scrolls.
 */
package com.caltenex.huihua.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.caltenex.huihua.R;
import com.caltenex.huihua.utils.ViewUtils;

public class WebViewEx extends WebView {

    private static final String TAG = WebViewEx.class.getSimpleName();
    private OnLoadListener mOnLoadListener;

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    public interface OnLoadListener {
        void onBeginLoad(String url);

        void onReceivedTitle(String title);

        void onProgressChanged(int progress);

        void onLoadComplete(String url);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private ProgressBar progressbar;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moves the bar to the current scroll offset so it stays at the top-left of the visible
        // area while the page scrolls.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private void initViews() {
        progressbar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);

        Drawable draw = getContext().getResources().getDrawable(R.drawable.progress_bar_drawable);
        progressbar.setProgressDrawable(draw);

        // Full width; the bar is 2dp high at 0,0.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(getContext(), 2), 0, 0));

        this.addView(progressbar);

        // The inner classes named WebChromeClient and WebViewClient shadow the android.webkit
        // ones, so these calls install the subclasses defined below.
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient());
    }

    private class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mOnLoadListener != null)
                mOnLoadListener.onReceivedTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden and the listener is not called, so listeners never receive
            // 100; they learn of completion through onLoadComplete instead.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                // A later load reporting less than 100 makes the hidden bar visible again.
                if (progressbar.getVisibility() == View.GONE) {
                    progressbar.setVisibility(View.VISIBLE);
                }
                progressbar.setProgress(newProgress);
                if (mOnLoadListener != null) {
                    mOnLoadListener.onProgressChanged(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }


    private class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (mOnLoadListener != null)
                mOnLoadListener.onBeginLoad(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            if (mOnLoadListener != null)
                mOnLoadListener.onLoadComplete(url);

            super.onPageFinished(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Loads every requested link in this same view and returns true, so navigation stays
            // inside this WebView instead of going to another app.
            view.loadUrl(url);
            return true;
        }

    }

}
