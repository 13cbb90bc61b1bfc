/*
 * Resets a password in two steps: sending a verification code to the entered mobile number, then
 * submitting number, code and new password. After a code is sent, mCountDownRunnable ticks once a
 * second on the main-thread handler, showing the seconds left and blocking resends through
 * mDenyResendCode until it runs out. The three @InstanceState strings hold the inputs captured at
 * the last button press and are written back into the fields on restore. A successful reset
 * returns RESULT_OK to the caller.
 */
package com.caltenex.huihua.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.ResetPwdCmd;
import com.caltenex.huihua.cmd.SendResetPwdCodeCmd;
import com.caltenex.huihua.utils.SoftInputUtils;
import com.caltenex.huihua.utils.StringUtils;
import com.caltenex.huihua.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_forgot_pwd)
public class ForgotPwdActivity extends BaseActivity {

    @ViewById(R.id.mobileEt)
    EditText mMobileEt;

    @ViewById(R.id.codeEt)
    EditText mCodeEt;

    @ViewById(R.id.newPasswordEt)
    EditText mNewPasswordEt;

    @ViewById(R.id.sendCodeIv)
    ImageView mSendCodeIv;

    @ViewById(R.id.sendCodeTipTv)
    TextView mSendCodeTipTv;

    @InstanceState
    String mobileState;
    @InstanceState
    String validationCodeState;
    @InstanceState
    String newPasswordState;

    /**
     * Seconds shown before a resend is allowed; set to 59 on each reset and lowered by one per
     * tick.
     */
    int mTimeLeft = 59;
    /**
     * Created with the activity on the main thread, so runnables posted to it may touch views.
     */
    Handler mHandler = new Handler();

    @AfterViews
    void init() {
        setTitle(R.string.forgot_pwd_title, true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after the views' own state restore and overwrites it with the captured strings; a
        // string never captured is null and leaves its field empty.
        mMobileEt.setText(mobileState);
        mCodeEt.setText(validationCodeState);
        mNewPasswordEt.setText(newPasswordState);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick before teardown so the countdown never touches the views of a
        // destroyed activity.
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroy();
    }

    @Click(R.id.sendCodeIv)
    void sendCodeIvClick() {
        // While blocked, the toast reports the current mTimeLeft instead of sending again.
        if (mDenyResendCode) {
            ToastUtils.show(this,String.format(getString(R.string.wait_second_to_resend_code), mTimeLeft));
        } else {
            mobileState = mMobileEt.getText().toString();
            if (StringUtils.isBlank(mobileState)) {
                ToastUtils.show(this, R.string.hint_input_mobile);
                mMobileEt.requestFocus();
            } else {
                startProgressBar(R.string.common_sending);
                // Only success starts the countdown; after a failure the send image stays usable
                // at once.
                new SendResetPwdCodeCmd(mobileState).execute(new Cmd.ExecuteResult<String>() {
                    @Override
                    public void onFailure(String message, Throwable throwable) {
                        closeProgressBar();
                        ToastUtils.show(ForgotPwdActivity.this, R.string.common_send_fail);
                    }

                    @Override
                    public void onSuccess(String s) {
                        ToastUtils.show(ForgotPwdActivity.this, R.string.common_sent);
                        closeProgressBar();
                        beginCountDown();
                    }
                });
            }
        }
    }

    @Click(R.id.completeBt)
    void completeBtClick() {
        if (validateInput()) {
            startProgressBar(R.string.wait_for_moment);
            // Uses the strings validateInput just captured, so the command gets exactly what was
            // checked.
            new ResetPwdCmd(mobileState, newPasswordState, validationCodeState).execute(
                    new Cmd.ExecuteResult<Void>() {
                        @Override
                        public void onFailure(String message, Throwable throwable) {
                            closeProgressBar();
                            ToastUtils.show(ForgotPwdActivity.this, message);
                        }

                        @Override
                        public void onSuccess(Void aVoid) {
                            if (isKeyboardVisible) {
                                SoftInputUtils.hide(ForgotPwdActivity.this);
                            }
                            // Tells the caller the reset succeeded before the screen closes.
                            setResult(RESULT_OK);
                            finishWithAnimation();
                        }
                    }
            );
        }
    }

    /**
     * Captures all three fields first, then reports only the first empty one in the order mobile,
     * code, new password; returns true only when none is empty.
     */
    private boolean validateInput() {
        mobileState = mMobileEt.getText().toString();
        validationCodeState = mCodeEt.getText().toString();
        newPasswordState = mNewPasswordEt.getText().toString();

        boolean flag = false;
        if (StringUtils.isEmpty(mobileState)) {
            ToastUtils.show(this, R.string.hint_input_mobile);
        } else if (StringUtils.isEmpty(validationCodeState)) {
            ToastUtils.show(this, R.string.hint_input_validation_code);
        } else if (StringUtils.isEmpty(newPasswordState)) {
            ToastUtils.show(this, R.string.hint_input_new_pwd);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Shows the tip text in place of the send image and sets the starting count, which the first
     * tick one second later lowers.
     */
    private void resetCountDownTime() {
        mSendCodeTipTv.setVisibility(View.VISIBLE);
        mSendCodeIv.setVisibility(View.GONE);
        mSendCodeTipTv.setText(null);
        mTimeLeft = 59;
        mSendCodeTipTv.setText(getString(R.string.common_resend_code, mTimeLeft));
        mDenyResendCode = true;
    }

    private void beginCountDown() {
        // Removing a pending tick first keeps a repeated send from running two countdowns at once.
        mHandler.removeCallbacks(mCountDownRunnable);
        resetCountDownTime();
        mHandler.postDelayed(mCountDownRunnable, 1000);
    }

    Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Timing: the reset shows 59, ticks show 58 down to 0, and the sixtieth tick drops the
            // count to -1, which swaps the image back and lifts the block about 60 seconds after
            // the code was sent.
            mTimeLeft--;
            if (mTimeLeft < 0) {
                mSendCodeTipTv.setVisibility(View.GONE);
                mSendCodeIv.setVisibility(View.VISIBLE);
                mSendCodeTipTv.setText(null);
                mDenyResendCode = false;
            } else {
                mDenyResendCode = true;
                mSendCodeTipTv.setVisibility(View.VISIBLE);
                mSendCodeIv.setVisibility(View.GONE);
                mSendCodeTipTv.setText(getString(R.string.common_resend_code, mTimeLeft));
                mHandler.postDelayed(mCountDownRunnable, 1000);
            }
        }
    };

    /**
     * False until the first countdown starts, so the first tap always sends.
     */
    boolean mDenyResendCode;
}
