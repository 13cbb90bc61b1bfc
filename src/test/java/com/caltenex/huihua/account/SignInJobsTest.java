/*
 * Covers sign-in and password reset against the test server. type sets an EditText's text
 * directly. login types a mobile and password, presses login and returns the latest toast, so each
 * mistake is checked by its message. Each test first creates an account with a known mobile and
 * password for a device id, then opens sign-in for that device.
 */
package com.caltenex.huihua.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.caltenex.huihua.AppHost;
import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.HomeActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 9 jobs 4 and 7: sign in, forgot password; the account is the stand-in's, on this device. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * The cast throws if id is not an EditText on this activity's layout.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest toast overall, so a click that raises no toast would return an earlier
     * one; each failed attempt here shows its own.
     */
    static String login(Activity signIn, String mobile, String password) {
        type(signIn, R.id.mobileEt, mobile);
        type(signIn, R.id.pwdEt, password);
        AppHost.click(signIn, R.id.loginBt);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signInWithItsMistakeChecks() {
        AppHost.account("sign-in", "13900090004", "secret", new String[1]);
        Activity signIn = AppHost.newUserTasks("sign-in");
        // Empty mobile is reported first, then empty password; a wrong password reaches the server
        // and comes back with its error text.
        assertEquals(signIn.getString(R.string.hint_input_mobile), login(signIn, "", "secret"));
        assertEquals(signIn.getString(R.string.hint_input_password), login(signIn, "13900090004", ""));
        assertEquals("手机号或密码错误", login(signIn, "13900090004", "wrong1"));
        // Only the password is retyped: the mobile field still holds the value from the last login
        // call.
        type(signIn, R.id.pwdEt, "secret");
        assertTrue(AppHost.click(signIn, R.id.loginBt) instanceof HomeActivity_);
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        AppHost.account("sign-forgot", "13900090007", "secret", new String[1]);
        Activity signIn = AppHost.newUserTasks("sign-forgot");
        Activity forgot = AppHost.click(signIn, R.id.forgotPwdTv);
        type(forgot, R.id.mobileEt, "13900090007");
        AppHost.click(forgot, R.id.sendCodeIv);
        // The sent toast confirms the code request before the code is read from the server.
        assertEquals(forgot.getString(R.string.common_sent), ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.codeEt, AppHost.server().smsCode("13900090007"));
        type(forgot, R.id.newPasswordEt, "fresh1");
        AppHost.click(forgot, R.id.completeBt);
        // Completing the reset finishes the forgot screen; the sign-in activity opened earlier
        // stays in use below.
        assertTrue(forgot.isFinishing());

        // After the reset the old password is refused with the same error text, and the new one
        // reaches Home.
        assertEquals("手机号或密码错误", login(signIn, "13900090007", "secret"));
        type(signIn, R.id.pwdEt, "fresh1");
        assertTrue(AppHost.click(signIn, R.id.loginBt) instanceof HomeActivity_);
    }
}
