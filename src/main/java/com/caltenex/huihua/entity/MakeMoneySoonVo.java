/*
 * Plain holder for two AppTask lists and one String list, with no checks or logic. Each list stays
 * null until set, so readers should expect null.
 */
package com.caltenex.huihua.entity;

import java.util.List;

//赚钱-赚钱吧
public class MakeMoneySoonVo {
    //每日签到
    private List<AppTask> signInList;
    //下载应用
    private List<AppTask> downloadList;
    //平台公共广告
    private List<String> commonList;

    public List<AppTask> getSignInList() {
        return signInList;
    }

    public void setSignInList(List<AppTask> signInList) {
        this.signInList = signInList;
    }

    public List<AppTask> getDownloadList() {
        return downloadList;
    }

    public void setDownloadList(List<AppTask> downloadList) {
        this.downloadList = downloadList;
    }

    public List<String> getCommonList() {
        return commonList;
    }

    public void setCommonList(List<String> commonList) {
        this.commonList = commonList;
    }
}
