/*
 * One day's figure as a greenDAO entity that also goes through a Parcel. writeToParcel writes id
 * and then data with writeValue, and CREATOR reads them back in that order, so a null survives the
 * trip.
 */
package com.caltenex.huihua.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * greenDAO entity that is also Parcelable; the profit of one day. id is the date number
 * (TimeUtils.getDateNumber), set by HomeDataDeserializer.
 */
public class WeekStat implements Parcelable {
    private Long id;
    /**
     * data is the day's profit as a boxed Long; it is null if it was never set.
     */
    private Long data;

    public WeekStat() {
    }

    public WeekStat(Long id, Long data) {
        this.id = id;
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getData() {
        return data;
    }

    public void setData(Long data) {
        this.data = data;
    }

    public static final Parcelable.Creator<WeekStat> CREATOR = new Parcelable.Creator<WeekStat>() {

        public WeekStat[] newArray(int size) {
            return new WeekStat[size];
        }

        public WeekStat createFromParcel(Parcel in) {
            WeekStat weekStat = new WeekStat();
            // Same order as writeToParcel; swapping these lines would put the profit into id.
            weekStat.setId((Long) in.readValue(Long.class.getClassLoader()));
            weekStat.setData((Long) in.readValue(Long.class.getClassLoader()));
            return weekStat;
        }
    };

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.data);
    }
}
