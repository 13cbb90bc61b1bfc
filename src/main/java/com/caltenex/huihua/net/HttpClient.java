/*
 * Holds process-wide shared HTTP state: one asynchronous and one synchronous client that use the
 * same persistent cookie store, so cookies set through either are seen by both and kept across
 * restarts. Static helpers test a failure for a 404 or 401 status.
 */
package com.caltenex.huihua.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.SyncHttpClient;
import com.caltenex.huihua.MyApp;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpResponseException;
import org.apache.http.cookie.Cookie;

public class HttpClient {
    private static AsyncHttpClient sClient = null;
    private static SyncHttpClient sSyncClient = null;
    private static CookieStore sCookieStore = null;

    static {
        sClient = new AsyncHttpClient();
        sSyncClient = new SyncHttpClient();
        // The static block runs on first use of this class, so MyApp.context must already be set
        // by then.
        sCookieStore = new PersistentCookieStore(MyApp.context);

        sClient.setCookieStore(sCookieStore);

        // Timeout in milliseconds: 1000 * 20 = 20 seconds, set on the synchronous client only.
        sSyncClient.setTimeout(1000 * 20);
        sSyncClient.setCookieStore(sCookieStore);
    }

    public static String getCookieStr() {
        List<Cookie> cookies = sCookieStore.getCookies();
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : cookies) {
            // Cookie strings are joined with no separator; an empty store gives "".
            sb.append(cookie.toString());
        }
        return sb.toString();
    }

    public static AsyncHttpClient defaultInstance() {
        return sClient;
    }

    public static SyncHttpClient syncInstance() {
        return sSyncClient;
    }

    public static CookieStore cookieStore() {
        return sCookieStore;
    }

    public static final boolean isNotFound(Throwable error) {
        // The instanceof test is already false for null, and any non-HTTP error returns false.
        return error != null && error instanceof HttpResponseException && ((HttpResponseException) error).getStatusCode() == 404;
    }

    public static final boolean isUnauthorized(Throwable error) {
        return error != null && error instanceof HttpResponseException && ((HttpResponseException) error).getStatusCode() == 401;
    }
}
