/*
 * Menu of settings entries, where each click handler opens one screen and then calls
 * startSlideAnimation. The profile entry is the only branching one: it chooses between editing an
 * existing profile and first registering a mobile number, depending on whether any user is stored.
 */
package com.caltenex.huihua.fragment;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.AboutActivity_;
import com.caltenex.huihua.activity.FeedbackActivity_;
import com.caltenex.huihua.activity.LockSettingActivity_;
import com.caltenex.huihua.activity.NotificationActivity_;
import com.caltenex.huihua.activity.ProfileSettingActivity_;
import com.caltenex.huihua.activity.SetMobileActivity_;
import com.caltenex.huihua.bll.UserManager;
import com.caltenex.huihua.entity.User;
import com.caltenex.huihua.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_more)
public class MoreFragment extends BaseFragment
{
    @Click(R.id.lockSettingView)
    void lockSettingViewClick()
    {
        LockSettingActivity_.intent(this).start();
        startSlideAnimation();
    }

    @Click(R.id.profileSettingView)
    void profileSettingViewClick()
    {
        List<User> userList = UserManager.getInstance().loadAll();

        // A null or empty user list means no account exists yet, so the mobile-number screen is
        // opened instead of the profile editor.
        if (userList != null && userList.size() > 0)
        {
            ProfileSettingActivity_.intent(this).start();
            startSlideAnimation();
        }
        else
        {
            // Started for a result with request code 8, so any reply arrives through the
            // fragment's result path.
            SetMobileActivity_.intent(this).startForResult(8);
            startSlideAnimation();
        }
    }

    @Click(R.id.feedbackView)
    void feedbackViewClick()
    {
        FeedbackActivity_.intent(this).start();
        startSlideAnimation();
    }

    @Click(R.id.notificationView)
    void notificationViewClick()
    {
        // The intent is built from the host activity instead of from the fragment as the other
        // entries do.
        NotificationActivity_.intent(getActivity()).start();
        startSlideAnimation();
    }


    @Click(R.id.followWechatView)
    void followWechatViewClick()
    {

    }

    @Click(R.id.aboutView)
    void aboutViewClick()
    {
        AboutActivity_.intent(this).start();
        startSlideAnimation();
    }

}
