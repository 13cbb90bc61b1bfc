/*
 * Posts a new mobile number together with the password and code. After the server accepts it, the
 * number is written into both the stored Config and the current user's record, so the two agree.
 */
package com.caltenex.huihua.cmd;

import com.loopj.android.http.RequestParams;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.bll.UserManager;
import com.caltenex.huihua.entity.Config;
import com.caltenex.huihua.entity.User;

public class ChangeMobileCmd extends BaseCmd<Void> {
    private String mMobile;
    private String mPassword;
    private String mCode;

    public ChangeMobileCmd(String mobile, String password, String code) {
        mMobile = mobile;
        mPassword = password;
        mCode = code;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/uc/mobile");
    }

    @Override
    public Void processSuccess(String responseString) {
        // Uses the mobile passed to the constructor; the response body is ignored entirely.
        Config config = ConfigManager.getInstance().load();
        config.setCurrentLoginMobile(mMobile);
        ConfigManager.getInstance().update(config);

        // Config is updated before the user record, and both receive the same mMobile value.
        User me = UserManager.getInstance().loadMe();
        me.setMobile(mMobile);
        UserManager.getInstance().insertOrReplace(me);

        return null;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("mobile", mMobile);
        // The password is sent under the key passwd.
        params.put("passwd", mPassword);
        params.put("code", mCode);
        return params;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
