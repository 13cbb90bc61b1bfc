/*
 * Downloads the full list of Wallpaper records with a GET, saves them through one
 * insertOrReplaceInTx call on WallpaperManager and returns the same list.
 */
package com.caltenex.huihua.cmd;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.bll.WallpaperManager;
import com.caltenex.huihua.entity.Wallpaper;

import java.lang.reflect.Type;
import java.util.List;

public class GetAllWpCmd extends BaseCmd<List<Wallpaper>> {

    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/me/wps");
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<Wallpaper> processSuccess(String content) {
        Type type = new TypeToken<List<Wallpaper>>() {
        }.getType();
        List<Wallpaper> wps = new Gson().fromJson(content, type);
        // Gson gives null for an empty body; failing here keeps a null list away from
        // WallpaperManager and from the caller.
        if (wps == null) {
            throw new NullPointerException("wps is null");
        }

        WallpaperManager wallpaperManager = WallpaperManager.getInstance();
        wallpaperManager.insertOrReplaceInTx(wps);
        return wps;
    }
}
