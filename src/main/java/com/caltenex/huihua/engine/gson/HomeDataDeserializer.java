/*
 * Builds HomeData from a JSON object in two passes. A plain Gson first fills the fields whose
 * names match. Then the "weekStat" array of numbers is turned into WeekStat entries, dated
 * backwards from today.
 */
package com.caltenex.huihua.engine.gson;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.caltenex.huihua.entity.HomeData;
import com.caltenex.huihua.entity.WeekStat;
import com.caltenex.huihua.utils.TimeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeDataDeserializer implements JsonDeserializer<HomeData> {
    @Override
    public HomeData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        // A fresh Gson with no adapters is used instead of context, because context would send
        // HomeData back into this method and recurse.
        Gson gson = new Gson();
        HomeData homeData = gson.fromJson(jsonObject, HomeData.class);

        if (homeData != null && jsonObject.has("weekStat")) {
            JsonArray jsonArray = jsonObject.getAsJsonArray("weekStat");
            List<WeekStat> weekStatList = new ArrayList<>();
            // An empty array still replaces weekStats with an empty list, not null.
            if (jsonArray != null && jsonArray.size() > 0) {
                //以当前时间往前倒 jsonArray.size()
                Calendar current = Calendar.getInstance();
                for (int i = 0; i < jsonArray.size(); i++) {
                    long number = TimeUtils.getDateNumber(current.getTimeInMillis());
                    // Each element must be a JSON integer: a quoted string prints with its quotes,
                    // and Long.parseLong then throws NumberFormatException.
                    long data = Long.parseLong(jsonArray.get(i).toString());

                    WeekStat weekStat = new WeekStat();
                    weekStat.setId(number);
                    weekStat.setData(data);
                    weekStatList.add(weekStat);

                    current.add(Calendar.DATE, -1);
                }
            }
            homeData.setWeekStats(weekStatList);
        }

        return homeData;
    }
}
