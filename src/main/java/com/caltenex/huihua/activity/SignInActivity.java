/*
 * Signs in with mobile and password, or starts registration for this device. A successful login
 * fetches required data in the background and then goes to NewUserTaskActivity in change-user
 * mode, or to HomeActivity otherwise. Registration first decides whether the account already has a
 * mobile, using the locally stored user when a login id is saved, or the user returned by
 * BindDeviceCmd otherwise. Only an account without a mobile moves on to SetMobileActivity in
 * register mode.
 */
package com.caltenex.huihua.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.bll.UserManager;
import com.caltenex.huihua.cmd.BindDeviceCmd;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.FetchNecessaryCmd;
import com.caltenex.huihua.cmd.LoginCmd;
import com.caltenex.huihua.entity.Config;
import com.caltenex.huihua.entity.User;
import com.caltenex.huihua.utils.DeviceUtils;
import com.caltenex.huihua.utils.SoftInputUtils;
import com.caltenex.huihua.utils.StringUtils;
import com.caltenex.huihua.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

/**
 * 登录注册界面。
 */
@EActivity(R.layout.activity_sign_in)
public class SignInActivity extends BaseActivity {

    /**
     * 切换用户
     */
    public static final int M_CHANGE_USER = 1;
    /**
     * 通用Mode
     */
    public static final int M_COMMON = 0;

    /**
     * Either M_CHANGE_USER or M_COMMON; only M_CHANGE_USER changes where a successful login goes.
     */
    @Extra
    int modeExtra;

    /**
     * The last mobile and password read on a login tap, saved across recreation and put back into
     * the fields by init.
     */
    @InstanceState
    String mobileState;
    @InstanceState
    String pwdState;

    @ViewById(R.id.mobileEt)
    EditText mMobileEt;
    @ViewById(R.id.pwdEt)
    EditText mPwdEt;

    /**
     * Restores the captured inputs into the fields because init runs after the views are injected.
     */
    @AfterViews
    void init() {
        setTitle(R.string.sign_in_title, true);
        mMobileEt.setText(mobileState);
        mPwdEt.setText(pwdState);
        checkUpdate(true);//检查更新
    }

    @Click(R.id.loginBt)
    void loginBtClick() {
        mobileState = mMobileEt.getText().toString();
        pwdState = mPwdEt.getText().toString();
        // Mobile is checked before password, and only the first empty field is reported.
        if (StringUtils.isEmpty(mobileState)) {
            ToastUtils.show(this, R.string.hint_input_mobile);
        } else if (StringUtils.isEmpty(pwdState)) {
            ToastUtils.show(this, R.string.hint_input_password);
        } else {
            startProgressBar(R.string.wait_for_moment);
            // The progress bar stays up through both the login and the data fetch, and is closed
            // only when one of them ends.
            new LoginCmd(mobileState, pwdState).execute(new Cmd.ExecuteResult<User>() {
                @Override
                public void onSuccess(User user) {
                    //最后拿当前设备用户信息，判断是否进入主页面还是引导页面
                    new AsyncTask<Void, Void, FetchNecessaryCmd.Result>() {
                        @Override
                        protected FetchNecessaryCmd.Result doInBackground(Void... params) {
                            return new FetchNecessaryCmd().execute();
                        }

                        @Override
                        protected void onPostExecute(FetchNecessaryCmd.Result result) {
                            // Closed before branching so that both the failure toast and the
                            // navigation happen without the progress bar.
                            closeProgressBar();
                            if (!result.isSuccess()) {
                                //获取必要信息失败
                                ToastUtils.show(SignInActivity.this, R.string.common_fail);
                            } else {
                                if (isKeyboardVisible) {
                                    SoftInputUtils.hide(SignInActivity.this);
                                }

                                // If NewUserTaskActivity is already in the back stack, CLEAR_TOP
                                // removes the activities above it, this one included, and
                                // SINGLE_TOP delivers the intent to that existing instance. This
                                // screen is not finished explicitly.
                                if(modeExtra == M_CHANGE_USER) { //切换用户
                                    NewUserTaskActivity_
                                            .intent(SignInActivity.this)
                                            .loginExtra(true)
                                            .flags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                            .start();
                                } else { //入口界面
                                    // Home is started with CLEAR_TOP, and this screen is finished
                                    // so that back from home does not return to sign-in.
                                    HomeActivity_
                                            .intent(SignInActivity.this)
                                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                            .start();
                                    startSlideAnimation();
                                    finish();
                                }
                            }
                        }
                    }.execute();
                }

                @Override
                public void onFailure(String message, Throwable e) {
                    closeProgressBar();
                    // The failure message from the login command is shown as-is, and the inputs
                    // are kept for a retry.
                    ToastUtils.show(SignInActivity.this, message);
                }
            });
        }
    }

    @Click(R.id.registerBt)
    void registerBtClick() {
        // A saved current login id means an account is already signed in on this device.
        Config config = ConfigManager.getInstance().load();

        //切换用户（账号已经登录）
        if(config.getCurrentLoginId() != null) {
            // Uses the locally stored user instead of asking the server.
            User me = UserManager.getInstance().loadMe();
            if (!StringUtils.isEmpty(me.getMobile())) {
                //已绑定手机号，则提示设备已绑定
                ToastUtils.show(SignInActivity.this, R.string.device_is_binded);
            } else {
                //未绑定手机号，则进入设置手机号界面
                SetMobileActivity_
                        .intent(SignInActivity.this)
                        .modeExtra(SetMobileActivity.M_REGISTER)
                        .start();
                startSlideAnimation();
            }
        } else {
            // With no saved login, the device is bound to get its user, and that user's mobile
            // decides the next step.
            String deviceId = DeviceUtils.getDeviceId();
            startProgressBar(R.string.wait_for_moment);
            new BindDeviceCmd(deviceId, false).execute(new Cmd.ExecuteResult<User>() {
                @Override
                public void onSuccess(User user) {
                    closeProgressBar();

                    //用户是否绑定了手机号，如果绑定，则提示设备已绑定
                    if (!StringUtils.isEmpty(user.getMobile())) {
                        ToastUtils.show(SignInActivity.this, R.string.device_is_binded);
                    } else {
                        //切换到注册操作设置界面
                        SetMobileActivity_
                                .intent(SignInActivity.this)
                                .modeExtra(SetMobileActivity.M_REGISTER)
                                .start();
                        startSlideAnimation();
                    }
                }

                @Override
                public void onFailure(String message, Throwable e) {
                    closeProgressBar();
                    // Any bind failure shows a generic message and closes the sign-in screen.
                    ToastUtils.show(SignInActivity.this, R.string.common_fail);
                    SignInActivity.this.finish();
                }
            });
        }
    }

    @Click(R.id.forgotPwdTv)
    void forgotPwdTvClick() {
        // Opens the password recovery screen without finishing this one.
        ForgotPwdActivity_
                .intent(this)
                .start();
        startSlideAnimation();
    }

}
