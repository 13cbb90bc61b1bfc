/*
 * Gives shared access to the Profit table and keys each Profit row by the current login id held in
 * Config. load and insertOrReplace both read that id through ConfigManager, so each login has at
 * most one stored Profit.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.entity.Config;
import com.caltenex.huihua.entity.Profit;

import de.greenrobot.dao.AbstractDao;

public class ProfitManager extends BaseManager<Profit, String> {

    private static ProfitManager sInstance;

    protected ProfitManager(AbstractDao<Profit, String> abstractDao) {
        super(abstractDao);
    }

    public static ProfitManager getInstance(Context context) {
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                context = context.getApplicationContext();
            }
            sInstance = new ProfitManager(Db.getDefaultDaoSession(context).getProfitDao());
        }
        return sInstance;
    }

    public static ProfitManager getInstance() {
        return getInstance(null);
    }

    public static void close() {
        sInstance = null;
    }

    /**
     * Reads the current login id from the cached Config and loads that row. The result is null
     * when nothing is stored for this login.
     */
    public Profit load() {
        Config config = ConfigManager.getInstance().load();
        return this.load(config.getCurrentLoginId());
    }

    /**
     * Always overwrites the profit's id with the current login id before writing. Whatever id the
     * caller set is therefore replaced.
     */
    @Override
    public long insertOrReplace(Profit profit) {
        Config config = ConfigManager.getInstance().load();
        profit.setId(config.getCurrentLoginId());
        return super.insertOrReplace(profit);
    }

}
