/*
 * Holds one shared ConfigManager that caches the Config loaded from ConfigDao in a static field.
 * update writes through and replaces the cache; close only clears the cache.
 */
package com.caltenex.huihua.bll;

import com.caltenex.huihua.dao.ConfigDao;
import com.caltenex.huihua.entity.Config;

public class ConfigManager {

    private static ConfigManager sInstance;

    private ConfigDao mConfigDao = new ConfigDao();

    /**
     * Static cache shared by all callers; null means the next load reads from ConfigDao.
     */
    private static Config sConfig;

    private ConfigManager() {}

    public static ConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        }
        return sInstance;
    }

    public Config load() {
        if (sConfig == null) {
            sConfig = mConfigDao.load();
        }
        return sConfig;
    }

    public void update(Config config) {
        mConfigDao.update(config);
        sConfig = config;
    }

    /**
     * Clears only the cached Config; the DAO and singleton stay in place.
     */
    public void close() {
        sConfig = null;
    }

}
