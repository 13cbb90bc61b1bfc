/*
 * Builds a Gson that reads HomeData through HomeDataDeserializer and maps every other type with
 * Gson's defaults.
 */
package com.caltenex.huihua.engine.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltenex.huihua.entity.HomeData;

public class MyGson {
    public static Gson build() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(HomeData.class, new HomeDataDeserializer());
        return gsonBuilder.create();
    }
}
