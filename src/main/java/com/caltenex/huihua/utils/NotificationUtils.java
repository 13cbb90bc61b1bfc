/*
 * Posts a notification with the given title and message that opens HomeActivity_ when tapped and
 * plays the default sound.
 */
package com.caltenex.huihua.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.HomeActivity_;

public class NotificationUtils {

    public static void notify(Context context, String title, String message) {
        Intent it = new Intent(context, HomeActivity_.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a running HomeActivity_. Activities above it
        // are finished, and the intent goes to onNewIntent instead of creating a new instance.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                it, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApp.context)
                .setSmallIcon(R.mipmap.ic_not)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        // Assigning defaults replaces whatever the builder set, leaving only the default sound.
        notification.defaults = Notification.DEFAULT_SOUND;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is fixed, so each call replaces the previous notification instead of adding
        // another.
        manager.notify(R.mipmap.ic_not, notification);
    }
}
