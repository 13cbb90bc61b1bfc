/*
 * Notification read model with getters only; title and ct are set from outside, since nothing here
 * assigns them.
 */
package com.caltenex.huihua.entity;

/**
 * A notification shown by NotificationListAdapter; ct is its time in ms.
 */
public class Notification {
    private String title;
    private long ct;

    public String getTitle() {
        return title;
    }

    public long getCt() {
        return ct;
    }
}
