/*
 * Gets the invite info and returns it without storing it. A null parse becomes onFailure through
 * BaseCmd.
 */
package com.caltenex.huihua.cmd;

import com.google.gson.Gson;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.entity.InviteInfo;

public class FetchInviteInfoCmd extends BaseCmd<InviteInfo> {
    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/me/invite/info");
    }

    @Override
    public InviteInfo processSuccess(String responseString) {
        // Parses with a plain Gson rather than MyGson.build().
        Gson gson = new Gson();
        InviteInfo inviteInfo = gson.fromJson(responseString, InviteInfo.class);
        if (null == inviteInfo) {
            throw new NullPointerException("invite info is null");
        }
        return inviteInfo;
    }
}
