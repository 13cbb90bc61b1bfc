/*
 * Manages the join rows, keyed by Long, that link a user setting to its wallpapers, through a
 * single cached manager rebuilt when none exists or Db reports the database closed. UserManager
 * calls deleteByUserSettingId before writing a setting's current wallpapers, so each save replaces
 * the previous set of links.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.dao.UserSettingWallpaperRelationDao;
import com.caltenex.huihua.entity.UserSettingWallpaperRelation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

public class UserSettingWallpaperRelationManager extends BaseManager<UserSettingWallpaperRelation, Long> {
    private static UserSettingWallpaperRelationManager sInstance = null;

    protected UserSettingWallpaperRelationManager(AbstractDao<UserSettingWallpaperRelation, Long> abstractDao) {
        super(abstractDao);
    }

    public static UserSettingWallpaperRelationManager getInstance(Context context) {
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                context = context.getApplicationContext();
            }
            sInstance = new UserSettingWallpaperRelationManager(Db.getDefaultDaoSession(context).getUserSettingWallpaperRelationDao());
        }
        return sInstance;
    }

    public static UserSettingWallpaperRelationManager getInstance() {
        return getInstance(null);
    }

    public static void close() {
        sInstance = null;
    }

    /**
     * Removes every link of one setting in a single query, and an id with no links deletes
     * nothing.
     */
    public void deleteByUserSettingId(String userSettingId) {
        QueryBuilder<UserSettingWallpaperRelation> qb = queryBuilder();
        DeleteQuery<UserSettingWallpaperRelation> dq = qb.where(UserSettingWallpaperRelationDao.Properties.UserSettingId.eq(userSettingId)).buildDelete();
        // Deletes in SQL without detaching entities, so relation objects already held in the
        // session cache are not removed from it.
        dq.executeDeleteWithoutDetachingEntities();
    }
}
