/*
 * Posts to the logout endpoint with no form fields, ignores the reply body and returns null; no
 * local state changes here.
 */
package com.caltenex.huihua.cmd;

import com.caltenex.huihua.AppConfiguration;

public class LogoutCmd extends BaseCmd<Void> {
    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/pub/logout");
    }

    @Override
    public Void processSuccess(String content) {
        return null;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
