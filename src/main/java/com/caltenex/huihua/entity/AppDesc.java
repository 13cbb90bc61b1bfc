/*
 * A plain bean with an int id and a package name; only the package name has a getter.
 */
package com.caltenex.huihua.entity;

/**
 * What AppDescService stores as JSON in a download's description.
 */
public class AppDesc {
    private int id;
    private String packageName;

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
