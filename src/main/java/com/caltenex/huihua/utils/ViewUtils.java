/*
 * Converts dp to pixels and reads the screen width from the context's display metrics.
 */
package com.caltenex.huihua.utils;

import android.content.Context;

public class ViewUtils {

    /**
     * dp to whole pixels, rounded.
     */
    public static int dipToPx(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel; e.g. 5 dp at
        // density 1.5 is 7.5 + 0.5 = 8.
        return (int) (dipValue * density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
