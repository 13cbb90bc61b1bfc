/*
 * Template for one HTTP call. A subclass supplies the URL, and optionally the method and form
 * parameters, then turns the response body into a T in processSuccess. execute builds a text
 * response handler, picks the default or the sync client from isAsyncExecute, and sends the
 * request. The handler parses the body either on an AsyncTask or inline, then reports onSuccess or
 * onFailure to the caller's ExecuteResult.
 */
package com.caltenex.huihua.cmd;

import android.os.AsyncTask;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.caltenex.huihua.net.HttpClient;
import com.caltenex.huihua.utils.LogUtils;

import org.apache.http.Header;

public abstract class BaseCmd<T> implements Cmd<T> {
    /**
     * These are the values getMethod returns. execute dispatches on exactly these three, so any
     * other value sends no request and never calls back.
     */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    public static final int METHOD_DELETE = 2;

    /**
     * Both flags start true. Parsing moves to an AsyncTask only while both are true, so clearing
     * either one keeps parsing on the thread of the response callback.
     */
    private boolean mIsAsyncProcess = true;
    private boolean mIsAsyncExecute = true;

    /**
     * The default of null adds no parameters, and subclasses that post form fields override it.
     * DELETE requests never read it.
     */
    public RequestParams getRequestParams() {
        return null;
    }

    public int getMethod() {
        return METHOD_GET;
    }

    public boolean isAsyncProcess() {
        return mIsAsyncProcess;
    }

    public void setIsAsyncProcess(boolean isAsyncProcess) {
        this.mIsAsyncProcess = isAsyncProcess;
    }

    public boolean isAsyncExecute() {
        return mIsAsyncExecute;
    }

    public void setIsAsyncExecute(boolean isAsyncExecute) {
        this.mIsAsyncExecute = isAsyncExecute;
    }

    public abstract String getUrl();

    /**
     * Runs once per successful response. Any Throwable it throws becomes cb.onFailure with the
     * throwable's message, and its return value is what cb.onSuccess receives.
     */
    public abstract T processSuccess(String responseString);

    @Override
    public void execute(final ExecuteResult<T> cb) {
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtils.i(responseString);
                // Example: a command with setIsAsyncExecute(false) skips the AsyncTask even though
                // isAsyncProcess is still true, so processSuccess and the callback both run before
                // this handler returns.
                if (isAsyncProcess() && isAsyncExecute()) {
                    new AsyncTask<String, Void, T>() {
                        // Carries a failure from doInBackground to onPostExecute, because the
                        // exception is caught on the worker thread but reported on the thread that
                        // AsyncTask posts results to.
                        Throwable mThrowable = null;

                        @Override
                        protected T doInBackground(String... params) {
                            T result = null;
                            try {
                                result = processSuccess(params[0]);
                            } catch (Throwable e) {
                                mThrowable = e;
                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(T t) {
                            // A null result is still reported as success when no throwable was
                            // recorded.
                            if (null != mThrowable) {
                                LogUtils.e(mThrowable.getMessage(), mThrowable);
                                cb.onFailure(mThrowable.getMessage(), mThrowable);
                            } else {
                                cb.onSuccess(t);
                            }
                        }
                    }.execute(responseString);
                } else {
                    try {
                        T result = processSuccess(responseString);
                        cb.onSuccess(result);
                    } catch (Throwable e) {
                        LogUtils.e(e.getMessage(), e);
                        cb.onFailure(e.getMessage(), e);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The message given to cb is the raw response body, which may differ from the
                // throwable's own message.
                LogUtils.e(String.format("status code:%s", statusCode));
                LogUtils.e(String.format("Url:%s", getUrl()));
                LogUtils.e(responseString);

                cb.onFailure(responseString, throwable);
            }
        };

        LogUtils.i(String.format("Url:%s", getUrl()));
        // The same handler serves both branches; only the client instance differs.
        if (isAsyncExecute()) {
            switch (getMethod()) {
                case METHOD_GET:
                    HttpClient.defaultInstance().get(getUrl(), getRequestParams(), responseHandler);
                    break;
                case METHOD_POST:
                    HttpClient.defaultInstance().post(getUrl(), getRequestParams(), responseHandler);
                    break;
                case METHOD_DELETE:
                    HttpClient.defaultInstance().delete(getUrl(), responseHandler);
                    break;
            }
        } else {
            switch (getMethod()) {
                case METHOD_GET:
                    HttpClient.syncInstance().get(getUrl(), getRequestParams(), responseHandler);
                    break;
                case METHOD_POST:
                    HttpClient.syncInstance().post(getUrl(), getRequestParams(), responseHandler);
                    break;
                case METHOD_DELETE:
                    HttpClient.syncInstance().delete(getUrl(), responseHandler);
                    break;
            }
        }
    }
}
