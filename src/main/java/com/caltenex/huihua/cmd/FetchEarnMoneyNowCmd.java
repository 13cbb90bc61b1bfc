/*
 * Gets the current earning data and stores its ads through AdManager. It replaces every stored
 * OftenApp with the ones in the response, then returns the parsed object with both lists non-null.
 */
package com.caltenex.huihua.cmd;

import com.google.gson.Gson;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.bll.AdManager;
import com.caltenex.huihua.bll.OftenAppManager;
import com.caltenex.huihua.engine.gson.MyGson;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.EarnMoneyNow;
import com.caltenex.huihua.entity.OftenApp;

import java.util.ArrayList;

public class FetchEarnMoneyNowCmd extends BaseCmd<EarnMoneyNow> {
    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/me/earn/money/now");
    }

    @Override
    public EarnMoneyNow processSuccess(String responseString) {
        OftenAppManager oftenAppManager = OftenAppManager.getInstance();
        AdManager adManager = AdManager.getInstance();
        Gson gson = MyGson.build();
        EarnMoneyNow earnMoneyNow = gson.fromJson(responseString, EarnMoneyNow.class);
        if (earnMoneyNow == null) {
            throw new NullPointerException("EarnMoneyNow is null");
        }

        // Ads are only added or replaced and never cleared, unlike the often-used apps below.
        if (earnMoneyNow.getAds() != null) {
            for (Ad ad : earnMoneyNow.getAds()) {
                adManager.insertOrReplaceFromJsonData(ad);
            }
        } else {
            earnMoneyNow.setAds(new ArrayList<Ad>());
        }

        // Clearing before inserting makes the store match the response exactly. If oas is absent,
        // the store is left empty.
        oftenAppManager.deleteAll();
        if (earnMoneyNow.getOas() != null) {
            for (OftenApp oa : earnMoneyNow.getOas()) {
                oftenAppManager.insertOrReplace(oa);
            }
        } else {
            // Example: a response with no oas field returns an empty list and leaves no OftenApp
            // rows.
            earnMoneyNow.setOas(new ArrayList<OftenApp>());
        }

        return earnMoneyNow;
    }
}
