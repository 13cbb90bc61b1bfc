/*
 * Carries a snapshot map from download URI to converted status, plus the URIs that newly reached
 * success. The one-argument constructor leaves completeList empty, which subscribers read as
 * "statuses changed, nothing finished".
 */
package com.caltenex.huihua.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下载状态改变事件
 */
public class DownloadStatusChangeEvent {

    HashMap<String, Integer> statusMap;

    public List<String> completeList = new ArrayList<String>();

    public HashMap<String, Integer> getStatusMap() {
        return statusMap;
    }

    public DownloadStatusChangeEvent(HashMap<String, Integer> statusMap) {
        this.statusMap = statusMap;
    }

    public DownloadStatusChangeEvent(HashMap<String, Integer> statusMap, List<String> completeList) {
        this.statusMap = statusMap;
        this.completeList = completeList;
    }

    public List<String> getCompleteList() {
        return completeList;
    }
}
