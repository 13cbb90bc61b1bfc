/*
 * Runs once per process, before any activity, service or receiver. It puts the application context
 * in a static field, then starts InstalledAppService. The field lives as long as the process, and
 * the application context is not tied to any activity.
 */
package com.caltenex.huihua;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.caltenex.huihua.services.InstalledAppService;

public class MyApp extends Application {
    /**
     * The application context, for code that has no Context of its own. Set at the very start of
     * onCreate, so it is ready before any activity, service or receiver runs.
     */
    public static Context context;

    @Override
    public void onCreate() {
        context = getApplicationContext();
        super.onCreate();
        // Nothing else starts this service, and only its receiver posts InstalledAppEvent when an
        // app is installed or removed.
        startService(new Intent(this, InstalledAppService.class));
    }
}
