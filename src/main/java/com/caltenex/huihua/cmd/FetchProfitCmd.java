/*
 * Gets the profit amounts with a GET request, saves the parsed Profit through ProfitManager and
 * returns it.
 */
package com.caltenex.huihua.cmd;

import com.google.gson.Gson;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.bll.ProfitManager;
import com.caltenex.huihua.engine.gson.MyGson;
import com.caltenex.huihua.entity.Profit;

/**
 * 获取首页金额
 */
public class FetchProfitCmd extends BaseCmd<Profit> {
    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/me/profit");
    }

    @Override
    public Profit processSuccess(String responseString) {
        Gson gson = MyGson.build();
        Profit profit = gson.fromJson(responseString, Profit.class);
        ProfitManager profitManager = ProfitManager.getInstance();
        // Saved before returning, so a caller reading ProfitManager after onSuccess sees these
        // amounts.
        profitManager.insertOrReplace(profit);
        return profit;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
