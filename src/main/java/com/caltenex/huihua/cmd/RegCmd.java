/*
 * Registers a new account by posting mobile, password and code, then stores the returned user
 * through UserManager. Unlike LoginCmd, only the mobile is written into Config: the current login
 * id and the auto-login flag stay as they were, and Db is not closed.
 */
package com.caltenex.huihua.cmd;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.bll.UserManager;
import com.caltenex.huihua.engine.gson.MyGson;
import com.caltenex.huihua.entity.Config;
import com.caltenex.huihua.entity.User;
import com.caltenex.huihua.utils.StringUtils;

public class RegCmd extends BaseCmd<User> {

    private String mMobile;
    private String mPassword;
    private String mCode;

    public RegCmd(String mobile, String password, String code) {
        mMobile = mobile;
        mPassword = password;
        mCode = code;
    }


    @Override
    public String getUrl() {
        // Registration sits under /me, while login sits under /pub.
        return String.format("%s%s", AppConfiguration.BASE_API, "/me/reg");
    }

    @Override
    public User processSuccess(String content) {
        Gson gson = MyGson.build();
        User user = gson.fromJson(content, User.class);

        // A reply with no user id counts as failure, and nothing is saved.
        if (user == null || StringUtils.isEmpty(user.getId())) {
            throw new NullPointerException("user is null");
        }
        Config config = ConfigManager.getInstance().load();
        config.setCurrentLoginMobile(user.getMobile());
        ConfigManager.getInstance().update(config);
        UserManager.getInstance().insertOrReplace(user);
        return user;

    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobile", mMobile);
        // The password goes out under the key passwd, the same key LoginCmd uses.
        requestParams.put("passwd", mPassword);
        requestParams.put("code", mCode);
        return requestParams;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
