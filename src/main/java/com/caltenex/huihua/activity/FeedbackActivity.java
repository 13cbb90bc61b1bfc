/*
 * Collects feedback text and sends it with SendOpinionCmd behind a progress bar; on success it
 * hides the keyboard if shown and closes the screen with a confirmation toast, while empty input
 * only shows a prompt.
 */
package com.caltenex.huihua.activity;

import android.widget.EditText;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.SendOpinionCmd;
import com.caltenex.huihua.utils.SoftInputUtils;
import com.caltenex.huihua.utils.StringUtils;
import com.caltenex.huihua.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @ViewById(R.id.feedbackEt)
    EditText mFeedbackEt;

    @AfterViews
    void init() {
        setTitle(R.string.feedback_title, true);
    }

    @Click(R.id.commitBt)
    void commitBtClick() {
        if (StringUtils.isEmpty(mFeedbackEt.getText().toString())) {
            ToastUtils.show(this, R.string.need_feedback);
        } else {
            startProgressBar(R.string.wait_for_moment);
            // Both callbacks close the progress bar; a failure keeps the screen open and shows the
            // server's message so the user can try again.
            new SendOpinionCmd(mFeedbackEt.getText().toString()).execute(new Cmd.ExecuteResult<Void>() {

                @Override
                public void onFailure(String message, Throwable throwable) {
                    closeProgressBar();
                    ToastUtils.show(FeedbackActivity.this, message);
                }

                @Override
                public void onSuccess(Void aVoid) {
                    closeProgressBar();
                    // The keyboard is dismissed before finishing so it goes away together with the
                    // screen.
                    if (isKeyboardVisible) {
                        SoftInputUtils.hide(FeedbackActivity.this);
                    }
                    finishWithAnimation();
                    ToastUtils.show(FeedbackActivity.this, R.string.common_send_success);
                }
            });
        }
    }
}
