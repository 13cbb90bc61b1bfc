/*
 * Holds app settings in memory: first-start and auto-login flags, the logged-in id and mobile, a
 * previous version code and a reward id. It has no logic, so unset booleans read false, strings
 * null and the version code 0.
 */
package com.caltenex.huihua.entity;

public class Config {
    private boolean isFirstStartup;
    private boolean isAutoLogin;

    private String currentLoginId;
    private String currentLoginMobile;

    /**
     * Stores whatever number is set; nothing here compares it with the running version.
     */
    private int prevVersionCode;

    private String rightSlideRewardId;

    public String getRightSlideRewardId() {
        return rightSlideRewardId;
    }

    public void setRightSlideRewardId(String rightSlideRewardId) {
        this.rightSlideRewardId = rightSlideRewardId;
    }

    public boolean isFirstStartup() {
        return isFirstStartup;
    }

    public void setIsFirstStartup(boolean isFirstStartup) {
        this.isFirstStartup = isFirstStartup;
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public void setIsAutoLogin(boolean autoLogin) {
        isAutoLogin = autoLogin;
    }

    public String getCurrentLoginId() {
        return currentLoginId;
    }

    public void setCurrentLoginId(String currentLoginId) {
        this.currentLoginId = currentLoginId;
    }

    public String getCurrentLoginMobile() {
        return currentLoginMobile;
    }

    public void setCurrentLoginMobile(String currentLoginMobile) {
        this.currentLoginMobile = currentLoginMobile;
    }

    public int getPrevVersionCode() {
        return prevVersionCode;
    }

    public void setPrevVersionCode(int prevVersionCode) {
        this.prevVersionCode = prevVersionCode;
    }
}
