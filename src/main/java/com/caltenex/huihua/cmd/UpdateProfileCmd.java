/*
 * Posts only the profile fields that were set, then applies the same changes to the first locally
 * stored user and returns that user. Unset means a null or empty nickname, a birthday of 0 and a
 * gender of -1; each field is checked twice, once for the request and once for the local copy. The
 * reply body is not parsed but passed to MoneyHelper.showGetMoneyNotification.
 */
package com.caltenex.huihua.cmd;

import com.loopj.android.http.RequestParams;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.bll.UserManager;
import com.caltenex.huihua.entity.User;
import com.caltenex.huihua.utils.MoneyHelper;
import com.caltenex.huihua.utils.StringUtils;

import java.util.List;

public class UpdateProfileCmd extends BaseCmd<User> {

    private String mNickname;
    private long mBirthday;
    /**
     * -1 marks gender as unset; birthday uses its default of 0 in the same way.
     */
    private int mGender = -1;

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        mGender = gender;
    }

    public long getBirthday() {
        return mBirthday;
    }

    public void setBirthday(long birthday) {
        mBirthday = birthday;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", AppConfiguration.BASE_API, "/me");
    }

    @Override
    public User processSuccess(String content) {

        MoneyHelper.showGetMoneyNotification(content);


        User user = null;
        // Only the first stored user is updated; when no user is stored the method returns null.
        List<User> uList = UserManager.getInstance().loadAll();
        if (uList != null && uList.size() > 0) {
            user = uList.get(0);
            // An empty nickname is not sent but is still written locally, because this check looks
            // only for null.
            if (mNickname != null) {
                user.setNickname(mNickname);
            }
            if (mBirthday != 0) {
                user.setBirthday(mBirthday);
            }
            if (mGender != -1) {
                user.setGender(mGender);
            }
            UserManager.getInstance().update(user);
        }
        return user;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        if (!StringUtils.isEmpty(mNickname)) {
            requestParams.put("nickname", mNickname);
        }
        if (mBirthday != 0) {
            requestParams.put("birthday", mBirthday);
        }
        if (mGender != -1) {
            requestParams.put("gender", mGender);
        }
        return requestParams;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
