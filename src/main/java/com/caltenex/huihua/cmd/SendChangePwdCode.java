/*
 * Posts a mobile number to the password-reset code endpoint under /uc and returns null without
 * reading the reply.
 */
package com.caltenex.huihua.cmd;

import com.caltenex.huihua.AppConfiguration;
import com.loopj.android.http.RequestParams;

public class SendChangePwdCode extends BaseCmd<Void> {

    private String mMobile;

    public SendChangePwdCode(String mobile) {
        mMobile = mobile;
    }

    @Override
    public String getUrl() {
        // This path is under /uc, while ResetPwdCmd posts to /pub/passwd.
        return String.format("%s%s", AppConfiguration.BASE_API, "/uc/passwd/reset/mobile/code");
    }

    @Override
    public Void processSuccess(String content) {
        return null;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // A single mobile field, as in the other code requests.
        params.put("mobile", mMobile);
        return params;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
