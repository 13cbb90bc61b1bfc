/*
 * Tests whether a throwable is an Apache HttpResponseException carrying a given HTTP status; null
 * or any other throwable type gives false. The 404 and 401 checks are fixed cases of
 * isNetStatusCode.
 */
package com.caltenex.huihua.utils;

import org.apache.http.client.HttpResponseException;

public class NetUtils {

    public static boolean isNotFoundStatusCode(Throwable e) {
        return e != null && (e instanceof HttpResponseException) && ((HttpResponseException) e).getStatusCode() == 404;
    }

    public static final boolean isUnauthorizedStatusCode(Throwable e) {
        return e != null && (e instanceof HttpResponseException) && ((HttpResponseException) e).getStatusCode() == 401;
    }

    public static boolean isNetStatusCode(Throwable e, int code) {
        return e != null && (e instanceof HttpResponseException) && ((HttpResponseException) e).getStatusCode() == code;
    }
}
