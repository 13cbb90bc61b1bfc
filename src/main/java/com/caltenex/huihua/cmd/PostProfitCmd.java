/*
 * Reports a profit event with a POST of tp, aid and reward. It then shows a money notification for
 * the profit amount in the reply and returns the parsed result.
 */
package com.caltenex.huihua.cmd;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.entity.PostProfitResult;
import com.caltenex.huihua.utils.MoneyHelper;
import com.caltenex.huihua.utils.StringUtils;

public class PostProfitCmd extends BaseCmd<PostProfitResult> {

    /**
     * Values for tp, sent as the integers 0 and 1.
     */
    public static final int FROM_TP_IN_APP = 0;
    public static final int FROM_TP_LEFT_SLIDE = 1;

    private int mTp;
    private String mAid;
    private int mReward;

    public PostProfitCmd(int tp, String aid, int reward) {
        mTp = tp;
        mAid = aid;
        mReward = reward;

    }

    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/me/profit/ad");
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("tp", mTp);
        requestParams.put("aid", mAid);
        requestParams.put("reward", mReward);
        return requestParams;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public PostProfitResult processSuccess(String content) {
        // An empty reply is rejected before parsing, so no notification is shown for it.
        if (StringUtils.isEmpty(content)) {
            throw new NullPointerException();
        }
        Gson gson = new Gson();
        PostProfitResult result = gson.fromJson(content, PostProfitResult.class);
        // The profit goes to the notification as its String.valueOf text, and the whole parsed
        // result is returned to the caller.
        MoneyHelper.showGetMoneyNotification(String.valueOf(result.getProfit()));
        return result;
    }
}
