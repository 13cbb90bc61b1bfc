/*
 * Posts a mobile number and code so the server checks a password-reset code. Only the outcome of
 * the request matters, since processSuccess ignores the body and returns null.
 */
package com.caltenex.huihua.cmd;

import com.caltenex.huihua.AppConfiguration;
import com.loopj.android.http.RequestParams;

public class CheckChangePwdCodeCmd extends BaseCmd<Void> {
    private String mMobile;
    private String mCode;

    public CheckChangePwdCodeCmd(String mobile, String code) {
        this.mMobile = mobile;
        this.mCode = code;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/uc/check/passwd/reset/mobile/code");
    }

    @Override
    public Void processSuccess(String responseString) {
        // Any response that BaseCmd's handler treats as success ends in onSuccess with null.
        return null;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("mobile", mMobile);
        params.put("code", mCode);
        return params;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
