/*
 * Takes an invitation code in one of two modes chosen by modeExtra. M_SET_INVITATION_CODE returns
 * RESULT_OK to its caller when done. M_REGISTER goes on to the new-user task screen, clearing the
 * activities above it. If the signed-in user already has a from-code, init skips the form and
 * takes the same exit at once. A successful bind marks the locally stored invitation-code new-user
 * task as completed. In register mode, finishing is refused with a hint toast, so the screen can
 * only be left by submitting.
 */
package com.caltenex.huihua.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.bll.TaskManager;
import com.caltenex.huihua.bll.UserManager;
import com.caltenex.huihua.cmd.BindIncodeCmd;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.entity.Task;
import com.caltenex.huihua.entity.User;
import com.caltenex.huihua.utils.MoneyHelper;
import com.caltenex.huihua.utils.SoftInputUtils;
import com.caltenex.huihua.utils.StringUtils;
import com.caltenex.huihua.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_input_invitation_code)
public class BindIncodeActivity extends BaseActivity {
    /**
     * Values for modeExtra; when the extra is absent the field keeps 0, which means set-code mode.
     */
    public static final int M_SET_INVITATION_CODE = 0;
    public static final int M_REGISTER = 1;

    @ViewById(R.id.priceTv)
    TextView mPriceTv;

    @ViewById(R.id.codeEt)
    EditText mCodeEt;

    @Extra
    int modeExtra;
    @Extra
    String mobileExtra;
    @Extra
    String passwordExtra;

    @AfterViews
    void init() {
        User me = UserManager.getInstance().loadMe();
        // A user who already has a from-code has nothing to enter, so the mode's normal exit is
        // taken straight away.
        if (!StringUtils.isEmpty(me.getFromCode())) {
            if (modeExtra == M_SET_INVITATION_CODE) {
                setResult(RESULT_OK);
                finishWithAnimation();
            } else {
                NewUserTaskActivity_.intent(this).loginExtra(true)
                        .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
            }
        } else {
            setTitle(R.string.input_invitation_code_title, true);
            Task task = TaskManager.getInstance().loadNewUserTask(Task.TP_INPUT_INVITATION_CODE);
            if (task != null) {
                // The tip shows the task's reward: its price as a long, formatted by MoneyHelper.
                mPriceTv.setText(String.format(getString(R.string.input_validation_code_tip), MoneyHelper.getMoneyString(task.getPrice().longValue())));
            }
        }
    }

    @Click(R.id.completeBt)
    void completeBtClick() {
        // An empty code is rejected only in set-code mode; in register mode it passes through to
        // the last branch, which skips binding.
        if (modeExtra == M_SET_INVITATION_CODE && StringUtils.isEmpty(mCodeEt.getText().toString())) {
            ToastUtils.show(this, R.string.hint_input_invitation_code);
        }else {
            String  code  =  mCodeEt.getText().toString();
            User me = UserManager.getInstance().loadMe();
            // The user's own invite code and own mobile number are both refused locally, before
            // any request is sent.
            if (code.equals(me.getInCode())){
                ToastUtils.show(this,R.string.invite_code_need_not_me);
            }else if (!StringUtils.isEmpty(me.getMobile())&&me.getMobile().equals(code)){
                ToastUtils.show(this,R.string.mobile_need_not_me);
            }else if (!StringUtils.isEmpty(code)){
                startProgressBar(R.string.wait_for_moment);
                // The progress bar is closed on both paths, so the screen never stays blocked
                // after the reply.
                new BindIncodeCmd(mCodeEt.getText().toString()).execute(new Cmd.ExecuteResult<String>() {
                    @Override
                    public void onFailure(String errorMsg, Throwable failureException) {
                        closeProgressBar();
                        ToastUtils.show(BindIncodeActivity.this, errorMsg);
                    }

                    @Override
                    public void onSuccess(String s) {
                        closeProgressBar();
                        if (isKeyboardVisible) {
                            SoftInputUtils.hide(BindIncodeActivity.this);
                        }
                        TaskManager taskService = TaskManager.getInstance();
                        // Only the local copy is updated; if no such task is stored, this step is
                        // skipped and the mode exit still runs.
                        Task task = taskService.loadNewUserTask(Task.TP_INPUT_INVITATION_CODE);
                        if (task != null) {
                            task.setCompleted(true);
                            taskService.update(task);
                        }
                        if (modeExtra == M_SET_INVITATION_CODE) {
                            setResult(RESULT_OK);
                            finishWithAnimation();
                        } else {
                            NewUserTaskActivity_.intent(BindIncodeActivity.this).loginExtra(true)
                                    .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
                        }
                    }
                });
            }else {
                // An empty code in register mode: binding is skipped and registration goes on to
                // the task screen.
                NewUserTaskActivity_.intent(this).loginExtra(true)
                        .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
            }
        }
    }

    @Override
    public void finishActivity(boolean autoHideSoftInput) {
        // In register mode both back and finish end here with the hint, so the user cannot leave
        // without submitting.
        if (modeExtra == M_SET_INVITATION_CODE) {
            super.finishActivity(autoHideSoftInput);
        } else {
            ToastUtils.show(this, R.string.hint_input_invitation_code);
        }
    }
}
