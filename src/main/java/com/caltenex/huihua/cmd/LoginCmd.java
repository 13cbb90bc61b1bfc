/*
 * Posts mobile and password to the login endpoint and, on success, makes the returned user the
 * current login. The reply is decoded with MyGson, its id and mobile go into Config with
 * auto-login turned off, Db is closed, and only then is the user stored through UserManager.
 */
package com.caltenex.huihua.cmd;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.bll.UserManager;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.engine.gson.MyGson;
import com.caltenex.huihua.entity.Config;
import com.caltenex.huihua.entity.User;
import com.caltenex.huihua.utils.StringUtils;

public class LoginCmd extends BaseCmd<User> {

    private String mMobile;
    private String mPasswd;

    public LoginCmd(String mobile, String passwd) {
        mMobile = mobile;
        mPasswd = passwd;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/pub/login");
    }

    @Override
    public User processSuccess(String content) {
        Gson gson = MyGson.build();
        User user = gson.fromJson(content, User.class);
        // A reply without a user id counts as failure, so Config is never pointed at an empty id.
        if (user == null || StringUtils.isEmpty(user.getId())) {
            throw new NullPointerException("user is null");
        }
        Config config = ConfigManager.getInstance().load();
        config.setCurrentLoginId(user.getId());
        config.setCurrentLoginMobile(user.getMobile());
        config.setIsAutoLogin(false);
        ConfigManager.getInstance().update(config);
        // Config is saved before this close and the user is inserted after it; keep that order
        // when changing this method.
        Db.close();
        UserManager.getInstance().insertOrReplace(user);

        return user;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobile", mMobile);
        requestParams.put("passwd", mPasswd);
        return requestParams;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
