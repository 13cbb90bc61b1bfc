/*
 * Posts rid and idx to the right profit endpoint, shows a money notification with the raw reply,
 * and returns that reply read as a whole number divided by 10000.
 */
package com.caltenex.huihua.cmd;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.utils.MoneyHelper;

public class RightSlideProfitCmd extends BaseCmd<Float> {


    String rid;
    int idx;

    public RightSlideProfitCmd(String rid, int idx) {
        this.rid = rid;
        this.idx = idx;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/me/right/profit");
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("rid", rid);
        requestParams.put("idx", idx);
        return requestParams;
    }

    @Override
    public Float processSuccess(String content) {
        Log.e("right slide", content);

        MoneyHelper.showGetMoneyNotification(content);
        // A non-numeric body throws NumberFormatException here, after the notification has already
        // been shown.
        Long profit = Long.valueOf(content);


        // Example: a body of 12345 returns 1.2345f.
        return profit * 1.0f / 10000;
    }
}
