/*
 * Posts a binding code and, on success, makes the returned user the current login. It records the
 * user's id and mobile in the stored Config, turns auto-login off, closes the database and then
 * saves the user through UserManager.
 */
package com.caltenex.huihua.cmd;

import com.loopj.android.http.RequestParams;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.bll.UserManager;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.engine.gson.MyGson;
import com.caltenex.huihua.entity.Config;
import com.caltenex.huihua.entity.User;
import com.caltenex.huihua.utils.StringUtils;

public class BindDeviceCmd extends BaseCmd<User> {
    private String mCode;
    /**
     * 是否首次启动，绑定成功后在Config中设置首次启动标记
     */
    private boolean mIsFirstStartup;

    public BindDeviceCmd(String code, boolean isFirstStartup) {
        this.mCode = code;
        this.mIsFirstStartup = isFirstStartup;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/pub/bind/device");
    }

    @Override
    public User processSuccess(String responseString) {
        User user = MyGson.build().fromJson(responseString, User.class);
        // A user with an empty id is treated like no user at all. The throw becomes the caller's
        // onFailure, and nothing is written to Config or the user store.
        if (null == user || StringUtils.isEmpty(user.getId())) {
            throw new NullPointerException("user is null");
        }

        Config config = ConfigManager.getInstance().load();
        config.setCurrentLoginId(user.getId());
        config.setCurrentLoginMobile(user.getMobile());
        config.setIsAutoLogin(false);
        // This only ever sets the flag. When mIsFirstStartup is false, the first-startup value
        // loaded from Config is kept as it was.
        if(mIsFirstStartup){
            config.setIsFirstStartup(true);
        }
        ConfigManager.getInstance().update(config);

        //关闭数据库连接
        Db.close();

        UserManager.getInstance().insertOrReplace(user);

        return user;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("code", mCode);
        return params;
    }
}
