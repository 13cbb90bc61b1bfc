/*
 * Wraps one private SharedPreferences file with typed getters and putters. Every call opens the
 * file by name through the given context. Each putter returns commit's result, which is true when
 * the value was written.
 */
package com.caltenex.huihua.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one private preferences file. Writes are committed at once, so a value is on
 * disk before the caller goes on.
 */
public class PreferencesUtils {
    /**
     * Changing this name points every read at a new, empty file, so all stored values would read
     * as their defaults.
     */
    private static final String PREFERENCE_NAME = "huihua";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // The caller picks the value for a missing key here, unlike getString and getInt, which
        // fix it at null and -1.
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Null when the key was never written.
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    /**
     * -1 when the key was never written, below any version code it is compared with.
     */
    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, -1);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean putString(Context context, String key, String value) {
        return getPreferences(context).edit().putString(key, value).commit();
    }

    public static boolean putInt(Context context, String key, int value) {
        return getPreferences(context).edit().putInt(key, value).commit();
    }
}
