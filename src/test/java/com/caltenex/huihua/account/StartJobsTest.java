/*
 * Checks the three ways a cold start goes, each through AppHost.launch for a device id. A fresh
 * install lands on the intro, gets bound to a new account, receives four tasks and starts
 * LockService. Swiping through the intro then leads to the new-user tasks. A device set up for
 * auto-login goes straight Home; with the server stopped, the splash shows try and fail toasts and
 * finishes. A device bound to a mobile reaches sign-in instead. The server is restarted in finally
 * so later tests still have one.
 */
package com.caltenex.huihua.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.caltenex.huihua.AppHost;
import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.HomeActivity_;
import com.caltenex.huihua.activity.IntroActivity_;
import com.caltenex.huihua.activity.NewUserTaskActivity_;
import com.caltenex.huihua.activity.SignInActivity_;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.bll.TaskManager;
import com.caltenex.huihua.services.LockService;
import com.caltenex.huihua.utils.AppInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 9 jobs 1-3 (job 1 is also issue 8's cold start): the three ways a cold start goes. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void freshInstallBindsFetchesShowsIntroThenNewUserTasks() {
        Activity intro = AppHost.launch("start-fresh");
        assertTrue(intro instanceof IntroActivity_);
        // The login id saved in local config must equal the id the server holds for this device's
        // account.
        String id = ConfigManager.getInstance().load().getCurrentLoginId();
        assertEquals(id, AppHost.account("start-fresh", null, null, new String[1]).get("id").getAsString());
        assertEquals(4, TaskManager.getInstance().loadAll().size());
        assertTrue(AppHost.sServices.contains(LockService.class));

        ViewPager pager = intro.findViewById(R.id.introVp);
        // Each page is dragged left by 60% of the pager's width, then the main looper runs 60
        // frames of 16 ms (960 ms) with computeScroll on each, letting the settle scroll finish
        // before the next drag.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.beginFakeDrag();
            pager.fakeDragBy(-pager.getWidth() * 0.6f);
            pager.endFakeDrag();
            for (int frame = 0; frame < 60; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                pager.computeScroll();
            }
        }
        // Past the last page the intro leads to the new-user tasks, and the stored previous
        // version code is set to the current one.
        assertTrue(AppHost.follow(intro) instanceof NewUserTaskActivity_);
        assertEquals(AppInfoUtils.getCurrentVersionCode(), ConfigManager.getInstance().load().getPrevVersionCode());
    }

    @Test
    public void autoLoginGoesHomeAndAFailedFetchTakesTheDevicePath() {
        // AppHost.home prepares this device as far as Home, so the next launch can log in
        // automatically.
        AppHost.home("start-auto");
        assertTrue(AppHost.launch("start-auto") instanceof HomeActivity_);

        AppHost.server().stop();
        try {
            Activity splash = AppHost.launch("start-auto");
            // showedToast matches any toast shown so far, while getTextOfLatestToast sees only the
            // last: try comes first, then fail.
            assertTrue(ShadowToast.showedToast(splash.getString(R.string.common_try)));
            assertEquals(splash.getString(R.string.common_fail), ShadowToast.getTextOfLatestToast());
            assertTrue(splash.isFinishing());
        } finally {
            AppHost.restartServer();
        }
        // The new server knows no session: the fetch fails and the device is bound anew.
        ShadowToast.reset();
        // Toasts are reset first, so the try check below sees only this launch's toasts.
        assertTrue(AppHost.launch("start-auto") instanceof NewUserTaskActivity_);
        assertTrue(ShadowToast.showedToast(AppHost.app().getString(R.string.common_try)));
    }

    @Test
    public void deviceBoundToAMobileSignsIn() {
        AppHost.account("start-bound", "13900090003", "secret", new String[1]);
        // Past the intro a bound device reaches sign-in, not the new-user tasks.
        Activity signIn = AppHost.newUserTasks("start-bound");
        assertTrue(signIn instanceof SignInActivity_);
        // A device already bound to a mobile is refused registration with the device-bound toast.
        AppHost.click(signIn, R.id.registerBt);
        assertEquals(signIn.getString(R.string.device_is_binded), ShadowToast.getTextOfLatestToast());
    }
}
