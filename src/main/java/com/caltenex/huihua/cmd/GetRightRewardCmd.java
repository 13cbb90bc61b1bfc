/*
 * Fetches the current right reward with a GET, records its id in the stored Config, then saves the
 * reward through RightRewardManager.
 */
package com.caltenex.huihua.cmd;

import com.google.gson.Gson;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.bll.RightRewardManager;
import com.caltenex.huihua.entity.Config;
import com.caltenex.huihua.entity.RightReward;

public class GetRightRewardCmd extends BaseCmd<RightReward> {

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/me/right/reward");
    }

    @Override
    public RightReward processSuccess(String content) {
        Gson gson = new Gson();
        // If Gson returns null for an empty body, getId below throws before Config is updated.
        RightReward rightReward = gson.fromJson(content, RightReward.class);
        //同步数据到config中
        Config config = ConfigManager.getInstance().load();
        // Config is loaded, changed and written back as a whole, so the id must be set before
        // update is called.
        config.setRightSlideRewardId(rightReward.getId());
        ConfigManager.getInstance().update(config);
        RightRewardManager.getInstance().insertOrReplaceFromJsonData(rightReward);

        return rightReward;
    }
}
