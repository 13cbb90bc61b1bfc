package com.caltenex.huihua.demo;

import static com.caltenex.huihua.AppHost.app;
import static com.caltenex.huihua.AppHost.follow;
import static com.caltenex.huihua.AppHost.texts;
import static com.caltenex.huihua.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.caltenex.huihua.AppHost;
import com.caltenex.huihua.R;
import com.caltenex.huihua.demo.activity.AppDetailsActivity_;
import com.caltenex.huihua.demo.activity.AppListActivity_;
import com.caltenex.huihua.demo.activity.MyDownloadActivity_;
import com.caltenex.huihua.utils.AppDirs;
import com.caltenex.providers.DownloadManager;
import com.caltenex.providers.downloads.Downloads;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The demo screens. The demo apps' own URLs point outside this machine: their rows are put into
 * the provider with a status (no download), and any other host is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {
    /**
     * The proxy rule sends this host to the refused proxy, so its rows only ever hold the states
     * the tests write.
     */
    private static final String QQ_URL = "https://sqdd.myapp.com/myapp/qqteam/AndroidQQ/Android_QQ.apk";
    private ProxySelector mSelector;

    @Before
    public void onlyThisMachine() {
        mSelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return "127.0.0.1".equals(uri.getHost()) ? Collections.singletonList(Proxy.NO_PROXY)
                        : Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        AppHost.server();
        // Cleared so that index 0 later refers to the first outside intent from this test.
        AppHost.sOutside.clear();
    }

    @After
    public void restore() {
        // Puts back the selector saved before the test so later tests see the normal default.
        ProxySelector.setDefault(mSelector);
    }

    @Test
    public void appListOpensDetails() {
        Activity list = AppHost.start(new Intent(app(), AppListActivity_.class));
        ListView listView = list.findViewById(R.id.listView);
        // Rows exist only after layout, so the list is laid out before its texts are read.
        assertEquals(Arrays.asList("网易新闻", "腾讯QQ"), texts(laidOut(listView)));
        // The item at position 1 opens details with idExtra 2, one higher than the position.
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        Activity details = follow(list);
        assertTrue(details instanceof AppDetailsActivity_);
        assertEquals(2, details.getIntent().getIntExtra("idExtra", 0));
    }

    @Test
    public void appDetailsFollowDownloadRow() {
        PackageInfo netease = new PackageInfo();
        netease.packageName = "com.netease.newsreader.activity";
        // Once the first app's package is installed, its details show the installed label, and
        // clicking it shows no toast and sends nothing outside.
        shadowOf(app().getPackageManager()).installPackage(netease);
        Activity installed = details(1);
        assertEquals("已安装此应用", text(installed, R.id.installBt));
        AppHost.click(installed, R.id.installBt);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.sOutside.isEmpty());

        Activity qq = details(2);
        assertEquals(Arrays.asList("安装", "我的下载"), texts(qq.findViewById(android.R.id.content)));
        // A pending row for QQ_URL switches the screen to the progress view with a pause label.
        Uri row = insert(QQ_URL, "腾讯QQ", Downloads.STATUS_PENDING, 0);
        waitFor(() -> visible(qq, R.id.progressContainer) && !visible(qq, R.id.installBt));
        assertEquals("暂停", text(qq, R.id.pauseContinueBt));
        update(row, Downloads.STATUS_RUNNING, 50);
        ProgressBar bar = qq.findViewById(R.id.downloadProgress);
        // 50 of 200 bytes gives progress 50 with max 200: the bar takes raw byte counts.
        waitFor(() -> bar.getProgress() == 50 && bar.getMax() == 200);
        AppHost.click(qq, R.id.pauseContinueBt);
        waitFor(() -> "继续".equals(text(qq, R.id.pauseContinueBt)));
        // Pausing from the screen writes the paused status into the provider row.
        assertEquals(Downloads.STATUS_PAUSED, status(row));
        update(row, Downloads.STATUS_FAILED, 50);
        // A failed status hides the progress view and offers a fresh download.
        waitFor(() -> !visible(qq, R.id.progressContainer) && "重新下载".equals(text(qq, R.id.installBt)));
        update(row, Downloads.STATUS_SUCCESSFUL, 200);
        waitFor(() -> "安装".equals(text(qq, R.id.installBt)));
        AppHost.click(qq, R.id.installBt);
        // On success, install sends out an intent whose data path is the row's data column.
        assertEquals(file(row), AppHost.sOutside.get(0).getData().getPath());
        update(row, Downloads.STATUS_RUNNING, 100);
        waitFor(() -> visible(qq, R.id.progressContainer));
        // Cancel deletes the provider row, so querying it afterwards yields no rows.
        AppHost.click(qq, R.id.cancelBt);
        waitFor(() -> "安装".equals(text(qq, R.id.installBt)) && !visible(qq, R.id.progressContainer));
        assertEquals(0, count(row));
    }

    @Test
    public void myDownloadsTabs() {
        String base = AppHost.server().getBaseUrl() + "/static/apk/";
        DownloadManager dm = new DownloadManager(app().getContentResolver());
        // This file comes from the local server, so it really downloads, and the test polls until
        // the row reads successful.
        long done = dm.enqueue(new DownloadManager.Request(Uri.parse(base + "ad1.apk")).setTitle("快读小说")
                .setDestinationDir(AppDirs.getDownloadPath()));
        Uri doneRow = ContentUris.withAppendedId(Downloads.CONTENT_URI, done);
        waitFor(() -> status(doneRow) == Downloads.STATUS_SUCCESSFUL);
        // The other rows are inserted with fixed states: QQ_URL failed, ad2 running at 50, ad3
        // failed at 0.
        Uri qqRow = insert(QQ_URL, "腾讯QQ", Downloads.STATUS_FAILED, 50);
        insert(base + "ad2.apk", "天天天气", Downloads.STATUS_RUNNING, 50);
        insert(base + "ad3.apk", "省钱购物", Downloads.STATUS_FAILED, 0);
        Activity details = details(2);
        // The details screen for id 2 follows the QQ_URL row into its failed state.
        waitFor(() -> "重新下载".equals(text(details, R.id.installBt)));

        Activity mine = AppHost.click(details, R.id.viewMyDownloadBt);
        assertTrue(mine instanceof MyDownloadActivity_);
        View tabs = mine.findViewById(R.id.tabs);
        assertEquals(Arrays.asList("签到", "下载管理", "安装包管理"), texts(tabs));
        ListView checkIn = page(mine, 0);
        assertEquals(0, checkIn.getCount());

        tab(tabs, 1);
        ListView downloads = page(mine, 1);
        assertEquals(Arrays.asList("快读小说", "下载完成", "安装"), texts(row(downloads, "快读小说")));
        assertEquals(Arrays.asList("腾讯QQ", "下载失败", "重新下载"), texts(row(downloads, "腾讯QQ")));
        // 50 of 200 bytes is shown as 25%.
        assertEquals(Arrays.asList("天天天气", "正在下载", "25%", "暂停下载"), texts(row(downloads, "天天天气")));
        // The first action pauses; the second resumes, and the local file then finishes, so the
        // row offers install.
        action(downloads, "天天天气");
        waitFor(() -> texts(row(downloads, "天天天气")).contains("继续下载"));
        action(downloads, "天天天气");
        waitFor(() -> texts(row(downloads, "天天天气")).contains("安装"));
        // Restarting the failed local download runs it through to install.
        action(downloads, "省钱购物");
        waitFor(() -> texts(row(downloads, "省钱购物")).contains("安装"));
        action(downloads, "快读小说");
        // The install action on the finished row goes outside; follow lets it go through before
        // the intent is checked.
        follow(mine);
        assertEquals(file(doneRow), AppHost.sOutside.get(0).getData().getPath());

        tab(tabs, 2);
        ListView apks = page(mine, 2);
        assertEquals(Arrays.asList("腾讯QQ", "下载失败"), texts(row(apks, "腾讯QQ")));
        String qqFile = file(qqRow);
        String doneFile = file(doneRow);
        // Both the failed QQ_URL row and the finished row have files on disk before deletion.
        assertTrue(new File(qqFile).exists() && new File(doneFile).exists());
        View qq = row(apks, "腾讯QQ");
        int at = apks.getPositionForView(qq);
        qq.findViewById(R.id.selectCb).performClick();
        // Its view recycled for another row: that row shows no tick, and QQ's goes with it.
        apks.getAdapter().getView((at + 1) % apks.getCount(), qq, apks);
        assertFalse(((CheckBox) qq.findViewById(R.id.selectCb)).isChecked());
        // The view is bound back to QQ's position before its box is ticked again, so the tick is
        // recorded for QQ. For example, at 3 of 4 rows, (3 + 1) % 4 wraps to row 0.
        apks.getAdapter().getView(at, qq, apks);
        qq.findViewById(R.id.selectCb).performClick();
        row(apks, "快读小说").findViewById(R.id.selectCb).performClick();
        AppHost.click(mine, R.id.deleteBt);
        // Deleting the two ticked rows leaves two, removes both files and sets an OK result.
        // Passing that result to details turns its label back to install.
        waitFor(() -> laidOut(apks).getChildCount() == 2);
        assertEquals(Arrays.asList("天天天气", "未安装", "省钱购物", "未安装"), texts(apks));
        assertFalse(new File(qqFile).exists() || new File(doneFile).exists());
        assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
        shadowOf(details).receiveResult(mine.getIntent(), Activity.RESULT_OK, null);
        assertEquals("安装", text(details, R.id.installBt));
    }

    /**
     * Starts details for the given id and returns what AppHost.follow yields for it, which the
     * tests use as the details screen.
     */
    private static Activity details(int id) {
        return follow(AppHost.start(new Intent(app(), AppDetailsActivity_.class).putExtra("idExtra", id)));
    }

    /**
     * The total is always 200 bytes, so current is out of 200, and the destination is the app's
     * download directory.
     */
    private static Uri insert(String url, String title, int status, int current) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_URI, url);
        values.put(Downloads.COLUMN_TITLE, title);
        values.put(Downloads.COLUMN_DESTINATION, AppDirs.getDownloadPath());
        values.put(Downloads.COLUMN_STATUS, status);
        values.put(Downloads.COLUMN_CURRENT_BYTES, current);
        values.put(Downloads.COLUMN_TOTAL_BYTES, 200);
        return app().getContentResolver().insert(Downloads.CONTENT_URI, values);
    }

    /**
     * Changes only status and current bytes, leaving the URI, title and destination as inserted.
     */
    private static void update(Uri row, int status, int current) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, status);
        values.put(Downloads.COLUMN_CURRENT_BYTES, current);
        app().getContentResolver().update(row, values, null, null);
    }

    /**
     * Returns null when the row is gone; values are read as strings, and status parses them.
     */
    private static String column(Uri row, String name) {
        try (Cursor c = app().getContentResolver().query(row, null, null, null, null)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(name)) : null;
        }
    }

    /**
     * Throws NumberFormatException if the row no longer exists, since column then returns null.
     */
    private static int status(Uri row) {
        return Integer.parseInt(column(row, Downloads.COLUMN_STATUS));
    }

    private static String file(Uri row) {
        return column(row, Downloads.COLUMN_DATA);
    }

    private static int count(Uri row) {
        try (Cursor c = app().getContentResolver().query(row, null, null, null, null)) {
            return c.getCount();
        }
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The view must be a Button, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper so posted adapter changes land, then measures and lays out at exactly
     * 480×800, so only rows that fit in 800 px become children.
     */
    private static ListView laidOut(ListView listView) {
        shadowOf(Looper.getMainLooper()).idle();
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
        return listView;
    }

    /**
     * Waits until the fragment given for that position has a view, then lays out its list.
     */
    private static ListView page(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        waitFor(() -> page.getView() != null);
        return laidOut((ListView) page.getView().findViewById(R.id.listView));
    }

    private static void tab(View tabs, int position) {
        ((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(position).performClick();
        AppHost.follow(null);
    }

    /**
     * Only laid-out children are searched; a missing title fails with every text in the list.
     */
    private static View row(ListView listView, String title) {
        laidOut(listView);
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (texts(listView.getChildAt(i)).contains(title)) {
                return listView.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + texts(listView));
    }

    private static void action(ListView listView, String title) {
        // Clicks the row's own action button, whose effect depends on the row's current state.
        row(listView, title).findViewById(R.id.actionBt).performClick();
    }
}
