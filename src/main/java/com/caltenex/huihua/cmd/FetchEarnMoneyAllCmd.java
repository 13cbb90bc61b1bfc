/*
 * Gets the content ad list and the download ad list for earning money in one response. Every ad is
 * saved through AdManager, and the parsed object is returned.
 */
package com.caltenex.huihua.cmd;

import com.google.gson.Gson;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.bll.AdManager;
import com.caltenex.huihua.engine.gson.MyGson;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.EarnMoneyAll;

import java.util.ArrayList;

public class FetchEarnMoneyAllCmd extends BaseCmd<EarnMoneyAll> {
    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/me/earn/money/all");
    }

    @Override
    public EarnMoneyAll processSuccess(String responseString) {
        AdManager adManager = AdManager.getInstance();
        Gson gson = MyGson.build();
        EarnMoneyAll earnMoneyAll = gson.fromJson(responseString, EarnMoneyAll.class);
        // A null parse result, such as from an empty body, becomes onFailure through BaseCmd.
        if (earnMoneyAll == null) {
            throw new NullPointerException("EarnMoneyAll is null");
        }
        // A missing list is replaced with an empty one, so callers can iterate getContentAds and
        // getDownloadAds without null checks.
        if (earnMoneyAll.getContentAds() != null) {
            for (Ad ad : earnMoneyAll.getContentAds()) {
                adManager.insertOrReplaceFromJsonData(ad);
            }
        }else{
            earnMoneyAll.setContentAds(new ArrayList<Ad>());
        }
        if (earnMoneyAll.getDownloadAds() != null) {
            for (Ad ad : earnMoneyAll.getDownloadAds()) {
                adManager.insertOrReplaceFromJsonData(ad);
            }
        }else{
            earnMoneyAll.setDownloadAds(new ArrayList<Ad>());
        }

        return earnMoneyAll;
    }
}
