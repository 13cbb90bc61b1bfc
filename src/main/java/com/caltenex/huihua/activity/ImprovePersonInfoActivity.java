/*
 * Collects a nickname, gender and birthday, then sends all three in one UpdateProfileCmd. Each
 * value lives in an @InstanceState field so it survives recreation, and init redraws the three
 * rows from those fields. The nickname is edited in InfoEditActivity with notUpdateServerExtra
 * set, the gender comes from a list dialog and the birthday from a DatePickerDialog. The server is
 * called only from completeBtClick. On success it marks the new-user "improve personal info" task
 * completed, returns RESULT_OK and finishes.
 */
package com.caltenex.huihua.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.bll.TaskManager;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.UpdateProfileCmd;
import com.caltenex.huihua.constants.Extras;
import com.caltenex.huihua.constants.Requests;
import com.caltenex.huihua.entity.Task;
import com.caltenex.huihua.entity.User;
import com.caltenex.huihua.utils.StringUtils;
import com.caltenex.huihua.utils.TimeUtils;
import com.caltenex.huihua.utils.ToastUtils;
import com.caltenex.huihua.widget.combination.ActionKeyValueItemView;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_improve_person_info)
public class ImprovePersonInfoActivity extends BaseActivity {

    @ViewById(R.id.nickNameView)
    ActionKeyValueItemView mNickNameView;

    @ViewById(R.id.genderView)
    ActionKeyValueItemView mGenderView;

    @ViewById(R.id.birthdayView)
    ActionKeyValueItemView mBirthdayView;

    @InstanceState
    String nickNameState;

    /**
     * 0 means not chosen. The dialog stores list position + 1, so the rows show male or female
     * only when these values equal User.GENDER_MALE and User.GENDER_FEMALE.
     */
    @InstanceState
    int genderState;

    /**
     * Birthday in milliseconds; 0 means not chosen. init, birthdayViewClick and completeBtClick
     * all test for 0.
     */
    @InstanceState
    long timeValueState;

    @AfterViews
    void init() {
        setTitle(R.string.improve_person_info_title, true);
        // time
        if (timeValueState != 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(timeValueState);
            // Calendar.MONTH is zero-based, hence the +1: month index 2 shows as 3. Numbers are
            // not zero-padded, so the text matches what onDateSet writes.
            mBirthdayView.setValue(String.format("%s/%s/%s", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH)));
        }
        // gender
        if (genderState != 0) {
            if (genderState == User.GENDER_MALE) {
                mGenderView.setValue(getString(R.string.male));
            } else if (genderState == User.GENDER_FEMALE) {
                mGenderView.setValue(getString(R.string.female));
            }
        }
        // nickname
        if (!StringUtils.isEmpty(nickNameState)) {
            mNickNameView.setValue(nickNameState);
        }
    }

    /**
     * 更改昵称结果
     */
    @OnActivityResult(Requests.INFO_EDIT_REQUEST)
    void onEditNickResult(int resultCode, Intent data) {
        // INFO_EDIT_REQUEST must match startForResult in nickNameViewClick. data is read only on
        // RESULT_OK, and InfoEditActivity always supplies an Intent with that result.
        if (resultCode == RESULT_OK) {
            // Stored in state before the row is updated, so completeBtClick and any recreation see
            // the new nickname.
            nickNameState = data.getStringExtra(Extras.INFO_RESULT);
            mNickNameView.setValue(nickNameState);
        }
    }

    /**
     * 点击的是昵称
     */
    @Click(R.id.nickNameView)
    void nickNameViewClick() {
        // banEmptyExtra rejects blank input, and notUpdateServerExtra makes InfoEditActivity
        // return the value without contacting the server. The original value is passed only when
        // non-empty, so InfoEditActivity sees it as null otherwise.
        InfoEditActivity_.IntentBuilder_ builder = InfoEditActivity_.intent(this)
                .infoEditTypeExtra(InfoEditActivity.TYPE_EDIT_NICK)
                .notUpdateServerExtra(true).banEmptyExtra(true); // 不立即更新服务器
        if (!StringUtils.isEmpty(nickNameState)) {
            builder.originValueExtra(nickNameState);
        }
        builder.startForResult(Requests.INFO_EDIT_REQUEST);
        // Pairs with endUpDownAnimation in InfoEditActivity.finishWithAnimation.
        startUpDownAnimation();
    }

    /**
     * 点击的是性别
     */
    @Click(R.id.genderView)
    void genderViewClick() {
        new AlertDialog.Builder(this).setItems(getResources().getStringArray(R.array.genders),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shifting by one keeps 0 free as the "not chosen" marker: position 0
                        // gives 1 and position 1 gives 2.
                        genderState = which + 1;
                        switch (which) {
                            case 0:
                                mGenderView.setValue(getString(R.string.male));
                                break;
                            case 1:
                                mGenderView.setValue(getString(R.string.female));
                                break;
                        }
                    }
                }).create().show();
    }

    /**
     * 点击的是日期
     */
    @Click(R.id.birthdayView)
    void birthdayViewClick() {
        long originValue;
        // With no birthday chosen yet, the picker opens at the current time. Otherwise it reopens
        // at the stored date.
        if (timeValueState == 0) {
            originValue = TimeUtils.getCurrentTimeInLong();
        } else {
            originValue = timeValueState;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(originValue);
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based: it is shown +1, but passed unchanged to
                        // TimeUtils.getTimeInLong.
                        mBirthdayView.setValue(String.format("%s/%s/%s", year, monthOfYear + 1, dayOfMonth));
                        timeValueState = TimeUtils.getTimeInLong(year, monthOfYear, dayOfMonth, 0, 0, 0);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * 表示资料的完成
     */
    @Click(R.id.completeBt)
    void completeBtClick() {
        // Checks run in the order nickname, gender, birthday, and only the first missing item is
        // reported.
        if (StringUtils.isEmpty(nickNameState)) { // 提醒用户输入完整信息
            ToastUtils.show(this, R.string.need_input_nick);
        } else if (genderState == 0) {
            ToastUtils.show(this, R.string.need_input_gender);
        } else if (timeValueState == 0) {
            ToastUtils.show(this, R.string.need_input_birthday);
        } else {
            if (!StringUtils.isEmpty(nickNameState) && genderState != -1 && timeValueState != 0) { // 更新服务器
                // The progress bar stays up until one of the two callbacks closes it.
                startProgressBar(R.string.wait_for_moment);
                UpdateProfileCmd cmd = new UpdateProfileCmd();
                cmd.setNickname(nickNameState);
                cmd.setGender(genderState);
                cmd.setBirthday(timeValueState);
                cmd.execute(new Cmd.ExecuteResult<User>() {

                    @Override
                    public void onFailure(String failedMessage, Throwable e) {
                        closeProgressBar();
                        ToastUtils.show(ImprovePersonInfoActivity.this, failedMessage);
                    }

                    @Override
                    public void onSuccess(User u) {
                        closeProgressBar();
                        TaskManager taskService = TaskManager.getInstance();
                        // loadNewUserTask may return null, in which case no task is updated and
                        // the flow still finishes.
                        Task task = taskService.loadNewUserTask(Task.TP_IMPROVE_PERSONAL_INFO);
                        if (task != null) {
                            task.setCompleted(true);
                            taskService.update(task);
                        }
                        // Tells the caller the profile was saved. On failure the screen stays open
                        // with its values kept.
                        setResult(RESULT_OK);
                        finishWithAnimation();
                    }
                });
            }
        }
    }
}
