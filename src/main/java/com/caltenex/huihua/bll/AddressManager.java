/*
 * Gives shared access to the Address table through the generic BaseManager operations, plus a
 * helper that writes a list of addresses. The instance is rebuilt whenever Db reports it is
 * closed.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.entity.Address;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public class AddressManager extends BaseManager<Address, String> {

    private static AddressManager sInstance;

    protected AddressManager(AbstractDao<Address, String> abstractDao) {
        super(abstractDao);
    }

    /**
     * Uses the application context, or MyApp.context when none is given, to fetch the DAO for a
     * new instance.
     */
    public static AddressManager getInstance(Context context) {
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                context = context.getApplicationContext();
            }
            sInstance = new AddressManager(Db.getDefaultDaoSession(context).getAddressDao());
        }
        return sInstance;
    }

    public static AddressManager getInstance() {
        return getInstance(null);
    }

    public static void close() {
        sInstance = null;
    }

    /**
     * Writes each address with its own insertOrReplace call, one by one. A null or empty list does
     * nothing.
     */
    public void insertOrReplace(List<Address> addresses) {
        if (addresses != null && !addresses.isEmpty()) {
            for (Address address:addresses) {
                this.insertOrReplace(address);
            }
        }
    }
}
