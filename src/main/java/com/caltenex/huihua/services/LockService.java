/*
 * Service whose whole job is the lifetime of one screen receiver: onCreate registers it, onDestroy
 * unregisters it, and start commands change nothing.
 */
package com.caltenex.huihua.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.caltenex.huihua.receiver.LockScreenReceiver;

/**
 * Keeps one LockScreenReceiver registered for screen off and on while it runs. These broadcasts
 * only reach receivers registered in code. Started after a successful fetch of the necessary data,
 * stopped at logout.
 */
public class LockService extends Service {
    private LockScreenReceiver mLockScreenReceiver;

    public LockService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLockScreenReceiver = new LockScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mLockScreenReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, so onCreate
        // registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; the same instance must be passed.
        unregisterReceiver(mLockScreenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no interface; the service is used by starting it.
        return null;
    }
}
