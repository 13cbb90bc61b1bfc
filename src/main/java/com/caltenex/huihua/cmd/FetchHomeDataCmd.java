/*
 * Gets the home screen data and spreads it over the local stores. The profit amounts overwrite the
 * saved Profit, and week stats, tasks and ads are each inserted or replaced. The parsed HomeData
 * is then returned unchanged.
 */
package com.caltenex.huihua.cmd;

import com.google.gson.Gson;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.bll.AdManager;
import com.caltenex.huihua.bll.ProfitManager;
import com.caltenex.huihua.bll.TaskManager;
import com.caltenex.huihua.bll.WeekStatManager;
import com.caltenex.huihua.engine.gson.MyGson;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.HomeData;
import com.caltenex.huihua.entity.Profit;
import com.caltenex.huihua.entity.Task;
import com.caltenex.huihua.entity.WeekStat;

import java.util.List;

/**
 * 获取首页数据，并将HomeData的金额更新到profit
 */
public class FetchHomeDataCmd extends BaseCmd<HomeData> {
    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/me/home");
    }

    @Override
    public HomeData processSuccess(String responseString) {
        ProfitManager profitManager = ProfitManager.getInstance();
        WeekStatManager weekStatManager = WeekStatManager.getInstance();
        TaskManager taskManager = TaskManager.getInstance();
        AdManager adManager = AdManager.getInstance();
        Gson gson = MyGson.build();

        HomeData homeData = gson.fromJson(responseString, HomeData.class);
        if (null == homeData) throw new NullPointerException("homeData is null");

        //将数据库中的profit字段更新
        Profit profit = profitManager.load();
        // Only today's profit, total profit and balance are copied. Every other field of the
        // loaded Profit keeps its stored value.
        profit.setTodayProfit(homeData.getTodayProfit());
        profit.setTotalProfit(homeData.getTotalProfit());
        profit.setBalance(homeData.getBalance());

        // Profit is saved before the lists. If a later loop throws, the new amounts stay stored
        // and onFailure is still reported.
        profitManager.insertOrReplace(profit);//更新主页profit数据

        //加入本周统计
        List<WeekStat> weekStatList = homeData.getWeekStats();
        // An empty or absent week stat list changes nothing, and stored stats are never cleared
        // here.
        if (weekStatList != null && !weekStatList.isEmpty()) {
            for (int i = 0; i < weekStatList.size(); i++) {
                weekStatManager.insertOrReplace(weekStatList.get(i));
            }
        }

        //加入任务列表
        if (homeData.getTasks() != null) {
            // Tasks and ads are likewise only inserted or replaced, with no deleteAll, so rows
            // missing from the response remain stored.
            for (Task task : homeData.getTasks()) {
                taskManager.insertOrReplace(task);
            }
        }

        //保存广告列表
        if (homeData.getAds() != null) {
            for (Ad ad : homeData.getAds()) {
                adManager.insertOrReplaceFromJsonData(ad);
            }
        }

        return homeData;
    }
}
