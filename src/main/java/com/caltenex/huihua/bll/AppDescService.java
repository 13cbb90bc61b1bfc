/*
 * Turns AppDesc objects to and from JSON with Gson. Serializing copies only the id and package
 * name from an AppInfo.
 */
package com.caltenex.huihua.bll;

import com.google.gson.Gson;
import com.caltenex.huihua.entity.AppDesc;
import com.caltenex.huihua.entity.AppInfo;
import com.caltenex.huihua.utils.LogUtils;

import org.androidannotations.annotations.EBean;

@EBean
public class AppDescService {

    /**
     * Logs the raw string before parsing. A malformed string makes Gson throw instead of returning
     * null.
     */
    public AppDesc parse(String serialized) {
        LogUtils.e("serilizal " + serialized);
        Gson gson = new Gson();
        return gson.fromJson(serialized, AppDesc.class);
    }

    public String serialize(AppInfo appInfo) {
        AppDesc appDesc = new AppDesc();
        appDesc.setId(appInfo.getId());
        appDesc.setPackageName(appInfo.getPackageName());
        Gson gson = new Gson();
        return gson.toJson(appDesc);
    }
}
