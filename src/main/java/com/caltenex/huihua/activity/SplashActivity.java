/*
 * Picks the first screen from the saved Config. A first start without auto-login goes through
 * initFromDevice, which binds the device id and routes by whether the bound user has a mobile.
 * Auto-login fetches required data and falls back to initFromDevice if that fails. The remaining
 * case, neither a first start nor auto-login, only waits and goes to the intro or sign-in. On each
 * of these routes the intro screen is chosen instead when the saved previous version code is lower
 * than the current one. sleep pads the background work so that most routes spend at least
 * MIN_SLEEP_TIME from start() before moving on.
 */
package com.caltenex.huihua.activity;

import android.os.AsyncTask;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.cmd.BindDeviceCmd;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.FetchNecessaryCmd;
import com.caltenex.huihua.entity.Config;
import com.caltenex.huihua.entity.User;
import com.caltenex.huihua.utils.AppInfoUtils;
import com.caltenex.huihua.utils.DeviceUtils;
import com.caltenex.huihua.utils.LogUtils;
import com.caltenex.huihua.utils.StringUtils;
import com.caltenex.huihua.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    /**
     * Minimum time in milliseconds, measured from start(), that background paths wait before
     * navigating.
     */
    private static final long MIN_SLEEP_TIME = 1000L;

    /**
     * Timestamp taken at the start of start() and read by sleep to work out the remaining wait.
     */
    long mStartCt;

    @AfterViews
    void init() {
        start();
    }

    void start() {
        mStartCt = System.currentTimeMillis();
        Config config = ConfigManager.getInstance().load();

        // The final else below is reached only when neither a first startup nor auto-login
        // applies.
        if (config.isFirstStartup() && !config.isAutoLogin()) {
            //首次启动，且未登录过，校验设备id是否绑定过
            initFromDevice();
        } else if (config.isAutoLogin()) {//用户已登录
            // FetchNecessaryCmd.execute runs synchronously on the background thread. sleep runs
            // after it, so the fetch time counts toward the minimum wait.
            new AsyncTask<Void, Void, FetchNecessaryCmd.Result>() {
                @Override
                protected FetchNecessaryCmd.Result doInBackground(Void... params) {
                    FetchNecessaryCmd.Result result = new FetchNecessaryCmd().execute();
                    sleep();
                    return result;
                }

                @Override
                protected void onPostExecute(FetchNecessaryCmd.Result result) {
                    //判断是否获取成功
                    if (!result.isSuccess()) {
                        // Shows a retry message and falls back to binding by device id instead of
                        // ending the splash.
                        ToastUtils.show(SplashActivity.this, R.string.common_try);
                        //重新获取用户信息
                        initFromDevice();
                    } else {
                        //当前版本号 > 上个版本号（之前运行过的）
                        if (ConfigManager.getInstance().load().getPrevVersionCode() < AppInfoUtils.getCurrentVersionCode()) {
                            //进入到引导界面
                            IntroActivity_
                                    .intent(SplashActivity.this)
                                    .extraNavigateType(IntroActivity.NAVIGATE_TYPE_HOME_ACT)
                                    .start();
                        } else {
                            //直接进入首页
                            HomeActivity_.intent(SplashActivity.this).start();
                        }
                        // Fades out via the overridden finishWithAnimation after the next activity
                        // has been started.
                        finishWithAnimation();
                    }
                }
            }.execute();
        } else {
            // No network work is needed on this path, so the background task only waits out the
            // minimum time.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    sleep();
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    //判断用户是否第一次进入，还是就是没有登陆，而进入的
                    if (ConfigManager.getInstance().load().getPrevVersionCode() < AppInfoUtils.getCurrentVersionCode()) {
                        //版本已经升级，使用第一次app运行
                        IntroActivity_
                                .intent(SplashActivity.this)
                                .extraNavigateType(IntroActivity.NAVIGATE_TYPE_SIGN_IN_ACT)
                                .start();
                    } else {
                        //进入到注册登录界面
                        SignInActivity_.intent(SplashActivity.this).start();
                    }
                    finishWithAnimation();
                }
            }.execute();
        }
    }

    /**
     * 根据设备id初始化
     */
    void initFromDevice() {
        // A null device id cannot be bound, so the splash shows a message and finishes.
        String deviceId = DeviceUtils.getDeviceId();
        LogUtils.i("device id " + deviceId);
        if (deviceId == null) {
            ToastUtils.show(this, R.string.have_no_device_id);
            finish();
        } else {
            // The bound user returned here decides the route. A user with a mobile goes to intro
            // or sign-in; otherwise required data is fetched and the route goes to intro or
            // new-user tasks.
            new BindDeviceCmd(deviceId, true).execute(new Cmd.ExecuteResult<User>() {
                @Override
                public void onSuccess(User user) {
                    //判断是否已绑定手机号
                    if (!StringUtils.isEmpty(user.getMobile())) {
                        //判断用户是否第一次使用最新版，绑定过手机号的用户 旧版本是否使用过
                        if (ConfigManager.getInstance().load().getPrevVersionCode() < AppInfoUtils.getCurrentVersionCode()) {
                            //进入到引导界面
                            IntroActivity_
                                    .intent(SplashActivity.this)
                                    .extraNavigateType(IntroActivity.NAVIGATE_TYPE_SIGN_IN_ACT)
                                    .start();
                        } else {
                            //进入登入登录界面
                            SignInActivity_
                                    .intent(SplashActivity.this)
                                    .start();
                        }
                        // On this path the splash is left without calling sleep, so it can close
                        // sooner than MIN_SLEEP_TIME.
                        finishWithAnimation();
                    } else {
                        //未注册，获取必要信息
                        new AsyncTask<Void, Void, FetchNecessaryCmd.Result>() {
                            @Override
                            protected FetchNecessaryCmd.Result doInBackground(Void... params) {
                                // The fetch runs in the background and is followed by the
                                // minimum-time wait, as on the auto-login path.
                                FetchNecessaryCmd.Result result = new FetchNecessaryCmd().execute();
                                sleep();
                                return result;
                            }

                            @Override
                            protected void onPostExecute(FetchNecessaryCmd.Result result) {
                                // A failed fetch shows a generic message and closes the splash
                                // without moving to another screen.
                                if (!result.isSuccess()) {
                                    ToastUtils.show(SplashActivity.this, R.string.common_fail);
                                    finish();
                                } else {
                                    if (StringUtils.isEmpty(user.getMobile())) {
                                        //判断版本是否升级
                                        if (ConfigManager.getInstance().load().getPrevVersionCode() < AppInfoUtils.getCurrentVersionCode()) {
                                            //进入到引导界面
                                            IntroActivity_
                                                    .intent(SplashActivity.this)
                                                    .extraNavigateType(IntroActivity.NAVIGATE_TYPE_NEW_USER_ACT)
                                                    .start();
                                        } else {
                                            //进入到新用户任务界面
                                            NewUserTaskActivity_
                                                    .intent(SplashActivity.this)
                                                    .start();
                                        }
                                        finishWithAnimation();
                                    }
                                }
                            }
                        }.execute();
                    }
                }

                @Override
                public void onFailure(String message, Throwable e) {
                    // A bind failure closes the splash after the message, and nothing else is
                    // started.
                    ToastUtils.show(SplashActivity.this, R.string.common_fail);
                    finish();
                }
            });
        }
    }

    /**
     * Replaces the base transition with a fade, and finishes before starting the animation.
     */
    @Override
    public void finishWithAnimation() {
        finish();
        startFadeAnimation();
    }

    void sleep() {
        // Waits out the rest of MIN_SLEEP_TIME on a background thread. If 300 ms have passed since
        // start(), it blocks the calling thread for 700 ms; past 1000 ms it returns at once.
        long span = System.currentTimeMillis() - mStartCt;
        if (span < MIN_SLEEP_TIME) {
            // Logs span minus MIN_SLEEP_TIME, which is negative here, for example -700.
            LogUtils.i("sleep " + (span - MIN_SLEEP_TIME));
            try {
                Thread.sleep(MIN_SLEEP_TIME - span);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; the caller then continues as if the full time
                // had passed.
                e.printStackTrace();
            }
        }
    }
}
