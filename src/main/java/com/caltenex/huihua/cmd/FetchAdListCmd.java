/*
 * Fetches the ad list, optionally filtered by a tp query parameter. It parses the JSON array into
 * Ad objects, stores each one through AdManager and returns the parsed list.
 */
package com.caltenex.huihua.cmd;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.bll.AdManager;
import com.caltenex.huihua.engine.gson.MyGson;
import com.caltenex.huihua.entity.Ad;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 广告列表
 */
public class FetchAdListCmd extends BaseCmd<List<Ad>> {
    /**
     * -1 means no filter. The no-argument constructor keeps this value, and getUrl then omits the
     * tp parameter.
     */
    private int mTp = -1;

    public FetchAdListCmd() {
    }

    public FetchAdListCmd(int tp) {
        mTp = tp;
    }

    @Override
    public String getUrl() {
        if (mTp == -1) {
            return String.format("%s%s", AppConfiguration.BASE_API, "/me/ad");
        } else {
            // Example: tp 3 yields BASE_API followed by /me/ad?tp=3.
            return String.format("%s%s?tp=%d", AppConfiguration.BASE_API, "/me/ad", mTp);
        }
    }

    @Override
    public List<Ad> processSuccess(String responseString) {
        //将数据加入数据库
        AdManager adManager = AdManager.getInstance();
        Gson gson = MyGson.build();
        // The TypeToken subclass keeps the generic List<Ad> type at runtime, so Gson builds Ad
        // elements rather than maps.
        Type type = new TypeToken<List<Ad>>() {
        }.getType();
        List<Ad> adList = gson.fromJson(responseString, type);
        for (Ad ad : adList) {
            adManager.insertOrReplaceFromJsonData(ad);
        }

        return adList;
    }
}
