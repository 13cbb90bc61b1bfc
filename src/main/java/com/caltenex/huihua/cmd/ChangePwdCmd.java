/*
 * Posts the old and new password to the server. Success carries no data, so processSuccess ignores
 * the body and onSuccess receives null.
 */
package com.caltenex.huihua.cmd;

import com.caltenex.huihua.AppConfiguration;
import com.loopj.android.http.RequestParams;

/**
 * 改变密码
 */
public class ChangePwdCmd extends BaseCmd<Void> {
    private String mOldPasswd;
    private String mNewPasswd;

    public ChangePwdCmd(String oldPasswd, String newPasswd) {
        mOldPasswd = oldPasswd;
        mNewPasswd = newPasswd;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/uc/passwd");
    }

    @Override
    public Void processSuccess(String responseString) {
        return null;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The form sends the field names oldPasswd and newPasswd, with the values passed through
        // unchanged.
        params.put("oldPasswd", mOldPasswd);
        params.put("newPasswd", mNewPasswd);
        return params;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
