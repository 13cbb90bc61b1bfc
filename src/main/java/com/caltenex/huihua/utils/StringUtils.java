/*
 * Small string checks used across the app: emptiness, blankness, ASCII letters, and trimming
 * trailing zeros from decimal text.
 */
package com.caltenex.huihua.utils;

public class StringUtils {

    /**
     * True for null or length 0. Takes a CharSequence so an EditText's Editable can be passed.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null or only whitespace.
     */
    public static boolean isBlank(String str) {
        // trim strips every character up to the space, so tabs and newlines count as blank too.
        return str == null || str.trim().length() == 0;
    }

    /**
     * True for the letters A-Z and a-z only.
     */
    public static boolean isEnglishChar(int c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    /**
     * Drops trailing zeros after the decimal point, then a trailing point: "1.50" gives "1.5",
     * "2.00" gives "2". A string without a point is returned as it is.
     */
    public static String subZeroAndDot(String s) {
        if (s != null && s.indexOf('.') >= 0) {
            // Runs only after a point is found, so "100" keeps its zeros; "10.0" first loses the
            // zero and then the point, giving "10".
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("\\.$", "");
        }
        return s;
    }
}
