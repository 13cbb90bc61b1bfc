package com.caltenex.huihua.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;

import com.caltenex.huihua.AppHost;
import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.BindIncodeActivity_;
import com.caltenex.huihua.activity.SetMobileActivity_;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.bll.TaskManager;
import com.caltenex.huihua.entity.Task;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9 jobs 8 and 9: the new-user tasks list, improving personal info, binding the mobile. */
@RunWith(RobolectricTestRunner.class)
public class NewUserTaskJobsTest {

    @Test
    public void improvePersonalInfoCompletesItsTask() {
        Activity tasks = AppHost.newUserTasks("nut-info");
        ViewGroup list = tasks.findViewById(R.id.newUserTaskContainer);
        // Title and reward alternate, so the rows are children 0, 1 and 2, and texts 1, 3 and 5
        // are their reward or status.
        assertEquals(Arrays.asList("完善个人资料", "+0.5元", "绑定手机号", "+1元", "填写邀请码", "+0.5元"), AppHost.texts(list));
        list.getChildAt(0).performClick();
        Activity info = AppHost.follow(tasks);
        AppHost.click(info, R.id.completeBt);
        // Complete checks nickname, gender and birthday in that order and toasts for the first one
        // missing.
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        Activity edit = AppHost.click(info, R.id.nickNameView);
        ((EditText) edit.findViewById(R.id.infoEt)).setText("小明");
        shadowOf(edit).clickMenuItem(R.id.complete);
        // The edited nickname comes back as an activity result, which result() delivers.
        AppHost.result(info, edit);
        AppHost.click(info, R.id.completeBt);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        AppHost.click(info, R.id.genderView);
        // Item 1 is the one shown below as 女.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        AppHost.click(info, R.id.completeBt);
        assertEquals("请选择生日", ShadowToast.getTextOfLatestToast());
        AppHost.click(info, R.id.birthdayView);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month is zero-based, so 2 is March: the screen then reads 2000/3/5, without leading
        // zeros.
        picker.updateDate(2000, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppHost.follow(info);
        assertEquals(Arrays.asList("昵称", "小明", "性别", "女", "生日", "2000/3/5", "完成"),
                AppHost.texts(info.findViewById(android.R.id.content)));
        AppHost.click(info, R.id.completeBt);
        // Completion waits on the server, so the looper is run until the screen finishes.
        AppHost.waitFor(info::isFinishing);
        AppHost.result(tasks, info);
        // Text 1 was the first task's reward and is now its status.
        assertEquals("已完成", AppHost.texts(list).get(1));
        Notification notice = shadowOf((NotificationManager) tasks.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("您获得了收益", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("收益0.5元", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A 0.5元 reward reads 5000 here and the 1元 one 10000 in the next test, so the balance
        // counts ten thousand per yuan.
        assertEquals(5000, AppHost.server().balance(ConfigManager.getInstance().load().getCurrentLoginId()));
    }

    @Test
    public void bindMobileCompletesItsTask() {
        Activity tasks = AppHost.newUserTasks("nut-bind");
        ViewGroup list = tasks.findViewById(R.id.newUserTaskContainer);
        list.getChildAt(1).performClick();
        // bindMobile types the mobile, SMS code and password on the screen that opened, then
        // returns its result to the task list.
        AppHost.bindMobile(tasks, AppHost.follow(tasks), "13900000009");
        assertEquals("已完成", AppHost.texts(list).get(3));
        // Once this task is done, the action area offers only going to Home.
        assertEquals(Arrays.asList("进入首页"), AppHost.texts(tasks.findViewById(R.id.actionContainer)));
        assertEquals(10000, AppHost.server().balance("13900000009"));
    }

    @Test
    public void taskScreensOpenWithoutTheirStoredTask() {
        Activity tasks = AppHost.newUserTasks("nut-gone");
        ViewGroup list = tasks.findViewById(R.id.newUserTaskContainer);
        // Both stored tasks are deleted first, so the two screens must open without one.
        TaskManager.getInstance().delete(TaskManager.getInstance().loadNewUserTask(Task.TP_BIND_MOBILE));
        TaskManager.getInstance().delete(TaskManager.getInstance().loadNewUserTask(Task.TP_INPUT_INVITATION_CODE));
        list.getChildAt(1).performClick();
        Activity bind = AppHost.follow(tasks);
        assertEquals(SetMobileActivity_.class, bind.getClass());
        // Closing it lets the next row be clicked from the task list.
        bind.finish();
        list.getChildAt(2).performClick();
        assertEquals(BindIncodeActivity_.class, AppHost.follow(tasks).getClass());
    }
}
