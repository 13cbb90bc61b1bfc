/*
 * Shows a short toast from a string resource or a text, doing nothing when either is missing.
 */
package com.caltenex.huihua.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. Nothing is shown for a null context (a fragment no longer attached) or a null
 * text (a failure that came with no message).
 */
public class ToastUtils {

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The resource is read only after the null check, because getText needs the context.
        show(context, context.getText(resId));
    }

    public static void show(Context context, CharSequence text) {
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
