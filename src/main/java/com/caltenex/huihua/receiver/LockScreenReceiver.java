/*
 * Launches LockScreenActivity shortly after the screen turns off or the device finishes booting,
 * unless the user's setting turns locking off; screen-on only sets a static flag. Each launch
 * passes a pre-incremented index as the background extra. The index lives on the receiver
 * instance, so the sequence only continues while the same instance receives the broadcasts.
 */
package com.caltenex.huihua.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caltenex.huihua.activity.LockScreenActivity;
import com.caltenex.huihua.bll.UserSettingManager;
import com.caltenex.huihua.entity.UserSetting;

import java.util.Timer;
import java.util.TimerTask;

public class LockScreenReceiver extends BroadcastReceiver {

    private static final String TAG = LockScreenReceiver.class.getSimpleName();

    /**
     * Public and static so other code can read it; false from screen-off until the next screen-on.
     */
    public static boolean wasScreenOn = true;
    /**
     * Pre-incremented before each launch, so the first launch passes 1, the next 2.
     */
    private int index = 0;
    /**
     * Delay in milliseconds before the lock activity is started.
     */
    private int delay = 100;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The gate covers every action, so with locking off even the screen-on flag is left
        // unchanged.
        if (isAllowToLock()) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.e(TAG, "screen off receive");
                wasScreenOn = false;
                final Intent lockIntent = new Intent(context, LockScreenActivity.class);
                lockIntent.putExtra(LockScreenActivity.BG_INDEX, ++index);
                // NEW_TASK is required to start an activity from a receiver's context; SINGLE_TOP
                // reuses an instance already on top instead of stacking another.
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                //延迟100毫秒启动
                final Timer timer = new Timer();
                // The Timer runs on its own thread; the task cancels the timer after its single
                // run so that thread ends.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        context.startActivity(lockIntent);
                        timer.cancel();
                    }
                }, delay);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                wasScreenOn = true;
                Log.e(TAG, "screen on receive");
            } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                // Same launch as screen-off, but wasScreenOn is left unchanged.
                final Intent lockIntent = new Intent(context, LockScreenActivity.class);
                lockIntent.putExtra(LockScreenActivity.BG_INDEX, ++index);
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                //延迟100毫秒启动
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        context.startActivity(lockIntent);
                        timer.cancel();
                    }
                }, delay);
            }
        }
    }

    private boolean isAllowToLock() {
        UserSetting us = UserSettingManager.getInstance().loadMeSetting();
        if (us == null) {
            // With no stored setting, locking defaults to on.
            return true;
        }
        return us.getLock().booleanValue();
    }
}
