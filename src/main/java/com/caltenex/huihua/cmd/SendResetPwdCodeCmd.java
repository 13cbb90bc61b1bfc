/*
 * Request command that POSTs the given mobile number, as the form field mobile, to the
 * password-reset code endpoint under the configured base API.
 */
package com.caltenex.huihua.cmd;

import com.caltenex.huihua.AppConfiguration;
import com.loopj.android.http.RequestParams;

public class SendResetPwdCodeCmd extends BaseCmd<String> {

    private String mMobile;

    public SendResetPwdCodeCmd(String mobile) {
        mMobile = mobile;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/pub/passwd/reset/mobile/code");
    }

    @Override
    public String processSuccess(String content) {
        // The response body is not parsed; a successful request yields null.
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
