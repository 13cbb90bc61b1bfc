/*
 * Posts a mobile number to the public registration code endpoint and returns null without reading
 * the reply.
 */
package com.caltenex.huihua.cmd;

import com.caltenex.huihua.AppConfiguration;
import com.loopj.android.http.RequestParams;

public class SendRegCodeCmd extends BaseCmd<Void> {

    private String mMobile;

    public SendRegCodeCmd(String mobile) {
        mMobile = mobile;
    }

    @Override
    public String getUrl() {
        // This path is under /pub, like login and password reset, while the other code requests
        // use /uc.
        return String.format("%s%s", AppConfiguration.BASE_API, "/pub/mobile/reg/code");
    }

    @Override
    public Void processSuccess(String content) {
        return null;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobile", mMobile);
        return requestParams;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
