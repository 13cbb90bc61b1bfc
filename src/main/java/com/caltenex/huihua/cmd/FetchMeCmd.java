/*
 * Gets the current user and returns it without saving it. Unlike BindDeviceCmd, it accepts a user
 * whose id is empty and fails only on a null parse.
 */
package com.caltenex.huihua.cmd;

import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.engine.gson.MyGson;
import com.caltenex.huihua.entity.User;

public class FetchMeCmd extends BaseCmd<User> {

    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/me");
    }

    @Override
    public User processSuccess(String responseString) {
        User user = MyGson.build().fromJson(responseString, User.class);
        if (null == user) {
            throw new NullPointerException("user is null");
        }

        return user;
    }
}
