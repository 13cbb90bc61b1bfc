/*
 * Shows the current user's lock-screen and message-notification switches and opens wallpaper
 * selection. The UserSetting for the logged-in id is read from local storage; if none exists, the
 * screen shows a failure toast and closes. Each switch change sends a SettingCmd carrying only
 * that switch's flag as 1 or 0. Only a successful reply copies the new value into the shared
 * mUserSetting and writes the whole record back locally.
 */
package com.caltenex.huihua.activity;

import android.widget.CompoundButton;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.bll.UserSettingManager;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.SettingCmd;
import com.caltenex.huihua.entity.UserSetting;
import com.caltenex.huihua.utils.ToastUtils;
import com.caltenex.huihua.widget.combination.KeySwitchItemView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.lock_setting_activity)
public class LockSettingActivity extends BaseActivity {

    @ViewById(R.id.lockScreenView)
    KeySwitchItemView mLockScreenView;
    @ViewById(R.id.messageNotifyView)
    KeySwitchItemView mMessageNotifyView;
    /**
     * Shared by both switch listeners; each successful save writes the full record, so it also
     * stores the other switch's current value.
     */
    UserSetting mUserSetting;

    @AfterViews
    void init() {
        setTitle(R.string.lock_setting, true);
        mUserSetting = UserSettingManager.getInstance().load(ConfigManager.getInstance().load().getCurrentLoginId());
        // Without a stored setting neither switch can be shown or saved, so the screen closes
        // before any listener is attached.
        if (mUserSetting == null) {
            ToastUtils.show(this, R.string.common_fail);
            finishWithAnimation();
            return;
        }
        // Initial states are set before the listeners are attached, so loading the saved values
        // never triggers a server request.
        mLockScreenView.setChecked(mUserSetting.getLock());
        mMessageNotifyView.setChecked(mUserSetting.getNotice());
        mLockScreenView.getValueSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                startProgressBar(R.string.wait_for_moment);
                SettingCmd cmd = new SettingCmd();
                // Only the lock flag is set on this command, as 1 for on and 0 for off.
                cmd.setLockOn(isChecked ? 1 : 0);
                cmd.execute(new Cmd.ExecuteResult<Void>() {
                    @Override
                    public void onFailure(String exceptionMessage, Throwable failureThrowable) {
                        closeProgressBar();
                        ToastUtils.show(LockSettingActivity.this, exceptionMessage);
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        closeProgressBar();
                        // isChecked is final so this callback, which runs after the request
                        // finishes, can still read the value the user chose.
                        mUserSetting.setLock(isChecked);
                        UserSettingManager.getInstance().insertOrReplace(mUserSetting);
                    }
                });
            }
        });
        mMessageNotifyView.getValueSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                startProgressBar(R.string.wait_for_moment);
                SettingCmd cmd = new SettingCmd();
                // Only the notification flag is set here, mirroring the lock switch handler above.
                cmd.setNotificationOn(isChecked ? 1 : 0);
                cmd.execute(new Cmd.ExecuteResult<Void>() {
                    @Override
                    public void onFailure(String exceptionMessage, Throwable failureThrowable) {
                        closeProgressBar();
                        ToastUtils.show(LockSettingActivity.this, exceptionMessage);
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        closeProgressBar();
                        // The local record changes only after the server accepts the change.
                        mUserSetting.setNotice(isChecked);
                        UserSettingManager.getInstance().insertOrReplace(mUserSetting);
                    }
                });
            }
        });
    }

    @Click(R.id.wallpaperView)
    void wallpaperViewClick() {
        ChooseWallpaperActivity_.intent(this).start();
        // Runs after start so the slide animation applies to the transition to the wallpaper
        // screen.
        startSlideAnimation();
    }


}
