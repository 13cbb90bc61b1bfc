/*
 * Gets the list of invited users, replaces all stored Invited rows with it and returns the list.
 */
package com.caltenex.huihua.cmd;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.bll.InvitedManager;
import com.caltenex.huihua.entity.Invited;

import java.lang.reflect.Type;
import java.util.List;

public class FetchInviteListCmd extends BaseCmd<List<Invited>> {
    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/me/invite/list");
    }

    @Override
    public List<Invited> processSuccess(String responseString) {
        Type type = new TypeToken<List<Invited>>() {
        }.getType();
        Gson gson = new Gson();
        List<Invited> invitedList = gson.fromJson(responseString, type);
        // The null check runs before deleteAll, so a body that parses to null leaves the stored
        // rows untouched.
        if (null == invitedList) {
            throw new NullPointerException("invited list is null");
        }

        InvitedManager invitedManager = InvitedManager.getInstance();
        // Example: an empty JSON array clears the store and returns an empty list.
        invitedManager.deleteAll();
        for (Invited invited : invitedList) {
            invitedManager.insertOrReplace(invited);
        }

        return invitedList;
    }
}
