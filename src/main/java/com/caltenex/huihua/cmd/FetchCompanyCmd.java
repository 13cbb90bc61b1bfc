/*
 * Gets the company record, saves it through CompanyManager and returns it. A body that parses to
 * null throws, and BaseCmd turns that into onFailure.
 */
package com.caltenex.huihua.cmd;

import com.google.gson.Gson;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.bll.CompanyManager;
import com.caltenex.huihua.entity.Company;

public class FetchCompanyCmd extends BaseCmd<Company> {

    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/me/company");
    }

    @Override
    public Company processSuccess(String responseString) {
        // Parses with a plain Gson rather than MyGson.build().
        Company company = new Gson().fromJson(responseString, Company.class);
        if(null == company){
            throw new NullPointerException();
        }

        CompanyManager.getInstance().insertOrReplaceFromJsonData(company);

        return company;
    }
}
