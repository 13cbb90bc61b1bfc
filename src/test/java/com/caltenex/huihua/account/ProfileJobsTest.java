/*
 * Each test starts on Profile with a mobile bound through AppHost.profileWithMobile, using its own
 * device id and mobile so accounts never collide on the shared server. Helpers type into fields,
 * confirm log out, sign in, and ask the server for the signed-in user through FetchMeCmd, so tests
 * check both the screens and what the server stored.
 */
package com.caltenex.huihua.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.caltenex.huihua.AppHost;
import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.HomeActivity_;
import com.caltenex.huihua.activity.SignInActivity_;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.FetchMeCmd;
import com.caltenex.huihua.entity.Config;
import com.caltenex.huihua.entity.User;
import com.caltenex.huihua.services.LockService;
import com.caltenex.huihua.utils.TimeUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9 jobs 10 to 13: profile settings, change mobile, change password, log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * The text is set directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The server's view of the signed-in user, or its failure text. */
    private static Object me() {
        // Holds the User on success or the failure text; it stays null until a callback runs,
        // which waitFor runs the main looper for, up to 10 s.
        Object[] me = new Object[1];
        new FetchMeCmd().execute(new Cmd.ExecuteResult<User>() {
            @Override
            public void onSuccess(User u) {
                me[0] = u;
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                me[0] = message;
            }
        });
        AppHost.waitFor(() -> me[0] != null);
        return me[0];
    }

    private static Activity logout(Activity profile) {
        AppHost.click(profile, R.id.logoutView);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return AppHost.follow(profile);
    }

    /**
     * Returns the screen follow lands on: Home on success, or the same sign-in screen, with a
     * toast, on failure.
     */
    private static Activity signIn(Activity signIn, String mobile, String password) {
        type(signIn, R.id.mobileEt, mobile);
        type(signIn, R.id.pwdEt, password);
        return AppHost.click(signIn, R.id.loginBt);
    }

    @Test
    public void profileShowsAndChangesNicknameGenderBirthday() {
        Activity profile = AppHost.profileWithMobile("pro-set", "13900000010");
        Activity edit = AppHost.click(profile, R.id.nickSettingView);
        type(edit, R.id.infoEt, "阿花");
        shadowOf(edit).clickMenuItem(R.id.complete);
        AppHost.waitFor(edit::isFinishing);
        AppHost.result(profile, edit);
        AppHost.click(profile, R.id.genderSettingView);
        // Item 1 is the one shown and stored as female.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        AppHost.click(profile, R.id.birthDaySettingView);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker date = picker.getDatePicker();
        // With no birthday set the picker opens at 1 January 1990, month 0 being January.
        assertEquals(Arrays.asList(1990, 0, 1), Arrays.asList(date.getYear(), date.getMonth(), date.getDayOfMonth()));
        // Month 5 is June, so Profile then shows 1995/06/20, with leading zeros.
        picker.updateDate(1995, 5, 20);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppHost.follow(profile);
        assertEquals(Arrays.asList("昵称", "阿花", "性别", "女", "生日", "1995/06/20", "手机号", "13900000010"),
                AppHost.texts(profile.findViewById(android.R.id.content)).subList(0, 8));
        User me = (User) me();
        assertEquals("阿花", me.getNickname());
        assertEquals(Integer.valueOf(User.GENDER_FEMALE), me.getGender());
        // The stored birthday, formatted in the local time zone, must give the same day as the
        // screen.
        assertEquals("1995/06/20", TimeUtils.getTime(me.getBirthday(), TimeUtils.DATE_FORMAT_WITH_SLASH));
    }

    @Test
    public void changeMobileShowsAndSignsIn() {
        Activity profile = AppHost.profileWithMobile("pro-mob", "13900000011");
        Activity rebind = AppHost.click(profile, R.id.mobileBindView);
        type(rebind, R.id.mobileEt, "13900000111");
        AppHost.click(rebind, R.id.sendCodeIv);
        type(rebind, R.id.codeEt, AppHost.server().smsCode("13900000111"));
        // Only the password field is typed here; the confirm field is left empty.
        type(rebind, R.id.pwdEt, "secret");
        AppHost.click(rebind, R.id.completeBt);
        AppHost.waitFor(rebind::isFinishing);
        AppHost.result(profile, rebind);
        assertTrue(AppHost.texts(profile.findViewById(R.id.mobileBindView)).contains("13900000111"));
        // The new mobile signs in with the unchanged password.
        assertTrue(signIn(logout(profile), "13900000111", "secret") instanceof HomeActivity_);
    }

    @Test
    public void changePasswordSignsInWithTheNewOne() {
        Activity profile = AppHost.profileWithMobile("pro-pwd", "13900000012");
        // A password change first verifies the mobile by SMS code, then asks for old and new
        // passwords.
        Activity code = AppHost.click(profile, R.id.changePwdView);
        type(code, R.id.mobileEt, "13900000012");
        AppHost.click(code, R.id.sendCodeBt);
        type(code, R.id.codeEt, AppHost.server().smsCode("13900000012"));
        Activity change = AppHost.click(code, R.id.nextStepBt);
        type(change, R.id.oldPwdEt, "wrong1");
        type(change, R.id.newPwdEt, "secret2");
        type(change, R.id.confirmPwdEt, "secret2");
        AppHost.click(change, R.id.completeBt);
        // A wrong old password keeps the screen open with a toast.
        assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
        type(change, R.id.oldPwdEt, "secret");
        AppHost.click(change, R.id.completeBt);
        // The correct old password finishes the screen.
        assertTrue(change.isFinishing());
        Activity signIn = logout(profile);
        signIn(signIn, "13900000012", "secret");
        // The old password is refused, leaving the same sign-in screen for the next attempt.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(signIn(signIn, "13900000012", "secret2") instanceof HomeActivity_);
    }

    @Test
    public void logOutEndsTheSessionAndOpensSignIn() {
        Activity profile = AppHost.profileWithMobile("pro-out", "13900000013");
        assertTrue(logout(profile) instanceof SignInActivity_);
        // The next start shows the splash while it waits, then opens sign-in.
        Activity splash = AppHost.start(AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName()));
        assertFalse(splash.isFinishing());
        assertTrue(AppHost.follow(splash) instanceof SignInActivity_);
        Config config = ConfigManager.getInstance().load();
        // Log out cleared the stored login id and auto-login.
        assertNull(config.getCurrentLoginId());
        assertFalse(config.isAutoLogin());
        assertEquals(LockService.class.getName(),
                shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
        // With the session over, the server refuses the request and me() returns the failure text.
        assertEquals("请先登录", me());
    }
}
