/*
 * Copies a string to the system clipboard as a plain-text clip labelled "data", replacing the
 * current primary clip.
 */
package com.caltenex.huihua.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    public static void copy(Context context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText("data", content);
        cm.setPrimaryClip(cd);
    }
}
