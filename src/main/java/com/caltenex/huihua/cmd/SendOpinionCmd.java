/*
 * Posts the given text as the content form field to the opinion endpoint and returns null whatever
 * the reply is.
 */
package com.caltenex.huihua.cmd;

import com.caltenex.huihua.AppConfiguration;
import com.loopj.android.http.RequestParams;

public class SendOpinionCmd extends BaseCmd<Void> {

    /**
     * The text that is sent; it is separate from the processSuccess parameter of the same name,
     * which is the response body.
     */
    String mContent;

    public SendOpinionCmd(String content) {
        mContent = content;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/me/opinion");
    }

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
        requestParams.put("content", mContent);
        return requestParams;
    }
}
