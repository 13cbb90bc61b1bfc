/*
 * App-wide constants: HTTP_HOST reads the huihua.http.host system property or a built-in default,
 * and BASE_API appends "/api".
 */
package com.caltenex.huihua;

public class AppConfiguration {
    public static final boolean ENABLE_LOG = true;

    public static final boolean DEBUG_MPUSH = true;
    public static final String HTTP_HOST = System.getProperty("huihua.http.host", "http://203.0.113.10");
    public static final String BASE_API = HTTP_HOST + "/api";

    public static final String QR_PATTERN = "qr_pattern";
}
