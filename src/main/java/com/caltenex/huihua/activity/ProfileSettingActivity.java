/*
 * Lets the signed-in user view and change nickname, birthday, gender and mobile, and reach the
 * address, password and logout actions. mMe holds the user shown on screen. init fills it from the
 * local copy and then replaces it with the server copy when FetchMeCmd succeeds. Every edit path
 * replaces it again, either with the user returned by UpdateProfileCmd or by reloading from
 * UserManager after a child screen returns OK. The click handlers read mMe, which init sets while
 * the views are bound. Logout clears the saved login state, closes the database, stops the lock
 * service and restarts Home with an exit flag.
 */
package com.caltenex.huihua.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.bll.UserManager;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.FetchMeCmd;
import com.caltenex.huihua.cmd.LogoutCmd;
import com.caltenex.huihua.cmd.UpdateProfileCmd;
import com.caltenex.huihua.constants.Extras;
import com.caltenex.huihua.constants.Requests;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.entity.Config;
import com.caltenex.huihua.entity.User;
import com.caltenex.huihua.services.LockService;
import com.caltenex.huihua.utils.StringUtils;
import com.caltenex.huihua.utils.TimeUtils;
import com.caltenex.huihua.utils.ToastUtils;
import com.caltenex.huihua.widget.combination.ActionKeyValueItemView;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.profile_setting_activity)
public class ProfileSettingActivity extends BaseActivity {

    /**
     * The current user, used for display and for the checks in the click handlers. It is
     * reassigned on each refresh and never modified in place here.
     */
    User mMe;

    @ViewById(R.id.nickSettingView)
    ActionKeyValueItemView mNickView;
    @ViewById(R.id.birthDaySettingView)
    ActionKeyValueItemView mBirthDayView;
    @ViewById(R.id.mobileBindView)
    ActionKeyValueItemView mMobileView;
    @ViewById(R.id.genderSettingView)
    ActionKeyValueItemView mGenderView;
    /**
     * Bound to the same view id as mMobileView, so both fields refer to the same item.
     */
    @ViewById(R.id.mobileBindView)
    ActionKeyValueItemView mMobileBindView;

    @AfterViews
    void init() {
        setTitle(R.string.profile_setting, true);
        
        // The local copy is shown first so the screen is filled without waiting for the network.
        mMe = UserManager.getInstance().loadMe();
        showMe();

        new FetchMeCmd().execute(new Cmd.ExecuteResult<User>() {
            @Override
            public void onSuccess(User u) {
                mMe = u;
                showMe();
            }

            // A failed refresh does nothing, so the local copy stays on screen.
            @Override
            public void onFailure(String message, Throwable throwable) {
            }
        });
    }

    @Click(R.id.nickSettingView)
    void nickClick() {
        // The editor is set not to accept empty input. The current nickname is passed only when it
        // is non-empty, so otherwise the editor starts blank.
        InfoEditActivity_.IntentBuilder_ builder = InfoEditActivity_.intent(this)
                .infoEditTypeExtra(InfoEditActivity.TYPE_EDIT_NICK)
                .banEmptyExtra(true);
        if (!StringUtils.isEmpty(mMe.getNickname())) {
            builder.originValueExtra(mMe.getNickname());
        }
        builder.startForResult(Requests.INFO_EDIT_REQUEST);
        startUpDownAnimation();
    }

    @OnActivityResult(Requests.INFO_EDIT_REQUEST)
    void onInfoEditResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The editor reports which field it edited. When the extra is absent the value is -1,
            // which matches no type, so the result is ignored.
            int type = data.getIntExtra(
                    Extras.INFO_TYPE, -1);
            if (type == InfoEditActivity.TYPE_EDIT_NICK) {
                // Re-reads the user from UserManager rather than from the result data, and
                // refreshes only the nickname row.
                mMe = UserManager.getInstance().loadMe();
                mNickView.setValue(mMe.getNickname());
            }
        }
    }

    @Click(R.id.genderSettingView)
    void genderClick() {
        new AlertDialog.Builder(this)
                .setItems(getResources().getStringArray(R.array.genders),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The list index starts at 0 while the stored gender values start
                                // at 1: the first item gives 1 and the second gives 2. Choosing
                                // the gender already set returns without sending a request.
                                Integer gender = which + 1;
                                if (gender.equals(mMe.getGender())) {
                                    return;
                                }
                                startProgressBar(R.string.wait_for_moment);
                                UpdateProfileCmd cmd = new UpdateProfileCmd();
                                cmd.setGender(gender);
                                cmd.execute(new Cmd.ExecuteResult<User>() {
                                    @Override
                                    public void onSuccess(User u) {
                                        closeProgressBar();
                                        mMe = u;
                                        // Any gender other than the two known constants clears the
                                        // shown value.
                                        if (mMe.getGender()
                                                .equals(User.GENDER_FEMALE)) {
                                            mGenderView
                                                    .setValue(getString(R.string.female));
                                        } else if (mMe.getGender().equals(
                                                User.GENDER_MALE)) {
                                            mGenderView
                                                    .setValue(getString(R.string.male));
                                        } else {
                                            mGenderView.setValue(null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String message,
                                                          Throwable throwable) {
                                        // On failure, mMe and the shown gender stay unchanged and
                                        // the server message is shown as a toast.
                                        closeProgressBar();
                                        ToastUtils.show(
                                                ProfileSettingActivity.this,
                                                message);
                                    }
                                });


                            }
                        }).create().show();
    }

    @Click(R.id.birthDaySettingView)
    void birthdayClick() {
        long originValue;
        // A birthday of 0 means none has been set. The picker then opens on 1 January 1990, built
        // through TimeUtils with a zero-based month.
        if (mMe.getBirthday() == 0) {
            // 没有设置过生日设置成1990/1/1（月份从0开始）
            originValue = TimeUtils.getTimeInLong(1990, 0, 1, 0, 0, 0);
        } else {
            originValue = mMe.getBirthday();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(originValue);

        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Returns unless the picker is still on screen when the callback fires, so
                        // the update runs only for a visible dialog.
                        if (!view.isShown()) {
                            return;
                        }
                        Calendar cal = Calendar.getInstance();
                        // set(year, month, day) keeps the time of day from getInstance. The stored
                        // millis therefore carry the current clock time, not midnight.
                        cal.set(year, monthOfYear, dayOfMonth);
                        long ct = cal.getTimeInMillis();
                        startProgressBar(R.string.wait_for_moment);
                        UpdateProfileCmd cmd = new UpdateProfileCmd();
                        cmd.setBirthday(ct);
                        cmd.execute(new Cmd.ExecuteResult<User>() {
                            @Override
                            public void onSuccess(User u) {
                                closeProgressBar();
                                mMe = u;
                                mBirthDayView
                                        .setValue(TimeUtils
                                                .getTime(
                                                        mMe.getBirthday(),
                                                        TimeUtils.DATE_FORMAT_WITH_SLASH));
                            }

                            @Override
                            public void onFailure(String message,
                                                  Throwable throwable) {
                                closeProgressBar();
                                ToastUtils.show(ProfileSettingActivity.this,
                                        message);
                            }
                        });
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));

        dialog.show();
    }

    @Click(R.id.mobileBindView)
    void mobileClick() {
        SetMobileActivity_.IntentBuilder_ builder = SetMobileActivity_.intent(this);

        // A user with no mobile gets bind mode; a user with a mobile gets rebind mode. Either way
        // the result comes back through onSetMobileResult.
        if (StringUtils.isEmpty(mMe.getMobile())) {
            builder = builder.modeExtra(SetMobileActivity.M_BIND_MOBILE);
        } else {
            builder = builder.modeExtra(SetMobileActivity.M_REBIND_MOBILE);
        }

        builder.startForResult(Requests.SET_MOBILE);
        startSlideAnimation();
    }

    @Click(R.id.addressView)
    void addressClick() {
        // Both the address list and the password change need a bound mobile. Without one, the user
        // sees a toast and is sent to sign-in.
        if (StringUtils.isEmpty(mMe.getMobile())) {
            ToastUtils.show(this, R.string.must_bind_mobile);
            SignInActivity_.intent(this).start();
            startSlideAnimation();
        }else {
            Intent it = new Intent(ProfileSettingActivity.this, MyAddressListActivity.class);
            startActivity(it);
        }
    }

    @Click(R.id.changePwdView)
    void pwdClick() {
        if (StringUtils.isEmpty(mMe.getMobile())) {
            ToastUtils.show(this, R.string.must_bind_mobile);
            SignInActivity_.intent(this).start();
            startSlideAnimation();
        } else {
            ChangePwdCodeActivity_.intent(this).start();
            startSlideAnimation();
        }
    }

    @Click(R.id.logoutView)
    void logoutClick() {
        new AlertDialog.Builder(this).setTitle(R.string.logout)
                .setMessage(R.string.logout_tip)
                .setPositiveButton(R.string.common_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();

                                startProgressBar(R.string.logging_out);
                                new LogoutCmd().execute(new Cmd.ExecuteResult<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        closeProgressBar();

                                        // 清除登录信息
                                        Config config = ConfigManager.getInstance().load();
                                        // Clears the current login id and turns auto-login off,
                                        // then saves the config before the database is closed.
                                        config.setCurrentLoginId(null);
                                        config.setIsAutoLogin(false);
                                        ConfigManager.getInstance().update(config);

                                        // 关闭数据库
                                        Db.close();

                                        // Stops the lock service, using the application context to
                                        // build the intent.
                                        stopService(new Intent(MyApp.context, LockService.class));

                                        // CLEAR_TOP with exitExtra set to true passes the exit to
                                        // Home. This screen does not call finish itself.
                                        HomeActivity_.intent(ProfileSettingActivity.this)
                                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                .exitExtra(true)
                                                .start();
                                    }

                                    @Override
                                    public void onFailure(String message, Throwable throwable) {
                                        closeProgressBar();

                                        ToastUtils.show(ProfileSettingActivity.this, message);
                                    }
                                });
                            }
                        }).setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }

    @OnActivityResult(Requests.SET_MOBILE)
    void onSetMobileResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            mMe = UserManager.getInstance().loadMe();
            // Only the mobile row is refreshed from the reloaded user.
            mMobileBindView.setValue(mMe.getMobile());
        }
    }

    // UI

    void showMe() {
        mNickView.setValue(mMe.getNickname());
        // A stored birthday of 0 is shown as empty. Any other value is formatted with slashes.
        if (mMe.getBirthday().equals(0L)) {
            mBirthDayView.setValue(null);
        } else {
            mBirthDayView.setValue(TimeUtils.getTime(mMe.getBirthday(),
                    TimeUtils.DATE_FORMAT_WITH_SLASH));
        }
        mMobileView.setValue(mMe.getMobile());
        // Uses the same gender-to-label mapping as the gender dialog's success path; any other
        // value leaves the row empty.
        if (mMe.getGender().equals(User.GENDER_FEMALE)) {
            mGenderView.setValue(getString(R.string.female));
        } else if (mMe.getGender().equals(User.GENDER_MALE)) {
            mGenderView.setValue(getString(R.string.male));
        } else {
            mGenderView.setValue(null);
        }
    }
}
