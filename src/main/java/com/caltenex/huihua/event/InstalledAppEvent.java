/*
 * Carries the full list of installed package names, the package just added or removed, and whether
 * it was installed. Subscribers here replace their adapter's installed list with the full list and
 * rebuild.
 */
package com.caltenex.huihua.event;

import java.util.List;

/**
 * 所有安装应用包名集合和本次添加或删除的应用包名事件
 */
public class InstalledAppEvent {

    // 所有安装应用包名集合
    private List<String> allInstalledApp;
    // 本次添加或删除的应用包名
    private String newPackageName;
    // 是否安装 （true 安装; false 卸载）
    private boolean isInstall;

    public List<String> getAllInstalledApp() {
        return allInstalledApp;
    }

    public String getNewPackageName() {
        return newPackageName;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public InstalledAppEvent(List<String> allInstalledApp, String newPackageName, boolean isInstall) {
        this.allInstalledApp = allInstalledApp;
        this.newPackageName = newPackageName;
        this.isInstall = isInstall;
    }
}
