/*
 * Sends a partial settings update: only the options that were set are posted, so one command can
 * change lock, notice or the wp list on its own. The int fields use -1 for unset, 1 for on and any
 * other value for off, and the reply is ignored.
 */
package com.caltenex.huihua.cmd;

import com.caltenex.huihua.AppConfiguration;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class SettingCmd extends BaseCmd<Void> {

    /**
     * -1 means the option is not sent; the no-argument constructor starts with both ints unset and
     * wps null.
     */
    int lockOn = -1;
    int notificationOn = -1;
    List<String> wps;

    public SettingCmd() {
    }

    public SettingCmd(int lockOn, int notificationOn, List<String> wps) {
        this.lockOn = lockOn;
        this.notificationOn = notificationOn;
        this.wps = wps;
    }

    public int getLockOn() {
        return lockOn;
    }

    public void setLockOn(int lockOn) {
        this.lockOn = lockOn;
    }

    public int getNotificationOn() {
        return notificationOn;
    }

    public void setNotificationOn(int notificationOn) {
        this.notificationOn = notificationOn;
    }

    public List<String> getWps() {
        return wps;
    }

    public void setWps(List<String> wps) {
        this.wps = wps;
    }

    @Override
    public String getUrl() {


        return String.format("%s%s", AppConfiguration.BASE_API, "/me/setting");


    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public RequestParams getRequestParams() {

        RequestParams requestParams = new RequestParams();
        if (lockOn != -1) {
            // Example: lockOn 1 sends lock=true, and lockOn 0 sends lock=false.
            requestParams.put("lock", lockOn == 1);
        }
        if (notificationOn != -1) {
            requestParams.put("notice", notificationOn == 1);
        }

        if (wps != null && wps.size() > 0) {
            for (String wp : wps) {
                // add is used instead of put, so each entry becomes its own repeated wp field and
                // does not replace the one before it.
                requestParams.add("wp", wp);
            }
        }
        return requestParams;
    }

    @Override
    public Void processSuccess(String content) {

        return null;
    }
}
