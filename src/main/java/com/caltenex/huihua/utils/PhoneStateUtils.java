/*
 * Answers two questions about the device from system services: whether the keyguard is restricting
 * input, and whether this app's process is in the foreground.
 */
package com.caltenex.huihua.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

import com.caltenex.huihua.MyApp;

import java.util.List;

public class PhoneStateUtils {

    public static boolean isScreenLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) MyApp.context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Matches the process whose name equals the package name, so only the main process counts. If
     * that process is not in the list, the answer is false.
     */
    public static boolean isAppInForeground() {
        String pkName = MyApp.context.getPackageName();
        ActivityManager manager = (ActivityManager) MyApp.context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since API 21, getRunningTasks returns only the caller's own tasks, so the importance of
        // the app's own process decides instead.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (pkName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
