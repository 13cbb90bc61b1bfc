/*
 * Requests the /duiba/login endpoint and hands the raw response body back unchanged as a string.
 */
package com.caltenex.huihua.cmd;

import com.caltenex.huihua.AppConfiguration;

public class GetDuibaUrlCmd extends BaseCmd<String> {
    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/duiba/login");
    }

    @Override
    public String processSuccess(String content) {
        return content;
    }
}
