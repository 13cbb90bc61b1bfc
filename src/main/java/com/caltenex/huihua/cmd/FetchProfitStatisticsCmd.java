/*
 * Posts the stored ms value to the profit statistics endpoint and turns the JSON array reply into
 * a list of integers in the same order. The request is built from getUrl, getRequestParams and
 * getMethod, and processSuccess parses the reply; the constructor's value is the only state they
 * share.
 */
package com.caltenex.huihua.cmd;

import com.loopj.android.http.RequestParams;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FetchProfitStatisticsCmd extends BaseCmd<List<Integer>> {

    private long mMs;

    public FetchProfitStatisticsCmd(long ms) {
        mMs = ms;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/me/profit/statistics");
    }
    @Override
    public List<Integer> processSuccess(String content) {
        // An empty body is rejected with NullPointerException before any parsing, so the caller
        // never receives an empty list for it.
        if (StringUtils.isEmpty(content)) {
            throw new NullPointerException();
        }
        try {
            List<Integer> res = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Example: a body of [3,0,5] gives a list holding 3, 0 and 5.
                res.add(jsonArray.getInt(i));
            }
            return res;
        } catch (JSONException e) {
            // A body that is not an array, or that has a non-integer element, ends up here; only
            // the fixed message reaches the caller, not the JSONException.
            throw new RuntimeException("parse data error");
        }
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ms", mMs);
        return requestParams;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
