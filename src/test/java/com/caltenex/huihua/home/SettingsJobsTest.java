/*
 * Drives the More tab through AppHost. Each test opens the tab, clicks a row, and gets back the
 * activity that the click opened, then checks that screen against AppHost's test server: stored
 * opinions, base URL and served pages. AppHost.follow and AppHost.waitFor let queued work finish,
 * so assertions that depend on a click's effect come after those calls. The lock-settings test
 * also relaunches the app as a new process and expects the toggled switches and the wallpaper
 * picks to come back. The static helpers read the two switches and find which wallpaper cells show
 * the check icon.
 */
package com.caltenex.huihua.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;

import com.caltenex.huihua.AppHost;
import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.AboutActivity_;
import com.caltenex.huihua.activity.FeedbackActivity_;
import com.caltenex.huihua.activity.LockSettingActivity_;
import com.caltenex.huihua.activity.NotificationActivity_;
import com.caltenex.huihua.activity.ProfileSettingActivity_;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.widget.combination.KeySwitchItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** Issue 10 jobs 7 to 11: the More tab's rows and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Test
    public void moreTabRowsOpenTheirScreens() {
        Activity home = AppHost.moreTab("more-rows");
        // rows and screens are parallel arrays: clicking rows[i] must open screens[i], so a
        // reorder in one must be made in the other.
        int[] rows = {R.id.lockSettingView, R.id.profileSettingView, R.id.feedbackView, R.id.notificationView, R.id.aboutView};
        Class<?>[] screens = {LockSettingActivity_.class, ProfileSettingActivity_.class, FeedbackActivity_.class,
                NotificationActivity_.class, AboutActivity_.class};
        for (int i = 0; i < rows.length; i++) {
            Activity screen = AppHost.click(home, rows[i]);
            assertEquals(screens[i], screen.getClass());
            // Each screen is finished before the next row is clicked, so every click is made on
            // the home tab with no earlier screen left open.
            screen.finish();
        }
    }

    @Test
    public void lockSettingsAndWallpapers() {
        Activity lock = AppHost.click(AppHost.moreTab("lock-set"), R.id.lockSettingView);
        // A fresh user starts with both switches on. Each switch is clicked exactly once below,
        // which is why the relaunch expects false, false.
        assertEquals(Arrays.asList(true, true), switches(lock));
        switchOf(lock, R.id.lockScreenView).performClick();
        // Lets the work queued by the toggle run before the next switch is touched.
        AppHost.follow(lock);
        switchOf(lock, R.id.messageNotifyView).performClick();
        AppHost.follow(lock);

        Activity grid = AppHost.click(lock, R.id.wallpaperView);
        GridView gv = grid.findViewById(R.id.wallpaperGv);
        assertEquals(4, gv.getCount());
        // Clicking every checked cell clears it, leaving no wallpaper picked, so Done must answer
        // with the less_1_wallpaper toast and keep the grid open.
        for (int i : checked(gv)) {
            gv.performItemClick(null, i, i);
        }
        shadowOf(grid).clickMenuItem(R.id.complete);
        assertEquals(grid.getString(R.string.less_1_wallpaper), ShadowToast.getTextOfLatestToast());
        assertFalse(grid.isFinishing());
        // Picks cells 1 and 3. Done now closes the grid, and reopening it must show exactly [1,
        // 3].
        gv.performItemClick(null, 1, 1);
        gv.performItemClick(null, 3, 3);
        shadowOf(grid).clickMenuItem(R.id.complete);
        AppHost.waitFor(grid::isFinishing);
        grid = AppHost.click(lock, R.id.wallpaperView);
        assertEquals(Arrays.asList(1, 3), checked(grid.findViewById(R.id.wallpaperGv)));
        grid.finish();
        // Everything inside this block runs while the server's monitor is held. Any step that
        // needs a reply must therefore come after the block.
        synchronized (AppHost.server()) { // the network stalls: Done before the list has come
            grid = AppHost.click(lock, R.id.wallpaperView);
            shadowOf(grid).clickMenuItem(R.id.complete);
            assertEquals(grid.getString(R.string.less_1_wallpaper), ShadowToast.getTextOfLatestToast());
            // A second spinner replaces the first, which goes with it.
            Dialog first = ShadowDialog.getLatestDialog();
            ((BaseActivity) grid).startProgressBar(R.string.wait_for_moment);
            ((BaseActivity) grid).closeProgressBar();
            assertFalse(first.isShowing());
        }

        // A new process: the settings come back from the server.
        Activity home = AppHost.launch("lock-set");
        ((ViewPager) home.findViewById(R.id.contentVp)).setCurrentItem(3);
        // The More tab is reached by hand here because launch gives the home activity, not a
        // screen on the tab.
        lock = AppHost.click(AppHost.follow(home), R.id.lockSettingView);
        assertEquals(Arrays.asList(false, false), switches(lock));
        grid = AppHost.click(lock, R.id.wallpaperView);
        // The picks [1, 3] outlive the new process, just as the switch states do.
        assertEquals(Arrays.asList(1, 3), checked(grid.findViewById(R.id.wallpaperGv)));
    }

    private static Switch switchOf(Activity activity, int id) {
        return ((KeySwitchItemView) activity.findViewById(id)).getValueSwitch();
    }

    private static List<Boolean> switches(Activity lock) {
        return Arrays.asList(switchOf(lock, R.id.lockScreenView).isChecked(), switchOf(lock, R.id.messageNotifyView).isChecked());
    }

    /**
     * Returns the indexes of laid-out children whose selectIv drawable was created from
     * wallpaper_check_icon. Index i equals the adapter position only while the grid shows from its
     * first cell, as it does with these four.
     */
    private static List<Integer> checked(GridView gv) {
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < gv.getChildCount(); i++) {
            ImageView icon = gv.getChildAt(i).findViewById(R.id.selectIv);
            if (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.wallpaper_check_icon) {
                checked.add(i);
            }
        }
        return checked;
    }

    @Test
    public void feedback() {
        Activity feedback = AppHost.click(AppHost.moreTab("feedback"), R.id.feedbackView);
        // The opinion count before any commit. An empty commit must leave it unchanged, and the
        // text commit must land at exactly this index.
        int sent = AppHost.server().opinions().size();
        AppHost.click(feedback, R.id.commitBt);
        assertEquals(feedback.getString(R.string.need_feedback), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, AppHost.server().opinions().size());
        ((EditText) feedback.findViewById(R.id.feedbackEt)).setText("壁纸再多一些");
        AppHost.click(feedback, R.id.commitBt);
        // Waits for the screen to close, so the toast read next is the success toast from the
        // send.
        AppHost.waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.common_send_success), ShadowToast.getTextOfLatestToast());
        assertEquals("壁纸再多一些", AppHost.server().opinions().get(sent));
    }

    @Test
    public void notifications() throws Exception {
        Activity notices = AppHost.click(AppHost.moreTab("notices"), R.id.notificationView);
        WebView web = notices.findViewById(R.id.web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(AppHost.server().getBaseUrl() + "/#/notice/list", url);
        // Fetches the same URL over the network from AppHost's server and checks that the page
        // really contains the notice text.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("欢迎使用锁屏赚钱"));
        }
        shadowOf(notices).clickMenuItem(R.id.refreshMi);
        // The refresh menu item must reload the WebView exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void about() {
        Activity about = AppHost.click(AppHost.moreTab("about"), R.id.aboutView);
        // The texts list doubles as the assertion message, so a failure prints every text that was
        // found on the screen.
        List<String> texts = AppHost.texts(about.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("版本 1.0", "客服QQ: 10000", "客服电话: 400-000-0000",
                "官方网站： " + AppHost.server().getBaseUrl() + "/", "锁屏赚钱：滑动解锁、看资讯、下载应用，轻松赚零花钱。")));
    }
}
