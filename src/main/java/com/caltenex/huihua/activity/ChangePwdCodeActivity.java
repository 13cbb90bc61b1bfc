/*
 * First step of a password change. The user requests an SMS code for a mobile number, then submits
 * the number together with the code for checking; on success this screen finishes and
 * ChangePwdActivity opens. After a code is sent, the send button is disabled and counts down once
 * per second through a Handler, enabling again once the count passes zero. Field values are kept
 * in instance-state strings and written back into the inputs on restore. The pending tick is
 * removed in onDestroy so it cannot touch views after the screen is gone.
 */
package com.caltenex.huihua.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.cmd.CheckChangePwdCodeCmd;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.SendChangePwdCode;
import com.caltenex.huihua.utils.StringUtils;
import com.caltenex.huihua.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_change_pwd_code)
public class ChangePwdCodeActivity extends BaseActivity {

    @ViewById(R.id.mobileEt)
    EditText mMobileEt;
    @ViewById(R.id.codeEt)
    EditText mCodeEt;
    @ViewById(R.id.sendCodeBt)
    Button mSendCodeBt;

    @InstanceState
    String mobileState;
    @InstanceState
    String codeState;

    /**
     * Seconds left before a resend is allowed. The button shows 59, then 58 down to 0, and enables
     * again on the tick that takes the count to -1, about 60 seconds after sending.
     */
    int mTimeLeft = 59;
    Handler mHandler = new Handler();
    Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            mTimeLeft--;
            if (mTimeLeft < 0) {
                mSendCodeBt.setEnabled(true);
                mSendCodeBt.setText(R.string.sms_validate);
            } else {
                mSendCodeBt.setEnabled(false);
                mSendCodeBt.setText(String.format(getString(R.string.common_resend_code), mTimeLeft));
                // Each tick schedules the next one; ending the loop simply means not posting
                // again.
                mHandler.postDelayed(mCountDownRunnable, 1000L);
            }
        }
    };


    @AfterViews
    void init() {
        setTitle(R.string.change_pwd_code_title, true);
    }

    @Click(R.id.sendCodeBt)
    void sendCodeBtClick() {
        mobileState = mMobileEt.getText().toString();
        if (StringUtils.isBlank(mobileState)) {
            ToastUtils.show(this, mMobileEt.getHint().toString());
            mMobileEt.requestFocus();
        } else {
            startProgressBar(R.string.common_sending);
            new SendChangePwdCode(mobileState).execute(new Cmd.ExecuteResult<Void>() {
                @Override
                public void onFailure(String errorMsg, Throwable failureException) {
                    closeProgressBar();
                    // The error message is ignored here in favour of a fixed send-failed text.
                    ToastUtils.show(ChangePwdCodeActivity.this, R.string.common_send_fail);
                }

                @Override
                public void onSuccess(Void aVoid) {
                    closeProgressBar();
                    // The countdown starts only after a confirmed send, so a failed send leaves
                    // the button usable.
                    beginCountDown();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The state strings hold the values captured at the last send or validate, and they are
        // written back into the fields.
        mMobileEt.setText(mobileState);
        mCodeEt.setText(codeState);
    }

    @Click(R.id.nextStepBt)
    void nextStepBtClick() {
        if (validateInput()) {
            startProgressBar(R.string.wait_for_moment);
            new CheckChangePwdCodeCmd(mobileState, codeState).execute(new Cmd.ExecuteResult<Void>() {
                @Override
                public void onFailure(String errorMsg, Throwable failureException) {
                    closeProgressBar();
                    ToastUtils.show(ChangePwdCodeActivity.this, errorMsg);
                }

                @Override
                public void onSuccess(Void aVoid) {
                    closeProgressBar();
                    // Finishing before starting the next screen takes this step off the back
                    // stack, so going back from the password form does not return here.
                    finish();//关闭自己
                    //打开新页面
                    ChangePwdActivity_.intent(ChangePwdCodeActivity.this).start();
                    startSlideAnimation();
                }
            });
        }

    }

    boolean validateInput() {
        boolean result = false;
        mobileState = mMobileEt.getText().toString();
        codeState = mCodeEt.getText().toString();
        if (StringUtils.isEmpty(mobileState)) {
            ToastUtils.show(this, mMobileEt.getHint());
        } else if (StringUtils.isEmpty(codeState)) {
            ToastUtils.show(this, mCodeEt.getHint());
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Shows the full count straight away, because the first tick only arrives a second later.
     */
    private void resetCountDownTime() {
        mTimeLeft = 59;
        mSendCodeBt.setEnabled(false);
        mSendCodeBt.setText(String.format(getString(R.string.common_resend_code), mTimeLeft));
    }

    private void beginCountDown() {
        // Any pending tick is removed first so that a second countdown never runs alongside an
        // older one.
        mHandler.removeCallbacks(mCountDownRunnable);
        resetCountDownTime();
        mHandler.postDelayed(mCountDownRunnable, 1000L);
    }

}
