/*
 * Collects a mobile number, SMS code and password for one of three modes chosen by modeExtra:
 * bind, register or rebind. The send-code tap sends the code and, only on success, starts a
 * countdown that a Handler re-posts once a second. The complete tap first validates and copies the
 * four inputs into the instance-state strings. Those same strings are then passed to the commands
 * and written back into the fields after recreation. Rebind calls ChangeMobileCmd and finishes.
 * Bind calls RegCmd, marks the bind-mobile task done, stores the mobile on the local user and
 * finishes. Register calls RegCmd, fetches required data in the background, then opens
 * BindIncodeActivity.
 */
package com.caltenex.huihua.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.bll.TaskManager;
import com.caltenex.huihua.bll.UserManager;
import com.caltenex.huihua.cmd.ChangeMobileCmd;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.FetchNecessaryCmd;
import com.caltenex.huihua.cmd.RegCmd;
import com.caltenex.huihua.cmd.SendChangeMobileCodeCmd;
import com.caltenex.huihua.cmd.SendRegCodeCmd;
import com.caltenex.huihua.entity.Task;
import com.caltenex.huihua.entity.User;
import com.caltenex.huihua.utils.MoneyHelper;
import com.caltenex.huihua.utils.SoftInputUtils;
import com.caltenex.huihua.utils.StringUtils;
import com.caltenex.huihua.utils.ToastUtils;
import com.caltenex.huihua.widget.NonFocusingScrollView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

/**
 * 手机号设置（注册，绑定手机号）。
 */
@EActivity(R.layout.activity_set_mobile)
public class SetMobileActivity extends BaseActivity {

    /**
     * 绑定手机号
     */
    public static final int M_BIND_MOBILE = 0;
    /**
     * 注册
     */
    public static final int M_REGISTER = 1;
    /**
     * 重新绑定手机号
     */
    public static final int M_REBIND_MOBILE = 2;


    /**
     * Compared against the three M_ constants above. In init, any value other than M_BIND_MOBILE
     * or M_REGISTER gets the rebind tip, button text and hidden views, but it only gets a title
     * when it equals M_REBIND_MOBILE.
     */
    @Extra
    int modeExtra;

    /**
     * The views below are injected before init runs, so they must not be touched from field
     * initialisers or the constructor.
     */
    @ViewById(R.id.rootContainer)
    NonFocusingScrollView mRootContainer;
    @ViewById(R.id.setMobileTipTv)
    TextView mSetMobileTipTv;
    @ViewById(R.id.mobileEt)
    EditText mMobileEt;
    @ViewById(R.id.codeEt)
    EditText mCodeEt;
    @ViewById(R.id.sendCodeIv)
    ImageView mSendCodeIv;
    @ViewById(R.id.sendCodeTipTv)
    TextView mSendCodeTipTv;
    @ViewById(R.id.pwdEt)
    EditText mPwdEt;
    @ViewById(R.id.confirmPwdEt)
    EditText mConfirmPwdEt;
    @ViewById(R.id.completeBt)
    Button mCompleteBt;
    /**
     * mTipIv and mConfirmPwdContainer are hidden in rebind mode. validateInput matches this by
     * skipping every confirm-password check in that mode.
     */
    @ViewById(R.id.tipIv)
    ImageView mTipIv;
    @ViewById(R.id.confirmPwdContainer)
    LinearLayout mConfirmPwdContainer;

    /**
     * 验证码发送倒计时
     */
    int mTimeLeft = 59;

    /**
     * 标记是否禁止发送验证码
     */
    boolean mDenySendCode;

    /**
     * 屏幕UI刷新器
     */
    Handler mHandler = new Handler();
    /**
     * 倒计时任务
     */
    Runnable mCountDownRunnable = new Runnable() {
        // Each tick lowers mTimeLeft by one and either shows the remaining seconds or, once it
        // drops below zero, restores the send icon.
        @Override
        public void run() {
            mTimeLeft--;
            // Traced from beginCountDown: the tip shows 59 at once, 58 after one second, and so on
            // down to 0 after 59 seconds. On the 60th tick mTimeLeft becomes -1, so the text is
            // cleared and the send icon returns.
            if (mTimeLeft < 0) {
                mSendCodeTipTv.setVisibility(View.GONE);
                mSendCodeIv.setVisibility(View.VISIBLE);
                mSendCodeTipTv.setText(null);
                mDenySendCode = false;
            } else {
                mDenySendCode = true;
                mSendCodeTipTv.setVisibility(View.VISIBLE);
                mSendCodeIv.setVisibility(View.GONE);
                mSendCodeTipTv.setText(getString(R.string.common_resend_code, mTimeLeft));
                // The runnable re-posts itself, so the chain continues until mTimeLeft goes
                // negative or onDestroy removes it.
                mHandler.postDelayed(mCountDownRunnable, 1000);
            }
        }
    };

    /**
     * These strings are filled by validateInput, with the mobile also filled by sendCodeIvClick.
     * They are passed straight to the commands and saved across activity recreation.
     */
    @InstanceState
    String mobileState;
    @InstanceState
    String validationCodeState;
    @InstanceState
    String passwordState;
    @InstanceState
    String confirmPasswordState;

    /**
     * Sets the title, tip text and button label from modeExtra. The bind-mobile task price is
     * inserted into the tip with String.format.
     */
    @AfterViews
    void init() {
        // No title is set when modeExtra matches none of the three constants.
        if(modeExtra == M_BIND_MOBILE) { //绑定手机号
            setTitle(R.string.bind_mobile_title, true);
        } else if(modeExtra == M_REGISTER) { //注册
            setTitle(R.string.common_register, true);
        } else if (modeExtra == M_REBIND_MOBILE) { //重新绑定手机号
            setTitle(R.string.rebind_mobile_title, true);
        }

        // The bind-mobile task price fills the tip in bind and register modes; rebind mode does
        // not use it. Without the task the tip shows 0.
        Task task = TaskManager.getInstance().loadNewUserTask(Task.TP_BIND_MOBILE);
        String price = MoneyHelper.getMoneyString(task == null ? 0L : task.getPrice());

        // Register mode labels the button "next step" because a successful registration opens
        // BindIncodeActivity instead of finishing. The other modes finish on success, so they show
        // "complete".
        if(modeExtra == M_BIND_MOBILE) { //绑定手机号
            mSetMobileTipTv.setText(String.format(getString(R.string.bind_mobile_tip), price));
            mCompleteBt.setText(R.string.common_complete);
        } else if(modeExtra == M_REGISTER) { //注册
            mSetMobileTipTv.setText(String.format(getString(R.string.register_tip), price));
            mCompleteBt.setText(R.string.common_next_step);
        } else { //重新绑定手机号
            // Rebind needs no confirm password and earns no task reward, so the reward icon and
            // confirm row are hidden and a fixed tip without a price is shown.
            mTipIv.setVisibility(View.GONE);
            mConfirmPwdContainer.setVisibility(View.GONE);
            mSetMobileTipTv.setText(R.string.rebind_mobile_tip);
            mCompleteBt.setText(R.string.common_complete);
        }

        mConfirmPwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }

    /**
     * Removes any pending countdown tick so the runnable does not update views of a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroy();
    }

    /**
     * Runs after super restores the views, so the captured strings override the views' own
     * restored text. A field that was never captured is null here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMobileEt.setText(mobileState);
        mCodeEt.setText(validationCodeState);
        mPwdEt.setText(passwordState);
        mConfirmPwdEt.setText(confirmPasswordState);
    }

    /**
     * 确认事件
     */
    @Click(R.id.completeBt)
    void completeBtClick() {
        // validateInput also refreshes the state strings that the commands below read, so it must
        // run before any command is built.
        if (validateInput()) {
            startProgressBar(R.string.wait_for_moment);

            //手机号重新绑定
            if(modeExtra == M_REBIND_MOBILE) {
                // Takes the mobile, password and code exactly as captured by validateInput, with
                // no trimming.
                new ChangeMobileCmd(mobileState, passwordState, validationCodeState).execute(new Cmd.ExecuteResult<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        // Hides the soft keyboard before finishing so it does not stay over the
                        // previous screen.
                        if (isKeyboardVisible) {
                            SoftInputUtils.hide(SetMobileActivity.this);
                        }
                        // RESULT_OK tells the calling activity that the number was changed.
                        setResult(RESULT_OK);
                        finishWithAnimation();
                    }

                    @Override
                    public void onFailure(String message, Throwable e) {
                        // The server or command message is shown as-is, and the screen stays open
                        // so the user can retry.
                        closeProgressBar();
                        ToastUtils.show(SetMobileActivity.this, message);
                    }
                });
            } else { //注册或设置(手机号)
            /*
             * 1 注册成功
             * 2 提交手机号绑定任务
             * 3 更新用户手机号
             */
                new RegCmd(mobileState, passwordState, validationCodeState).execute(new Cmd.ExecuteResult<User>() {
                    @Override
                    public void onSuccess(User user) {
                        //如果是绑定手机号
                        if(modeExtra == M_BIND_MOBILE) {
                            // Bind mode finishes here, so the progress bar is closed before the
                            // local updates.
                            closeProgressBar();
                            TaskManager taskService = TaskManager.getInstance();
                            Task task = taskService.loadNewUserTask(Task.TP_BIND_MOBILE);
                            // The bind-mobile new-user task is marked completed in local storage
                            // only if it exists; a missing task is skipped silently.
                            if (task != null) {
                                task.setCompleted(true);
                                taskService.update(task);
                            }

                            // The stored local user is updated with the number the user entered,
                            // not with the User returned by RegCmd.
                            User me = UserManager.getInstance().loadMe();
                            me.setMobile(mobileState);
                            UserManager.getInstance().update(me);

                            setResult(RESULT_OK);
                            if (isKeyboardVisible) {
                                SoftInputUtils.hide(SetMobileActivity.this);
                            }
                            finishWithAnimation();
                        } else {
                            // Register mode needs the required data fetched before the next step.
                            // FetchNecessaryCmd.execute runs synchronously on the AsyncTask's
                            // background thread, and the result is handled back on the UI thread.
                            new AsyncTask<Void, Void, FetchNecessaryCmd.Result>() {
                                @Override
                                protected FetchNecessaryCmd.Result doInBackground(Void... params) {
                                    return new FetchNecessaryCmd().execute();
                                }

                                @Override
                                protected void onPostExecute(FetchNecessaryCmd.Result result) {
                                    closeProgressBar();
                                    // On failure the user gets a generic toast and stays here with
                                    // the inputs intact, so a retry repeats RegCmd.
                                    if (!result.isSuccess()) {
                                        ToastUtils.show(SetMobileActivity.this, R.string.common_fail);
                                    } else {
                                        // This activity is not finished, so back from
                                        // BindIncodeActivity returns here.
                                        BindIncodeActivity_.intent(SetMobileActivity.this).modeExtra(BindIncodeActivity.M_REGISTER).start();
                                        startSlideAnimation();
                                    }
                                }
                            }.execute();
                        }
                    }

                    @Override
                    public void onFailure(String message, Throwable e) {
                        closeProgressBar();
                        ToastUtils.show(SetMobileActivity.this, message);
                    }
                });
            }
        }
    }

    /**
     * Only the mobile is required to request a code; the password fields are not checked at this
     * point.
     */
    @Click(R.id.sendCodeIv)
    void sendCodeIvClick() {
        mobileState = mMobileEt.getText().toString();
        // A blank number gets a toast and focus moves back to the mobile field, and no request or
        // countdown is started.
        if (StringUtils.isBlank(mobileState)) {
            ToastUtils.show(this, R.string.hint_input_mobile);
            mMobileEt.requestFocus();
        } else {
            startProgressBar(R.string.common_sending);
            // Only rebind uses the change-mobile code request; bind and register both request a
            // registration code.
            if(modeExtra == M_REBIND_MOBILE) { //重新绑定手机号
                new SendChangeMobileCodeCmd(mobileState).execute(new Cmd.ExecuteResult<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        closeProgressBar();
                        // The countdown starts only after a successful send, so a failed request
                        // leaves the send icon tappable.
                        beginCountDown();
                    }

                    @Override
                    public void onFailure(String message, Throwable e) {
                        closeProgressBar();
                        // Unlike the complete flow, send failures show a fixed message instead of
                        // the command's message.
                        ToastUtils.show(SetMobileActivity.this, R.string.common_send_fail);
                    }
                });
            } else { //注册
                new SendRegCodeCmd(mobileState).execute(new Cmd.ExecuteResult<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        closeProgressBar();
                        beginCountDown();
                    }

                    @Override
                    public void onFailure(String message, Throwable e) {
                        closeProgressBar();
                        ToastUtils.show(SetMobileActivity.this, R.string.common_send_fail);
                    }
                });
            }
        }
    }

    /**
     * Resets the countdown to 59 and swaps the send icon for the countdown text immediately, so
     * the icon cannot be tapped while the first tick is pending.
     */
    private void resetCountDownTime() {
        mSendCodeTipTv.setVisibility(View.VISIBLE);
        mSendCodeIv.setVisibility(View.GONE);
        mSendCodeTipTv.setText(null);
        mTimeLeft = 59;
        mSendCodeTipTv.setText(getString(R.string.common_resend_code, mTimeLeft));
        mDenySendCode = true;
    }

    /**
     * Pending ticks are removed first. Without that, a second send during a countdown would run
     * two self-posting chains and count down twice per second.
     */
    private void beginCountDown() {
        mHandler.removeCallbacks(mCountDownRunnable);
        resetCountDownTime();
        mHandler.postDelayed(mCountDownRunnable, 1000);
    }

    /**
     * Reads all four fields into the state strings, then applies the checks in order and toasts
     * only the first failure. For example, in bind mode "abc" with a matching confirmation fails
     * the six-character minimum, while in rebind mode the same password passes.
     */
    private boolean validateInput() {
        boolean validate = false;
        mobileState = mMobileEt.getText().toString();
        validationCodeState = mCodeEt.getText().toString();
        passwordState = mPwdEt.getText().toString();
        confirmPasswordState = mConfirmPwdEt.getText().toString();

        if (StringUtils.isEmpty(mobileState)) {
            ToastUtils.show(this, R.string.hint_input_mobile);
        } else if (StringUtils.isEmpty(validationCodeState)) {
            ToastUtils.show(this, R.string.hint_input_validation_code);
        } else if (StringUtils.isEmpty(passwordState)) {
            ToastUtils.show(this, R.string.hint_input_password);
        } else if ((modeExtra != M_REBIND_MOBILE) && (StringUtils.isEmpty(confirmPasswordState))) {
            ToastUtils.show(this, R.string.hint_input_confirm_new_pwd);
        } else if ((modeExtra != M_REBIND_MOBILE) && passwordState.length() < 6) {
            ToastUtils.show(this, R.string.password_min_length_tip);
        } else if (modeExtra != M_REBIND_MOBILE && !passwordState.equals(confirmPasswordState)) {
            ToastUtils.show(this, R.string.two_passwords_do_not_match);
        } else {
            validate = true;
        }

        return validate;
    }
}
