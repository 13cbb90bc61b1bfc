/*
 * Accepts the broadcasts it is registered for and does nothing; onReceive is empty.
 */
package com.caltenex.huihua.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 不处理应用安装和移除的消息
 */
public class SimpleAppInstallUninstallReceiver extends BroadcastReceiver {
    public SimpleAppInstallUninstallReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
