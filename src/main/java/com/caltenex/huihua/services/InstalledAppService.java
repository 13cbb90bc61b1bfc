/*
 * Keeps a static list of installed package names, loaded when the service is created and kept
 * current by a package add/remove receiver registered for the service's lifetime. Readers get a
 * cached copy; each change resets it and posts an InstalledAppEvent with the new list, the package
 * name and whether it was added. An empty list on read is taken as not loaded and is filled from
 * AppInfoUtils, so reads also work before the service has started.
 */
package com.caltenex.huihua.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.event.InstalledAppEvent;
import com.caltenex.huihua.utils.AppInfoUtils;
import com.caltenex.huihua.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class InstalledAppService extends Service {
    private AppInstallUninstallReceiver mAppInstallUninstallReceiver;
    /**
     * Master list, changed only by onCreate, the receiver and the empty-list reload.
     */
    private static ArrayList<String> sInstalledPackageList = new ArrayList<>();
    /**
     * Copy for callers; null after a change until the next read.
     */
    private static ArrayList<String> sUseInstalledPackageList;

    public InstalledAppService() {
    }

    public static ArrayList<String> getInstalledPackageList() {
        if (sUseInstalledPackageList == null) {
            // The clone keeps later adds and removes on the master list from changing the list a
            // caller holds.
            sUseInstalledPackageList = (ArrayList<String>) sInstalledPackageList.clone();
            LogUtils.w("find use installed is null");
        }
        // An empty copy triggers a full reload; the master list then becomes a clone of it, so the
        // two stay separate objects.
        if (sUseInstalledPackageList.size() == 0) {
            LogUtils.w("find installed size 0");
            sUseInstalledPackageList = (ArrayList<String>) AppInfoUtils.getInstalledPackage(MyApp.context);
            sInstalledPackageList = (ArrayList<String>) sUseInstalledPackageList.clone();
        }
        return sUseInstalledPackageList;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppInstallUninstallReceiver = new AppInstallUninstallReceiver();
        // Every creation reloads the list, replacing whatever was built before.
        sInstalledPackageList = (ArrayList<String>) AppInfoUtils.getInstalledPackage(MyApp.context);
        sUseInstalledPackageList = (ArrayList<String>) sInstalledPackageList.clone();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter needs this scheme or none of them
        // match.
        intentFilter.addDataScheme("package");
        registerReceiver(mAppInstallUninstallReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Pairs with registration in onCreate.
        unregisterReceiver(mAppInstallUninstallReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null because the service is only started, never bound.
        return null;
    }

    public class AppInstallUninstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // Names are lower-cased before comparing, so "com.Example.App" is stored and
                // matched as "com.example.app".
                String packageName = intent.getData().getSchemeSpecificPart().toLowerCase();
                // A package already in the list is not added again and no event is posted.
                if (!sInstalledPackageList.contains(packageName.toLowerCase())) {
                    LogUtils.i("installed " + packageName);
                    sInstalledPackageList.add(packageName);
                    // Reset before getInstalledPackageList, so the event carries a list that
                    // includes the new package.
                    sUseInstalledPackageList = null;
                    EventBus.getDefault().post(new InstalledAppEvent(getInstalledPackageList(), packageName, true));
                }
            }
            // Checked separately, not as an else branch; a broadcast has one action, so at most
            // one branch runs.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                String packageName = intent.getData().getSchemeSpecificPart().toLowerCase();
                // A package not in the list is ignored and no event is posted.
                if (sInstalledPackageList.contains(packageName.toLowerCase())) {
                    LogUtils.i("uninstalled " + packageName);
                    sInstalledPackageList.remove(packageName);
                    sUseInstalledPackageList = null;
                    EventBus.getDefault().post(new InstalledAppEvent(getInstalledPackageList(), packageName, false));
                }
            }
        }
    }
}
