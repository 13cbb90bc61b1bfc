/*
 * Posts a mobile number to the change-mobile code endpoint under /uc and returns null without
 * reading the reply.
 */
package com.caltenex.huihua.cmd;

import com.caltenex.huihua.AppConfiguration;
import com.loopj.android.http.RequestParams;

public class SendChangeMobileCodeCmd extends BaseCmd<Void> {
    String mMobile;

    public SendChangeMobileCodeCmd(String mobile) {
        this.mMobile = mobile;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/uc/mobile/change/code");
    }

    /**
     * Returns null for any body; nothing is stored locally.
     */
    @Override
    public Void processSuccess(String content) {
        return null;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public RequestParams getRequestParams() {

        RequestParams requestParams = new RequestParams();
        // mobile is the only form field sent.
        requestParams.put("mobile", mMobile);
        return requestParams;
    }
}
