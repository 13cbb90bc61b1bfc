/*
 * Picks a device identifier: the telephony id when it can be read, else the secure ANDROID_ID, and
 * null when both are empty.
 */
package com.caltenex.huihua.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.caltenex.huihua.MyApp;

public class DeviceUtils {

    /**
     * The phone's IMEI/MEID, else the ANDROID_ID. Null when neither is available.
     */
    public static String getDeviceId() {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) MyApp.context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            // Without READ_PHONE_STATE, and for ordinary apps from Android 10 on, it is refused.
        }
        // Both null and an empty string trigger the fallback, and the final check turns an empty
        // ANDROID_ID into null.
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(MyApp.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return StringUtils.isEmpty(deviceId) ? null : deviceId;
    }
}
