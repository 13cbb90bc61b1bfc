/*
 * Carries four long amounts and three lists (week stats, tasks, ads), and can be written to and
 * rebuilt from a Parcel. HomeDataDeserializer fills weekStats from a JSON "weekStat" array, newest
 * day first; the other fields come from plain Gson mapping. Unlike Ad, it holds no DAO session.
 */
package com.caltenex.huihua.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HomeData implements Parcelable {
    /* 今日收益 */
    private long todayProfit;

    /* 累计收益 */
    private long totalProfit;

    /* 邀请收益 */
    private long inviteProfit;

    /* 账户余额 */
    private long balance;

    /* 周数据统计 */
    private List<WeekStat> weekStats;

    /* 任务 */
    private List<Task> tasks;

    /* 广告 */
    private List<Ad> ads;

    public long getTodayProfit() {
        return todayProfit;
    }

    public void setTodayProfit(long todayProfit) {
        this.todayProfit = todayProfit;
    }

    public long getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(long totalProfit) {
        this.totalProfit = totalProfit;
    }

    public long getInviteProfit() {
        return inviteProfit;
    }

    public void setInviteProfit(long inviteProfit) {
        this.inviteProfit = inviteProfit;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    /**
     * When the parsed JSON had "weekStat", this is the list built by HomeDataDeserializer: index 0
     * is today, and an empty array gives an empty list.
     */
    public List<WeekStat> getWeekStats() {
        return weekStats;
    }

    public void setWeekStats(List<WeekStat> weekStats) {
        this.weekStats = weekStats;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match createFromParcel: todayProfit, totalProfit, inviteProfit, balance,
        // then weekStats, tasks, ads.
        dest.writeLong(this.todayProfit);
        dest.writeLong(this.totalProfit);
        dest.writeLong(this.inviteProfit);
        dest.writeLong(this.balance);
        dest.writeTypedList(this.weekStats);
        dest.writeTypedList(this.tasks);
        dest.writeTypedList(this.ads);
    }

    public static final Parcelable.Creator<HomeData> CREATOR = new Parcelable.Creator<HomeData>() {

        public HomeData[] newArray(int size) {
            return new HomeData[size];
        }

        public HomeData createFromParcel(Parcel in) {
            // The lists are created before readTypedList because it fills the list it is given
            // instead of returning one. After unparceling, all three lists are therefore non-null.
            HomeData homeData = new HomeData();

            homeData.setTodayProfit(in.readLong());
            homeData.setTotalProfit(in.readLong());
            homeData.setInviteProfit(in.readLong());
            homeData.setBalance(in.readLong());
            homeData.setWeekStats(new ArrayList<WeekStat>());
            homeData.setTasks(new ArrayList<Task>());
            homeData.setAds(new ArrayList<Ad>());
            // Each element type supplies its own CREATOR; Ad's reattaches every ad to the default
            // DAO session.
            in.readTypedList(homeData.getWeekStats(), WeekStat.CREATOR);
            in.readTypedList(homeData.getTasks(), Task.CREATOR);
            in.readTypedList(homeData.getAds(), Ad.CREATOR);

            return homeData;
        }
    };
}
