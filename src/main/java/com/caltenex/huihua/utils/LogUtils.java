/*
 * Logging wrapper with one method per level. Each checks the flag, builds the tag from its
 * caller's stack frame and hands the message to android.util.Log. The error variant also passes a
 * throwable.
 */
package com.caltenex.huihua.utils;

import android.util.Log;

import com.caltenex.huihua.AppConfiguration;

/**
 * Writes to android.util.Log only while AppConfiguration.ENABLE_LOG is on. The tag names the
 * calling class, method and line. A null message is logged as "null".
 */
public class LogUtils {

    // Each method calls ThreadUtils.getCallerStackTraceElement() itself, since its fixed depth
    // only reaches the caller of LogUtils when nothing sits in between.

    public static void v(String msg) {
        // Checked before the stack trace is read, so disabled logging skips that cost.
        if (AppConfiguration.ENABLE_LOG) {
            Log.v(getTag(ThreadUtils.getCallerStackTraceElement()), String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (AppConfiguration.ENABLE_LOG) {
            Log.d(getTag(ThreadUtils.getCallerStackTraceElement()), String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (AppConfiguration.ENABLE_LOG) {
            Log.i(getTag(ThreadUtils.getCallerStackTraceElement()), String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (AppConfiguration.ENABLE_LOG) {
            Log.w(getTag(ThreadUtils.getCallerStackTraceElement()), String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (AppConfiguration.ENABLE_LOG) {
            Log.e(getTag(ThreadUtils.getCallerStackTraceElement()), String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable tr) {
        if (AppConfiguration.ENABLE_LOG) {
            Log.e(getTag(ThreadUtils.getCallerStackTraceElement()), String.valueOf(msg), tr);
        }
    }

    /**
     * Example: "SplashActivity.initFromDevice(L:105)".
     */
    private static String getTag(StackTraceElement caller) {
        String className = caller.getClassName();
        // Keeps the simple name, so "a.b.SplashActivity" becomes "SplashActivity"; a name without
        // a dot stays whole, because lastIndexOf gives -1 and substring starts at 0.
        className = className.substring(className.lastIndexOf('.') + 1);
        // A frame without line information has a negative line number, which is shown as it is.
        return String.format("%s.%s(L:%d)", className, caller.getMethodName(), caller.getLineNumber());
    }
}
