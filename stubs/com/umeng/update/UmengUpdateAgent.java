package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update service (checks for a newer app version). No check is made: every
 * member does nothing.
 */
public class UmengUpdateAgent {

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    /**
     * Umeng's agent asks its server for a newer version and can prompt the user; here the call
     * returns at once.
     */
    public static void update(Context context) {
    }
}
