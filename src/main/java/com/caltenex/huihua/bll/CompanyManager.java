/*
 * Gives shared access to the Company table and stores a company parsed from JSON together with its
 * contacts. The company row is written first. Its old contacts are then deleted and the new list
 * inserted, each one tagged with the company id.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.entity.Company;
import com.caltenex.huihua.entity.CompanyContact;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public class CompanyManager extends BaseManager<Company, String> {

    private static CompanyManager sInstance;

    protected CompanyManager(AbstractDao<Company, String> abstractDao) {
        super(abstractDao);
    }

    public static CompanyManager getInstance(Context context) {
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                context = context.getApplicationContext();
            }
            sInstance = new CompanyManager(Db.getDefaultDaoSession(context).getCompanyDao());
        }
        return sInstance;
    }

    public static CompanyManager getInstance() {
        return getInstance(null);
    }

    public static void close() {
        sInstance = null;
    }

    /**
     * Order matters: the company row is written, then contacts are fully replaced, then the cached
     * contact list is reset. For example, a company stored with three contacts and sent again with
     * one ends with one.
     */
    public void insertOrReplaceFromJsonData(Company company) {
        CompanyContactManager companyContactManager = CompanyContactManager.getInstance();
        this.insertOrReplace(company);
        // Deleting first keeps contacts that are missing from the new JSON from staying in the
        // table.
        companyContactManager.deleteByCompanyId(company.getId());
        List<CompanyContact> companyContactList = company.getContacts();
        if (companyContactList != null && !companyContactList.isEmpty()) {
            for (CompanyContact companyContact:companyContactList) {
                companyContact.setCompanyId(company.getId());
                companyContactManager.insertOrReplace(companyContact);
            }
        }
        // Clears the cached contact list so the next access does not return the JSON objects.
        company.resetContacts();
    }

}
