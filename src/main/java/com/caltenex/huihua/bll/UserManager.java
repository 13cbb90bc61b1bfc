/*
 * Stores user rows keyed by String. On insertOrReplace it also persists the user's nested setting
 * and that setting's wallpapers through three other managers before writing the user row itself.
 * loadMe looks up the user whose id ConfigManager holds as the current login. The setting is
 * stored under the user's id, so setting and relation rows can be found from a user id alone.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.entity.User;
import com.caltenex.huihua.entity.UserSetting;
import com.caltenex.huihua.entity.UserSettingWallpaperRelation;
import com.caltenex.huihua.entity.Wallpaper;

import de.greenrobot.dao.AbstractDao;

public class UserManager extends BaseManager<User, String> {
    private static UserManager sInstance = null;

    protected UserManager(AbstractDao<User, String> abstractDao) {
        super(abstractDao);
    }

    public static UserManager getInstance(Context context) {
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                context = context.getApplicationContext();
            }
            sInstance = new UserManager(Db.getDefaultDaoSession(context).getUserDao());
        }
        return sInstance;
    }

    public static UserManager getInstance() {
        return getInstance(null);
    }

    public static void close() {
        sInstance = null;
    }

    /**
     * 取出自己的用户信息
     */
    public User loadMe() {
        return load(ConfigManager.getInstance().load().getCurrentLoginId());
    }

    @Override
    public long insertOrReplace(User entity) {
        // A user with no raw setting skips all setting work and only writes its own row.
        UserSetting rawSetting = entity.getRawSetting();
        if (rawSetting != null) {
            // Giving the setting the user's id keeps one setting row per user, and
            // insert-or-replace then overwrites the previous one.
            rawSetting.setId(entity.getId());
            entity.setSettingId(rawSetting.getId());

            UserSettingManager settingManager = UserSettingManager.getInstance();
            UserSettingWallpaperRelationManager settingWpManager = UserSettingWallpaperRelationManager.getInstance();
            settingManager.insertOrReplace(rawSetting);
            WallpaperManager wpManager = WallpaperManager.getInstance();

            // Old wallpaper links are removed before new ones are added, so the relation table
            // holds only the wallpapers in this update, and a null wallpaper list leaves none.
            settingWpManager.deleteByUserSettingId(rawSetting.getId());
            if (rawSetting.getRawWallpaper() != null) {
                for (Wallpaper wp : rawSetting.getRawWallpaper()) {
                    wpManager.insertOrReplace(wp);

                    UserSettingWallpaperRelation rel = new UserSettingWallpaperRelation();
                    rel.setUserSettingId(entity.getSettingId());
                    rel.setWallpaperId(wp.getId());
                    settingWpManager.insertOrReplace(rel);
                }
            }
            rawSetting.resetWallpaper();
        }
        // The user row is written last, after its settingId already points at the stored setting.
        return super.insertOrReplace(entity);
    }
}
