/*
 * Sends text messages through the default SmsManager. Long content is split into the parts
 * SmsManager allows per message, and each part is sent separately. Every part carries pending
 * broadcasts for the two actions below, so receivers registered for them learn each part's
 * outcome. The list version adds the number as a "mobile" extra.
 */
package com.caltenex.huihua.utils;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;

import com.caltenex.huihua.MyApp;

import java.util.List;

public class SmsUtils {

    /**
     * A receiver must register for these action strings to hear send and delivery results.
     */
    public static final String SMS_DELIVERED_ACTION = "hui_hua_sms_delivered";

    public static final String SMS_SEND_ACTION = "hui_hua_send_sms";

    public static void send(String phoneNumber, String content) {
        SmsManager smsManager = SmsManager.getDefault();
        List<String> contents = smsManager.divideMessage(content);
        for (String sms : contents) {
            Intent intentSend = new Intent(SMS_SEND_ACTION);
            Intent intentDeliver = new Intent(SMS_DELIVERED_ACTION);
            // Request code 0 and an identical Intent for every part mean all parts share one pair
            // of pending intents.
            PendingIntent sendPI = PendingIntent.getBroadcast(MyApp.context, 0, intentSend, 0);
            PendingIntent deliverPI = PendingIntent.getBroadcast(MyApp.context, 0, intentDeliver, 0);

            smsManager.sendTextMessage(phoneNumber, null, sms, sendPI, deliverPI);
        }
    }

    public static void send(List<String> phoneNumberList, String content) {
        SmsManager smsManager = SmsManager.getDefault();
        List<String> contents = smsManager.divideMessage(content);
        for (String phoneNumber : phoneNumberList) {
            for (String sms : contents) {
                LogUtils.i("send sms");
                Intent intentSend = new Intent(SMS_SEND_ACTION);
                Intent intentDeliver = new Intent(SMS_DELIVERED_ACTION);
                // The number travels as the extra "mobile", so a receiver can tell which recipient
                // a result belongs to.
                intentSend.putExtra("mobile", phoneNumber);
                intentDeliver.putExtra("mobile", phoneNumber);
                // The request code differs per number, so each number gets its own pending intents
                // and extra instead of reusing the first number's.
                PendingIntent sendPI = PendingIntent.getBroadcast(MyApp.context, phoneNumber.hashCode(), intentSend, 0);
                PendingIntent deliverPI = PendingIntent.getBroadcast(MyApp.context, phoneNumber.hashCode(), intentDeliver, 0);

                smsManager.sendTextMessage(phoneNumber, null, sms, sendPI, deliverPI);
            }
        }
    }


}
