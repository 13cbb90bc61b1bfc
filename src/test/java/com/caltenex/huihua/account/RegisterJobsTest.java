/*
 * Drives registration through the real screens on Robolectric. setMobile walks from the new-user
 * tasks through sign-in to the set-mobile screen and fills in the mobile and its SMS code.
 * complete then types both passwords into that open screen and presses complete, so it must come
 * after setMobile. One test checks the form's validation toasts before registering successfully.
 * The other registers, rejects the user's own invite code, binds an inviter's code and checks that
 * the server lists the new mobile as invited.
 */
package com.caltenex.huihua.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltenex.huihua.AppHost;
import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.BindIncodeActivity_;
import com.caltenex.huihua.activity.HomeActivity_;
import com.caltenex.huihua.bll.TaskManager;
import com.caltenex.huihua.bll.UserManager;
import com.caltenex.huihua.entity.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Issue 9 jobs 5 and 6: register from sign-in, then the invitation code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    /** New-user tasks, login, register: the set-mobile screen with the mobile and its SMS code. */
    static Activity setMobile(String deviceId, String mobile) {
        // Each click returns the activity it leads to, so the chain follows the real navigation
        // rather than starting the set-mobile screen directly.
        Activity signIn = AppHost.click(AppHost.newUserTasks(deviceId), R.id.loginBt);
        Activity setMobile = AppHost.click(signIn, R.id.registerBt);
        SignInJobsTest.type(setMobile, R.id.mobileEt, mobile);
        // The send button is clicked before the code is read from the server, so a code has been
        // asked for by the time smsCode is called.
        AppHost.click(setMobile, R.id.sendCodeIv);
        SignInJobsTest.type(setMobile, R.id.codeEt, AppHost.server().smsCode(mobile));
        return setMobile;
    }

    /**
     * Returns whatever the complete click leads to: the next screen on success, while on a
     * validation failure the caller reads the latest toast instead.
     */
    static Activity complete(Activity setMobile, String password, String confirm) {
        SignInJobsTest.type(setMobile, R.id.pwdEt, password);
        SignInJobsTest.type(setMobile, R.id.confirmPwdEt, confirm);
        return AppHost.click(setMobile, R.id.completeBt);
    }

    @Test
    public void registerFromSignInWithItsChecks() {
        Activity setMobile = setMobile("reg-5", "13900090005");
        // Right after sending, the tip under the send button reads the resend string formatted
        // with 59.
        assertEquals(setMobile.getString(R.string.common_resend_code, 59), AppHost.texts(setMobile.findViewById(R.id.sendCodeTipTv)).get(0));
        // "12345" has five characters and trips the minimum-length toast; "123465" has the right
        // length but swaps two digits, so only the match check fails.
        complete(setMobile, "12345", "12345");
        assertEquals(setMobile.getString(R.string.password_min_length_tip), ShadowToast.getTextOfLatestToast());
        complete(setMobile, "123456", "123465");
        assertEquals(setMobile.getString(R.string.two_passwords_do_not_match), ShadowToast.getTextOfLatestToast());
        Activity incode = complete(setMobile, "123456", "123456");
        assertTrue(incode instanceof BindIncodeActivity_);
        // A direct API login with the new mobile and password shows the account exists; after it,
        // the locally stored bind-mobile new-user task reads completed.
        AppHost.api("POST /pub/login", "mobile=13900090005&passwd=123456", new String[1]);
        assertTrue(TaskManager.getInstance().loadNewUserTask(Task.TP_BIND_MOBILE).getCompleted());
        // Skipping with no code: Home, through the new-user tasks.
        assertTrue(AppHost.click(incode, R.id.completeBt) instanceof HomeActivity_);
    }

    @Test
    public void invitationCodeAfterRegistering() {
        // One-slot array that account fills for the inviter and that is passed back later to read
        // that account's invite list.
        String[] inviter = new String[1];
        String code = AppHost.account("reg-6-inviter", null, null, inviter).get("inCode").getAsString();
        Activity setMobile = setMobile("reg-6", "13900090006");
        Activity incode = complete(setMobile, "123456", "123456");

        // The new user's own code, taken from the locally loaded user, must be refused with the
        // not-me toast and must not leave the screen.
        SignInJobsTest.type(incode, R.id.codeEt, UserManager.getInstance().loadMe().getInCode());
        AppHost.click(incode, R.id.completeBt);
        assertEquals(incode.getString(R.string.invite_code_need_not_me), ShadowToast.getTextOfLatestToast());
        SignInJobsTest.type(incode, R.id.codeEt, code);
        Activity home = AppHost.click(incode, R.id.completeBt);
        assertTrue(home instanceof HomeActivity_);
        // Read as the inviter through the slot filled above, the invite list must now contain the
        // new mobile.
        assertTrue(AppHost.api("GET /me/invite/list", null, inviter).contains("13900090006"));

        // The task screen's texts come back in layout order, so the entry right after the
        // invite-code task's label is that task's status, which must read completed.
        List<String> tasks = AppHost.texts(AppHost.click(home, R.id.newUserTaskBtContainer).getWindow().getDecorView());
        assertEquals(home.getString(R.string.common_completed), tasks.get(tasks.indexOf("填写邀请码") + 1));
    }
}
