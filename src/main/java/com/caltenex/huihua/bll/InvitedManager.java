/*
 * Gives shared access to the Invited table, keyed by String, through the generic BaseManager
 * operations. The instance is rebuilt whenever Db reports it is closed.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.entity.Invited;

import de.greenrobot.dao.AbstractDao;

public class InvitedManager extends BaseManager<Invited, String> {

    private static InvitedManager sInstance;

    protected InvitedManager(AbstractDao<Invited, String> abstractDao) {
        super(abstractDao);
    }

    /**
     * Uses the application context, or MyApp.context when none is given, to fetch the DAO.
     */
    public static InvitedManager getInstance(Context context) {
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                context = context.getApplicationContext();
            }
            sInstance = new InvitedManager(Db.getDefaultDaoSession(context).getInvitedDao());
        }
        return sInstance;
    }

    public static InvitedManager getInstance() {
        return getInstance(null);
    }

    public static void close() {
        sInstance = null;
    }
}
