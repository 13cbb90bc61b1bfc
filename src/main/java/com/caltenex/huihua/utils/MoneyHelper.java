/*
 * Formats an integer money amount for display, and shows a notification when a server response
 * carries a nonzero amount. Each formatter divides the amount by 10000 and renders two decimals.
 * The trimmed variants pass that text through StringUtils.subZeroAndDot, and the others add a "+"
 * prefix, a "元" suffix or a "￥" prefix.
 */
package com.caltenex.huihua.utils;

import android.text.TextUtils;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.R;
import com.caltenex.huihua.bll.UserSettingManager;

public class MoneyHelper {
    public static String getMoneyString(long money) {
        // For example, 12345 becomes 1.2345, which is formatted as "1.23" before being passed to
        // subZeroAndDot.
        return StringUtils.subZeroAndDot(String.format("%.2f",money / 10000.0));
    }


    public static String getMoneyStringWithYuanAndAdd(long money) {
        return String.format("%s%s%s", "+", getMoneyString(money), "元");
    }


    public static String getMoneyStringWithYuan(long money) {
        return String.format("%s%s", getMoneyString(money), "元");
    }



    public static String getMoneyStringWithSign(long money) {
        return String.format("%s%s", "￥", getMoneyString(money));
    }


    public static String getMoneyStringWithSignAndNotTrimZero(long money) {
        // Keeps the "%.2f" text as it is, so 10000 shows as "￥1.00".
        return String.format("%s%s", "￥", String.format("%.2f",money / 10000.0));
    }


    public static String getMoneyStringNotTrimZero(long money) {
        return String.format("%.2f",money / 10000.0);
    }


    /**
     * Notifies only when the trimmed response is non-blank, all digits and nonzero, and the user's
     * notice setting is on. A digit string too long for an int makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static void showGetMoneyNotification(String response) {
        if (!StringUtils.isBlank(response)) {
            String s = response.trim();
            if (TextUtils.isDigitsOnly(s)) {
                int result = Integer.valueOf(s);
                if (result != 0) {
                    if (UserSettingManager.getInstance().loadMeSetting().getNotice()) {
                        NotificationUtils.notify(MyApp.context, MyApp.context.getString(R.string.you_get_profit), String.format(MyApp.context.getString(R.string.profit_money), getMoneyStringWithYuan(result)));
                    }
                }
            }
        }
    }
}
