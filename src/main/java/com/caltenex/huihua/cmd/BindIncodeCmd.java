/*
 * Posts an invite code as the form field code. The response body is handed to
 * MoneyHelper.showGetMoneyNotification, and the command delivers null to onSuccess.
 */
package com.caltenex.huihua.cmd;

import com.loopj.android.http.RequestParams;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.utils.MoneyHelper;

public class BindIncodeCmd extends BaseCmd<String> {
    private String mCode;

    public BindIncodeCmd(String code) {
        this.mCode = code;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/me/bind/incode");
    }

    @Override
    public String processSuccess(String responseString) {
        // Runs on the AsyncTask worker thread when both async flags are set, because BaseCmd calls
        // processSuccess there.
        MoneyHelper.showGetMoneyNotification(responseString);
        return null;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("code", mCode);
        return params;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
