/*
 * Posts mobile, new password and code to /pub/passwd and returns null without reading the reply or
 * updating any local user or Config data.
 */
package com.caltenex.huihua.cmd;

import com.caltenex.huihua.AppConfiguration;
import com.loopj.android.http.RequestParams;

public class ResetPwdCmd extends BaseCmd<Void> {

    private String mMobile;
    private String mPasswd;
    private String mCode;

    public ResetPwdCmd(String mobile, String passwd, String code) {
        mMobile = mobile;
        mPasswd = passwd;
        mCode = code;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/pub/passwd");
    }

    @Override
    public Void processSuccess(String content) {
        // Returns null whatever the body holds.
        return null;
    }

    @Override
    public RequestParams getRequestParams() {
        // Same three keys as RegCmd (mobile, passwd and code), but sent to a different path.
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobile", mMobile);
        requestParams.put("passwd", mPasswd);
        requestParams.put("code", mCode);
        return requestParams;
    }


    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
