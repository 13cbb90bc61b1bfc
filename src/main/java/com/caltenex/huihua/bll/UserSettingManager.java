/*
 * Gives access to user setting rows keyed by String through a single cached manager, rebuilt when
 * none exists or Db reports the database closed. UserManager stores each setting under its user's
 * id. loadMeSetting therefore fetches the current user's setting by the login id held in
 * ConfigManager.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.entity.UserSetting;

import de.greenrobot.dao.AbstractDao;

public class UserSettingManager extends BaseManager<UserSetting, String> {

    private static UserSettingManager sInstance = null;

    protected UserSettingManager(AbstractDao<UserSetting, String> abstractDao) {
        super(abstractDao);
    }

    public static UserSettingManager getInstance(Context context) {
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                context = context.getApplicationContext();
            }
            sInstance = new UserSettingManager(Db.getDefaultDaoSession(context).getUserSettingDao());
        }
        return sInstance;
    }

    public static UserSettingManager getInstance() {
        return getInstance(null);
    }

    public static void close() {
        sInstance = null;
    }

    /**
     * 取出自己的用户设置
     */
    public UserSetting loadMeSetting() {
        // A row exists under this id only after UserManager has saved the current user with a
        // setting.
        return load(ConfigManager.getInstance().load().getCurrentLoginId());
    }
}
