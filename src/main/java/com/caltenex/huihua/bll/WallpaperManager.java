/*
 * Gives access to wallpaper rows keyed by String through the operations inherited from
 * BaseManager. One cached instance is kept, which getInstance builds on first use and again after
 * Db reports the database closed. UserManager writes wallpapers here while saving a user's
 * setting.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.entity.Wallpaper;

import de.greenrobot.dao.AbstractDao;

public class WallpaperManager extends BaseManager<Wallpaper, String> {
    private static WallpaperManager sInstance = null;

    protected WallpaperManager(AbstractDao<Wallpaper, String> abstractDao) {
        super(abstractDao);
    }

    public static WallpaperManager getInstance(Context context) {
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                // Using the application context keeps the cached manager from holding a caller's
                // shorter-lived context.
                context = context.getApplicationContext();
            }
            sInstance = new WallpaperManager(Db.getDefaultDaoSession(context).getWallpaperDao());
        }
        return sInstance;
    }

    public static WallpaperManager getInstance() {
        return getInstance(null);
    }

    public static void close() {
        sInstance = null;
    }
}
