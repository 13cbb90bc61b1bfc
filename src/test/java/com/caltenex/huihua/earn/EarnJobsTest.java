/*
 * These Robolectric tests cover the earn screens, driven through AppHost. Each test opens Home for
 * its own device name, taps the make-money button, and reads the pager's two ExpandableListView
 * pages as flat lists of visible texts. The tests then check those texts, the intents gathered in
 * AppHost.sOutside, the service classes in AppHost.sServices, and the server's balance for the
 * logged-in user. The helpers share one pattern: click something, then call AppHost.follow to
 * settle the UI and get the activity now on top. Balances count ten-thousandths of a yuan, so a
 * row priced ￥0.80 adds 8000.
 */
package com.caltenex.huihua.earn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.caltenex.huihua.AppHost;
import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.AllContentAdListActivity_;
import com.caltenex.huihua.activity.EarnMoneyActivity_;
import com.caltenex.huihua.activity.EarnMoneyFullActivity_;
import com.caltenex.huihua.activity.HomeActivity_;
import com.caltenex.huihua.activity.SignInActivity_;
import com.caltenex.huihua.bll.AdManager;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.bll.DownloadInfoManager;
import com.caltenex.huihua.services.CompleteDownloadRewardService;
import com.caltenex.huihua.services.CompleteLookContentAdRewardService;
import com.caltenex.huihua.widget.combination.KeySwitchItemView;
import com.caltenex.providers.DownloadManager;
import com.caltenex.providers.downloads.Downloads;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Issue 11: make money, downloads, installs, reads and their rewards. A tall screen lays out every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EarnJobsTest {

    /**
     * Titles of the two news ads, matched by text in several tests.
     */
    private static final String NEWS1 = "城市公园春季开放时间调整";
    private static final String NEWS2 = "三个让手机更省电的小窍门";

    @Test
    public void makeMoneyTabs() {
        // Installing both packages puts settings in the common-apps group and gives the reader row
        // an open button instead of a download button.
        install("com.android.settings");
        install("com.example.huihua.reader");
        Activity a = earn("mm");
        assertTrue(a instanceof EarnMoneyActivity_);
        // The tab strip's texts in order: the make-money page, then the all-tasks page.
        assertEquals(Arrays.asList("赚钱吧", "全部任务"), AppHost.texts(a.findViewById(R.id.strip)));
        ExpandableListView now = page(a, 0);
        // Page 0 lists the open-to-earn group, the recommended downloads, and the common apps
        // built from the installed launchable packages.
        assertEquals(Arrays.asList("打开赚钱", "快读小说", "下载并打开即得奖励", "￥0.50", "打开", "推荐下载", "天天天气", "精准天气预报",
                "￥0.80", "下载", "省钱购物", "每天都有优惠券", "￥0.60", "下载", "常用应用", "设置", "打开", "快读小说", "打开"), AppHost.texts(now));
        // A common-app row only launches its package; the balance check that follows shows it pays
        // nothing.
        tap(a, now, row(now, "设置"));
        assertEquals("com.android.settings", last(AppHost.sOutside).getComponent().getPackageName());
        assertEquals(0, AppHost.server().balance(uid()));
        // On page 1, every group ends in a see-more row, and the news group appears only here.
        assertEquals(Arrays.asList("打开赚钱", "快读小说", "下载并打开即得奖励", "￥0.50", "打开", "查看更多", "下载赚钱", "天天天气", "精准天气预报",
                "￥0.80", "下载", "省钱购物", "每天都有优惠券", "￥0.60", "下载", "查看更多", "看资讯赚钱", NEWS1, "￥0.20", NEWS2, "￥0.15", "查看更多"),
                AppHost.texts(page(a, 1)));
    }

    @Test
    public void moreRows() throws Exception {
        install("com.example.huihua.reader");
        Activity a = earn("more");
        ExpandableListView all = page(a, 1);
        // Child positions of the three see-more rows on page 1: header 0, reader 1, more 2;
        // download header 3, two ads, more 6; news header 7, two items, more 10.
        int[] rows = {2, 6, 10};
        Class<?>[] screens = {EarnMoneyFullActivity_.class, EarnMoneyFullActivity_.class, AllContentAdListActivity_.class};
        String[] titles = {"打开赚钱", "全部下载任务", "全部资讯任务"};
        List<List<String>> lists = Arrays.asList(Arrays.asList("快读小说", "下载并打开即得奖励", "￥0.50", "打开"),
                Arrays.asList("天天天气", "精准天气预报", "￥0.80", "下载", "省钱购物", "每天都有优惠券", "￥0.60", "下载"),
                Arrays.asList(NEWS1, "￥0.20", NEWS2, "￥0.15"));
        for (int i = 0; i < 3; i++) {
            // Each see-more row opens its full list; finishing it lets the next tap start again
            // from the earn activity.
            Activity more = tap(a, all, all.getChildAt(rows[i]));
            assertEquals(screens[i], more.getClass());
            assertTrue(AppHost.texts(more.getWindow().getDecorView()).contains(titles[i]));
            assertEquals(lists.get(i), AppHost.texts(more.findViewById(R.id.listView)));
            more.finish();
        }

        // Leaving the screens ends their download status threads.
        Activity full = tap(a, all, all.getChildAt(rows[1]));
        // The earn activity's first fragment owns the download status thread for the pages.
        Fragment fragment = ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0);
        for (Object screen : Arrays.asList(full, fragment)) {
            // Both screens inherit mHandlerThread from their superclass, so the field is looked up
            // there and read by reflection.
            Field field = screen.getClass().getSuperclass().getDeclaredField("mHandlerThread");
            field.setAccessible(true);
            Thread thread = (Thread) field.get(screen);
            // The fragment is destroyed through its host activity, while the full-list screen is
            // destroyed directly.
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen == full ? full : a);
            // The join is bounded, so a thread that keeps running fails the assertion instead of
            // hanging the test.
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
    }

    @Test
    public void downloadPauseContinueRetry() throws Exception {
        // The reader is not installed here, so it appears as a download row.
        Activity a = earn("dl");
        ExpandableListView now = page(a, 0);
        String file;
        synchronized (AppHost.server()) { // the network stalls: the download stays pending
            // The first press starts the download and the button becomes pause; the second press
            // pauses it and the button becomes continue.
            press(a, now, "天天天气");
            assertEquals("暂停", button(now, "天天天气"));
            press(a, now, "天天天气");
            assertEquals("继续", button(now, "天天天气"));
            // While the download is paused, the details screen shows 0% and hides its action
            // button.
            Activity details = tap(a, now, row(now, "天天天气"));
            assertTrue(AppHost.texts(details.getWindow().getDecorView()).contains("0%"));
            assertEquals(View.GONE, details.findViewById(R.id.actionBt).getVisibility());
            details.finish();
            // The path comes from the ad's download URL, through its download info, to the
            // download manager's file name.
            file = file("ad2");
            Files.write(new File(file).toPath(), "APK st".getBytes()); // what was fetched before the pause
        }
        press(a, now, "天天天气"); // the resumed fetch asks for a Range; the stand-in answers 200 with the whole file
        // Once the server is released, the resumed download completes and the button offers
        // install.
        assertEquals("安装", button(now, "天天天气"));
        // The file holds exactly the full body, so the earlier bytes were replaced rather than
        // added to.
        assertEquals("APK stand-in for com.example.huihua.weather", new String(Files.readAllBytes(new File(file).toPath())));
        // Completion launches the installer on that file with the APK MIME type.
        assertEquals(file, last(AppHost.sOutside).getData().getPath());
        assertEquals("application/vnd.android.package-archive", last(AppHost.sOutside).getType());
        // The weather ad pays ￥0.80, which is 8000.
        balance(8000);

        Activity details = tap(a, now, row(now, "省钱购物"));
        Button action = details.findViewById(R.id.actionBt);
        assertEquals("下载", action.getText().toString());
        synchronized (AppHost.server()) {
            // The download starts from the details screen, with the progress bar visible while the
            // server is held.
            AppHost.click(details, R.id.actionBt);
            assertEquals(View.VISIBLE, details.findViewById(R.id.downloadProgress).getVisibility());
            // The target file is replaced by a directory of the same name, so the fetched bytes
            // cannot be written there.
            File target = new File(file("ad3"));
            assertTrue(target.delete() && target.mkdir()); // the file cannot be written: the download fails
        }
        AppHost.follow(details);
        // After the failure, the action button offers a retry.
        assertEquals("重新下载", action.getText().toString());
        AppHost.click(details, R.id.actionBt);
        assertEquals("安装", action.getText().toString());
        // Two installer intents have been sent: the weather one and this one.
        assertEquals(2, AppHost.sOutside.size());
        // 8000 from the weather ad plus 6000 for the ￥0.60 shopping ad.
        balance(14000);
    }

    @Test
    public void installThenOpen() {
        Activity a = earn("open");
        ExpandableListView now = page(a, 0);
        // Before install, the reader row carries a download button.
        assertEquals("下载", button(now, "快读小说"));
        install("com.example.huihua.reader");
        // The package-added broadcast makes the list regroup the reader under open-to-earn.
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.huihua.reader")));
        AppHost.follow(a);
        assertEquals(Arrays.asList("打开赚钱", "快读小说", "下载并打开即得奖励", "￥0.50", "打开"), AppHost.texts(now).subList(0, 5));
        press(a, now, "快读小说");
        assertEquals("com.example.huihua.reader", last(AppHost.sOutside).getComponent().getPackageName());
        // Opening the reader pays ￥0.50, which is 5000.
        balance(5000);
        // The row's price drops to ￥0.00 once the reward is recorded.
        shows(now, "快读小说", "￥0.00");
        // A second open still launches the app but earns nothing, so the balance stays at 5000.
        press(a, now, "快读小说");
        assertEquals(2, AppHost.sOutside.size());
        assertEquals(5000, AppHost.server().balance(uid()));
        // The all-tasks page also shows the reader as used up.
        assertTrue(AppHost.texts(row(page(a, 1), "快读小说")).contains("￥0.00"));
    }

    @Test
    public void readNews() {
        Activity a = earn("news");
        ExpandableListView all = page(a, 1);
        Activity details = tap(a, all, row(all, NEWS1));
        assertTrue(AppHost.texts(details.getWindow().getDecorView()).contains("资讯详情"));
        WebView web = details.findViewById(R.id.web);
        // The details page loads the ad's page from the server under /m/ad/.
        assertEquals(AppHost.server().getBaseUrl() + "/m/ad/ad4", shadowOf(web).getLastLoadedUrl());
        // The page-finished callback fires twice, yet the assertion below shows only one reward
        // service start.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        AppHost.follow(details);
        assertEquals(1, Collections.frequency(AppHost.sServices, CompleteLookContentAdRewardService.class));
        // The news item pays ￥0.20, which is 2000.
        balance(2000);
        shows(all, NEWS1, "￥0.00");
        Activity list = tap(a, all, all.getChildAt(8));
        // The full news list shows the read item at ￥0.00 and the unread one at its price.
        assertEquals(Arrays.asList(NEWS1, "￥0.00", NEWS2, "￥0.15"), AppHost.texts(list.findViewById(R.id.listView)));
    }

    @Test
    public void rewardNotice() throws Exception {
        Activity home = AppHost.home("earn-notice");
        // The news item is read from the earn screen opened from Home.
        read(AppHost.click(home, R.id.makeMoneyBtContainer), NEWS1);
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The reward notification is posted only after the reward reply arrives, so the test waits
        // for it.
        AppHost.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("您获得了收益", n.extras.getString(Notification.EXTRA_TITLE));
        // ￥0.20 reads as 0.2 yuan in the notice.
        assertEquals("收益0.2元", n.extras.getString(Notification.EXTRA_TEXT));
        nm.cancelAll();
        // Sending the notice's content intent brings up Home.
        n.contentIntent.send();
        home = AppHost.follow(home);
        assertTrue(home instanceof HomeActivity_);

        ((ViewPager) home.findViewById(R.id.contentVp)).setCurrentItem(3);
        // Page 3 holds the lock settings entry, where the message notify switch is toggled.
        Activity lock = AppHost.click(AppHost.follow(home), R.id.lockSettingView);
        ((KeySwitchItemView) lock.findViewById(R.id.messageNotifyView)).getValueSwitch().performClick();
        AppHost.follow(lock).finish();
        ((ViewPager) home.findViewById(R.id.contentVp)).setCurrentItem(0);
        // Home is back on page 0, and the earn screen is opened again.
        Activity a = AppHost.click(AppHost.follow(home), R.id.makeMoneyBtContainer);
        read(a, NEWS2);
        shows(page(a, 1), NEWS2, "￥0.00"); // after the reward's reply
        // 2000 from the first item plus 1500 for the ￥0.15 item.
        balance(3500);
        // With the switch toggled, the second reward posts no notice.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void completedOrLoggedOutPostsNothing() throws Exception {
        Activity home = AppHost.home("earn-none");
        Activity a = AppHost.click(home, R.id.makeMoneyBtContainer);
        read(a, NEWS1);
        balance(2000);
        // Reading an item already marked completed earns no second reward.
        read(a, NEWS1); // already completed
        // The user id is captured before logout, for the checks after it.
        String uid = uid();
        assertEquals(2000, AppHost.server().balance(uid));

        // The download provider is the one registered for the downloads URI; its mThreads field is
        // read by reflection.
        Object provider = ShadowContentResolver.getProvider(Downloads.CONTENT_URI);
        Field threads = provider.getClass().getDeclaredField("mThreads");
        threads.setAccessible(true);
        synchronized (threads.get(provider)) { // the download is still writing while the user logs out
            // This starts the reader download, since the reader is not installed in this test.
            press(a, page(a, 0), "快读小说");
            a.finish();
            ((ViewPager) home.findViewById(R.id.contentVp)).setCurrentItem(3);
            // The logout runs from the profile screen and is confirmed in the alert; the sign-in
            // screen then follows.
            Activity profile = AppHost.click(AppHost.follow(home), R.id.profileSettingView);
            AppHost.click(profile, R.id.logoutView);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(AppHost.follow(profile) instanceof SignInActivity_);
        }
        AppHost.follow(home);
        // After the lock is released, the download still finishes and launches the installer.
        assertEquals("application/vnd.android.package-archive", last(AppHost.sOutside).getType());
        // No download reward service is started, and the balance stays at the earlier 2000.
        assertFalse(AppHost.sServices.contains(CompleteDownloadRewardService.class));
        assertEquals(2000, AppHost.server().balance(uid));
    }

    /** Home, then the profit tab's "make money" button. */
    private static Activity earn(String test) {
        // The device name is prefixed with "earn-", so each test gets its own user.
        return AppHost.click(AppHost.home("earn-" + test), R.id.makeMoneyBtContainer);
    }

    /** The device's part: an installed package with a launcher activity. */
    private static void install(String pack) {
        // Robolectric's package manager gets a PackageInfo plus a main activity with a
        // MAIN/LAUNCHER filter, so a launch intent for the package resolves.
        ShadowPackageManager pm = shadowOf(AppHost.app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pack, pack + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * Switches the pager without smooth scroll, settles, and returns the page's list; this relies
     * on the pager's children being in page order.
     */
    private static ExpandableListView page(Activity a, int index) {
        ViewPager vp = a.findViewById(R.id.vp);
        vp.setCurrentItem(index, false);
        AppHost.follow(a);
        return vp.getChildAt(index).findViewById(R.id.listView);
    }

    private static Activity tap(Activity a, AbsListView lv, View row) {
        // The position is taken from the view itself, so the item-click listener gets the matching
        // position and id.
        int pos = lv.getPositionForView(row);
        lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
        return AppHost.follow(a);
    }

    /**
     * Only children currently laid out are searched; the first one whose texts contain the name
     * wins, and a miss fails with all the list's texts.
     */
    private static View row(ViewGroup lv, String name) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (AppHost.texts(lv.getChildAt(i)).contains(name)) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in " + AppHost.texts(lv));
    }

    /**
     * The label of the action button in the row that contains the name.
     */
    private static String button(ViewGroup lv, String name) {
        return ((Button) row(lv, name).findViewById(R.id.actionBt)).getText().toString();
    }

    /** Taps the row's action button. */
    private static void press(Activity a, ViewGroup lv, String name) {
        // The click goes to the button inside the row, not to the row, so the details screen does
        // not open.
        row(lv, name).findViewById(R.id.actionBt).performClick();
        AppHost.follow(a);
    }

    /** Opens the news ad from the all tab; its page finishes loading. */
    private static void read(Activity a, String title) {
        ExpandableListView all = page(a, 1);
        Activity details = tap(a, all, row(all, title));
        WebView web = details.findViewById(R.id.web);
        // One page-finished callback stands for the user finishing the read; the details screen is
        // then finished.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        AppHost.follow(details).finish();
    }

    private static String file(String adId) {
        // Maps an ad id, through its download URL and stored download info, to the manager id and
        // then to the file path.
        long id = DownloadInfoManager.getInstance().load(AdManager.getInstance().load(adId).getDa().getUrl()).getManagerId();
        return new DownloadManager(AppHost.app().getContentResolver()).getDownloadFileName(id);
    }

    /**
     * Waits until the balance reaches the expected value, then asserts equality, so an overshoot
     * from a duplicate reward fails.
     */
    private static void balance(long expected) {
        String uid = uid();
        AppHost.waitFor(() -> AppHost.server().balance(uid) >= expected);
        assertEquals(expected, AppHost.server().balance(uid));
    }

    /**
     * Waits until the named row shows the text; row throws while the row is absent.
     */
    private static void shows(ViewGroup lv, String name, String text) {
        AppHost.waitFor(() -> AppHost.texts(row(lv, name)).contains(text));
    }

    private static String uid() {
        return ConfigManager.getInstance().load().getCurrentLoginId();
    }

    /**
     * The most recent intent; the list must not be empty.
     */
    private static Intent last(List<Intent> intents) {
        return intents.get(intents.size() - 1);
    }
}
