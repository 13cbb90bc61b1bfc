/*
 * Package manager helpers. They read the version code and name of this app through the application
 * context, list the installed packages in lowercase and check whether one package is installed.
 * They also build intents that open an apk in the installer or start an app. The lookups catch a
 * missing package and return a fallback instead of throwing.
 */
package com.caltenex.huihua.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.caltenex.huihua.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppInfoUtils {

    /**
     * This app's versionCode.
     */
    public static int getCurrentVersionCode() {
        try {
            return MyApp.context.getPackageManager().getPackageInfo(MyApp.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Fallback when the app's own package cannot be found; callers get 0 instead of an
            // exception.
            return 0;
        }
    }

    /**
     * This app's versionName.
     */
    public static String getCurrentVersionName() {
        try {
            return MyApp.context.getPackageManager().getPackageInfo(MyApp.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Null on the same failure, so callers that display the name must allow for it.
            return null;
        }
    }

    /**
     * Names of all installed packages, lowercased, in an ArrayList (callers cast to it and compare
     * with lowercased names).
     */
    public static List<String> getInstalledPackage(Context context) {
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
        ArrayList<String> packageNameList = new ArrayList<>();
        for (PackageInfo packageInfo : packageInfoList) {
            // Lowercased, so a lookup such as contains(name.toLowerCase()) matches regardless of
            // case; the list keeps the package manager's order.
            packageNameList.add(packageInfo.packageName.toLowerCase());
        }
        return packageNameList;
    }

    /**
     * False for a null package name.
     */
    public static boolean isInstallPackage(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            // Flags 0, since only existence matters; a missing package throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the system installer for the apk at filePath. Starts a new task, so a receiver's
     * context can call it.
     */
    public static void installApp(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.fromFile gives a file: URI; the MIME type is what routes the intent to the
        // installer.
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts the package's launcher activity in a new task. False when it has none or it cannot be
     * started.
     */
    public static boolean startApp(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // Null when the package is missing or declares no launcher activity.
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
