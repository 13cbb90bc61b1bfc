/*
 * Changes the password. On the complete button, validateInput copies the three fields into
 * instance-state strings and checks them, toasting the first problem it finds; only then is
 * ChangePwdCmd sent with the old and new passwords. On success the keyboard is hidden if it is
 * showing and the screen closes. On failure the error message is shown and the user stays on the
 * form.
 */
package com.caltenex.huihua.activity;

import android.widget.EditText;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.cmd.ChangePwdCmd;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.utils.SoftInputUtils;
import com.caltenex.huihua.utils.StringUtils;
import com.caltenex.huihua.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_change_pwd)
public class ChangePwdActivity extends BaseActivity {
    @ViewById(R.id.oldPwdEt)
    EditText mOldPwdEt;
    @ViewById(R.id.newPwdEt)
    EditText mNewPwdEt;
    @ViewById(R.id.confirmPwdEt)
    EditText mConfirmPwdEt;

    /**
     * These values survive recreation, but they are filled only when validateInput runs.
     */
    @InstanceState
    String oldPwdState;
    @InstanceState
    String newPwdState;
    @InstanceState
    String confirmNewPwdState;

    @AfterViews
    void init() {
        setTitle(R.string.modify_pwd, true);
    }

    @Click(R.id.completeBt)
    void completeBtClick() {
        if (validateInput()) {
            startProgressBar(R.string.wait_for_moment);
            // The confirm value is not sent; it only serves the local match check.
            new ChangePwdCmd(oldPwdState, newPwdState).execute(new Cmd.ExecuteResult<Void>() {
                @Override
                public void onFailure(String errorMsg, Throwable failureException) {
                    closeProgressBar();
                    ToastUtils.show(ChangePwdActivity.this, errorMsg);
                }

                @Override
                public void onSuccess(Void aVoid) {
                    closeProgressBar();
                    if (isKeyboardVisible) {
                        SoftInputUtils.hide(ChangePwdActivity.this);
                    }
                    finishWithAnimation();
                }
            });
        }
    }

    /**
     * The checks run in a fixed order and only the first failure is reported: empty old, empty
     * new, empty confirm, new shorter than 6, then mismatch. For example, new "abc" with confirm
     * "abd" reports the length rule, not the mismatch.
     */
    private boolean validateInput() {
        boolean result = false;
        oldPwdState = mOldPwdEt.getText().toString();
        newPwdState = mNewPwdEt.getText().toString();
        confirmNewPwdState = mConfirmPwdEt.getText().toString();
        if (StringUtils.isEmpty(oldPwdState)) {
            ToastUtils.show(this, mOldPwdEt.getHint());
        } else if (StringUtils.isEmpty(newPwdState)) {
            ToastUtils.show(this, mNewPwdEt.getHint());
        } else if (StringUtils.isEmpty(confirmNewPwdState)) {
            ToastUtils.show(this, mConfirmPwdEt.getHint());
        } else if (newPwdState.length() < 6) {
            ToastUtils.show(this, R.string.password_min_length_tip);
        } else if (!newPwdState.equals(confirmNewPwdState)) {
            ToastUtils.show(this, R.string.two_passwords_do_not_match);
        } else {
            result = true;
        }
        return result;
    }
}
