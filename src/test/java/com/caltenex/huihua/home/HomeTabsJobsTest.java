/*
 * These Robolectric tests cover Home's four tabs: profit, exchange, invite and more. Each test
 * seeds its user's server ledger through AppHost.api, then opens Home for that device and finds
 * each tab's fragment by its pager tag. The profit assertions read ProfitFragment's private fields
 * by reflection, the exchange tab loads a mall web page, the invite tab shows code and totals, and
 * SMS invite runs through a contacts picker backed by the Contacts provider. rewards seeds 0.2 + 1
 * + 0.05 + 2 + 0.5 = 3.75 yuan, which appears as ￥3.75, as 37500 on the chart and as 375 mall
 * points.
 */
package com.caltenex.huihua.home;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.AppHost;
import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.ChooseInvitationContactsActivity;
import com.caltenex.huihua.activity.HomeActivity;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.HomeData;
import com.caltenex.huihua.fragment.ProfitFragment;
import com.caltenex.huihua.utils.TimeUtils;
import com.google.gson.JsonParser;

import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Issue 10 jobs 1-6: Home's tabs, profit, profit details, exchange, invite and SMS invite. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsJobsTest {
    /**
     * Selected-tab icons indexed by tab; GRAY holds the icons for the unselected state.
     */
    private static final int[] RED = {R.mipmap.profit_red, R.mipmap.exchange_red, R.mipmap.invite_red, R.mipmap.more_red};
    private static final int[] GRAY = {R.mipmap.profit_gray, R.mipmap.exchange_gray, R.mipmap.invite_gray, R.mipmap.more_gray};

    @Test
    public void tapAndSwipeSwitchPageTitleAndRedIcon() {
        HomeActivity home = (HomeActivity) AppHost.home("tabs-dev");
        ViewPager pager = (ViewPager) home.findViewById(R.id.contentVp);
        assertSelected(home, pager, 0, "收益");
        // A fake drag of 60% of the width to the left passes halfway, so the pager settles on page
        // 1 once the looper idles.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        idle();
        assertSelected(home, pager, 1, "兑换");
        tap(home, 3);
        assertSelected(home, pager, 3, "更多");
        tap(home, 2);
        assertSelected(home, pager, 2, "邀请");
        tap(home, 0);
        assertSelected(home, pager, 0, "收益");
    }

    @Test
    public void profitTabShowsNumbersCardsAndWeekChart() throws Exception {
        rewards("profit-dev");
        HomeActivity home = (HomeActivity) AppHost.home("profit-dev");
        Fragment page = page(home, 0);
        assertTrue(AppHost.texts(page.getView()).containsAll(asList("3.75", "￥3.75", "￥2.00", "完成新手任务可得2元",
                "好友注册成功，您得2元", "快读小说", "天天天气")));
        Calendar day = Calendar.getInstance();
        // Seven daily sums ending today; all 37500 falls on the last day.
        assertChart(page, day, 0, 0, 0, 0, 0, 0, 37500);
        String today = TimeUtils.getTime(day.getTimeInMillis(), TimeUtils.DATE_FORMAT_DATE);

        day.add(Calendar.DATE, -1);
        pickDate(page, day);
        // Yesterday is refused with a toast naming today as the earliest date, and no loading
        // dialog opens.
        assertEquals("只能查看" + today + "以后的收益", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // -1 + 2 moves the day to tomorrow; that date loads behind a progress dialog.
        day.add(Calendar.DATE, 2);
        pickDate(page, day);
        AppHost.waitFor(() -> !((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        // Ending on tomorrow shifts today's 37500 to the second-to-last point.
        assertChart(page, day, 0, 0, 0, 0, 0, 37500, 0);

        // Refreshes with no ad, then one, then two again: both cards show.
        HomeData data = (HomeData) field(page, "homeDataInstance");
        // The fragment's own HomeData is changed in place and redrawn through the private refresh
        // method.
        List<Ad> ads = data.getAds();
        Method refresh = ProfitFragment.class.getDeclaredMethod("refresh");
        refresh.setAccessible(true);
        for (List<Ad> shown : asList(new ArrayList<Ad>(), ads.subList(0, 1), ads)) {
            data.setAds(shown);
            refresh.invoke(page);
        }
        // After going through zero and one ad, the second download card shows again.
        assertEquals(View.VISIBLE, ((View) field(page, "mDownloadTaskContainer")).getVisibility());
        assertEquals(View.VISIBLE, ((View) field(page, "mDownloadTask2View")).getVisibility());
    }

    @Test
    public void profitDetailsShowTheLedgerBySource() {
        rewards("details-dev");
        Activity details = AppHost.click(AppHost.home("details-dev"), R.id.profitDetailBtContainer);
        // The ledger loads asynchronously; a filled total marks the end of loading.
        AppHost.waitFor(() -> ((TextView) details.findViewById(R.id.totalProfitTv)).length() > 0);
        // The total and today's profit each come to ￥3.75, the sum of the five sources listed.
        assertEquals(asList("￥3.75", "￥3.75", "今日收益", "￥3.75", "左滑收益", "￥0.20", "右滑收益", "￥0.05",
                "下载收益", "￥1.00", "邀请收益", "￥2.00", "新手任务收益", "￥0.50", "收益明细"),
                AppHost.texts(details.getWindow().getDecorView()));
    }

    @Test
    public void exchangeTabLoadsTheMallWithBalanceAsPoints() throws Exception {
        rewards("mall-dev");
        HomeActivity home = (HomeActivity) AppHost.home("mall-dev");
        tap(home, 1);
        WebView web = (WebView) page(home, 1).getView();
        AppHost.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // The mall page's URL begins under the app's HTTP host at /m/mall/.
        assertTrue(url, url.startsWith(AppConfiguration.HTTP_HOST + "/m/mall/"));
        // The page is fetched from that URL to check that the balance shows as points.
        assertTrue(new String(new URL(url).openStream().readAllBytes(), UTF_8).contains("我的积分：375"));
    }

    @Test
    public void inviteTabShowsCodeRuleTotalsCopiesAndListsInvitees() {
        // rewards has one friend enter the code; a second friend makes two invitees at ￥2.00 each,
        // which is the ￥4.00 total.
        String code = rewards("invite-dev");
        invite("invite-dev-friend2", code);
        HomeActivity home = (HomeActivity) AppHost.home("invite-dev");
        tap(home, 2);
        View page = page(home, 2).getView();
        AppHost.waitFor(() -> AppHost.texts(page).contains("2人"));
        assertTrue(AppHost.texts(page).containsAll(asList(code, "每邀请一位好友注册，您得2元，好友填写您的邀请码得0.5元",
                "2.00", "￥4.00")));
        // The copy view puts the code on the clipboard and toasts.
        page.findViewById(R.id.copeTv).performClick();
        assertEquals(code, ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.inviteDetailsView).performClick();
        Activity list = AppHost.follow(home);
        AppHost.waitFor(() -> AppHost.texts(list.getWindow().getDecorView()).contains("共邀请2位好友"));
        String today = TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DATE_FORMAT_DATE);
        List<String> texts = AppHost.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("￥4.00"));
        // Both invitees are listed with today's date.
        assertEquals(2, texts.stream().filter(today::equals).count());
    }

    @Test
    public void smsInviteAddressesPickedContactsWithCodeAndShareLink() {
        // The test provider is registered under the contacts authority, so the picker's queries
        // hit the rows inserted below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Rows to insert: display name, number and pinyin sort key; the all-digit contact checks
        // that the picker lists it too.
        String[][] contacts = {{"张三", "138 0013 8000", "ZHANG 张 SAN 三"}, {"李四", "139 0013 9000", "LI 李 SI 四"},
                {"王五", "137 0013 7000", "WANG 王 WU 五"}, {"刘六", "136 0013 6000", "LIU 刘 LIU 六"},
                {"赵七", "135 0013 5000", "ZHAO 赵 QI 七"}, {"Anna", "134 0013 4000", "Anna"}, {"10086", "10086", "10086"}};
        for (String[] c : contacts) {
            ContentValues v = new ContentValues();
            v.put("display_name", c[0]);
            v.put("data1", c[1]);
            v.put("sort_key", c[2]);
            v.put("lookup", c[0]);
            AppHost.app().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
        }
        // This creates the sms-dev user and takes its invitation code for the expected message
        // body.
        String code = inCode("sms-dev", new String[1]);
        HomeActivity home = (HomeActivity) AppHost.home("sms-dev");
        tap(home, 2);
        page(home, 2).getView().findViewById(R.id.inviteBt).performClick();
        // Item 0 of the invite dialog opens the contacts picker.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ChooseInvitationContactsActivity pick = (ChooseInvitationContactsActivity) AppHost.follow(home);
        ExpandableListView list = pick.getExpandableListView();
        AppHost.waitFor(() -> list.getChildCount() > 0);
        // Contacts are grouped under the initial letter of their sort key, with a letter header
        // before each group.
        assertEquals(asList("A", "Anna", "134 0013 4000", "L", "李四", "139 0013 9000", "刘六", "136 0013 6000", "W", "王五"),
                AppHost.texts(list).subList(0, 10));

        // Index 11 in A-Z# is L, so the L header scrolls to the top.
        touchIndex(pick, 11);
        assertEquals("L", AppHost.texts(list.getChildAt(0)).get(0));
        // Index 25 is Z, which brings 张三 and 赵七 into view; the search below only sees laid-out
        // children.
        touchIndex(pick, 25);

        AppHost.click(pick, R.id.confirmBt);
        assertEquals("请至少选择一位联系人", ShadowToast.getTextOfLatestToast());
        for (String name : asList("张三", "赵七")) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppHost.texts(list.getChildAt(i)).contains(name)) {
                    // The visible child index is offset by the first visible position to get the
                    // list's absolute position.
                    int position = list.getFirstVisiblePosition() + i;
                    list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                }
            }
        }
        AppHost.click(pick, R.id.confirmBt);
        Intent sms = AppHost.sOutside.get(AppHost.sOutside.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Each chosen number is followed by a semicolon, in list order.
        assertEquals("smsto:138 0013 8000;135 0013 5000;", sms.getDataString());
        assertEquals("我在用惠花赚零花钱，注册时填写我的邀请码" + code + "即可获得2元奖励，下载地址："
                + AppConfiguration.HTTP_HOST + "/m/share/" + code, sms.getStringExtra("sms_body"));
    }

    /** The contacts provider's phone rows as a device has them: name, number and pinyin sort key. */
    public static class Contacts extends ContentProvider {
        /**
         * An in-memory SQLite database that lives only as long as the provider.
         */
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            // Columns named as the picker reads them from the phone table.
            mDb.execSQL("CREATE TABLE phone (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT, data1 TEXT, sort_key TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query reads the one phone table, whatever the URI.
            return mDb.query("phone", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row's id is appended to the URI, as providers do.
            return ContentUris.withAppendedId(uri, mDb.insert("phone", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void idle() {
        // Runs every task queued on the main looper, so clicks and page changes take effect before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(HomeActivity home, int index) {
        // Taps the tab view itself, which moves the pager to that index.
        home.mTabHost.getTabWidget().getChildTabViewAt(index).performClick();
        idle();
    }

    private static Fragment page(HomeActivity home, int index) {
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<index>.
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.contentVp + ":" + index);
    }

    private static void assertSelected(HomeActivity home, ViewPager pager, int index, String title) {
        // The current page sets the action bar's title; only the selected tab's icon is built from
        // its RED resource.
        assertEquals(index, pager.getCurrentItem());
        assertEquals(title, ((TextView) home.getSupportActionBar().getCustomView().findViewById(R.id.titleTv)).getText().toString());
        TabWidget tabs = home.mTabHost.getTabWidget();
        for (int i = 0; i < 4; i++) {
            ImageView icon = (ImageView) tabs.getChildTabViewAt(i).findViewById(R.id.tabIndicatorIv);
            assertEquals(i == index ? RED[i] : GRAY[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    /** Touches the side index at the letter with this position in A-Z#. */
    private static void touchIndex(Activity activity, int letter) {
        View index = activity.findViewById(R.id.assortView);
        // The touch lands mid-slot among 27 equal slots; letter 11 gives 11.5/27 of the height.
        float y = index.getHeight() * (letter + 0.5f) / 27;
        long now = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        idle();
    }

    private static void pickDate(Fragment page, Calendar day) {
        page.getView().findViewById(R.id.chooseDateContainer).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The chosen day is set in the dialog, then confirmed with the positive button.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The chart's day labels end on the day, and its points are the day sums, oldest first. */
    private static void assertChart(Fragment page, Calendar end, int... sums) throws ReflectiveOperationException {
        XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) field(page, "mRenderer");
        List<String> labels = new ArrayList<>(renderer.getXTextLabels().values());
        // Label 6 is the seventh and last label, which must be the end day.
        assertEquals(TimeUtils.getTime(end.getTimeInMillis(), TimeUtils.DATE_FORMAT_NO_YEAR), labels.get(6));
        List<Integer> points = new ArrayList<>();
        for (double[] point : ((XYSeries) field(page, "mSeries")).getPoints()) {
            // The y values are truncated to int, which is enough for whole-unit sums such as
            // 37500.
            points.add((int) point[1]);
        }
        List<Integer> expected = new ArrayList<>();
        for (int sum : sums) {
            expected.add(sum);
        }
        assertEquals(expected, points);
    }

    private static Object field(Object fragment, String name) throws ReflectiveOperationException {
        // The field is always looked up on ProfitFragment, whatever the object's class.
        Field field = ProfitFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(fragment);
    }

    /**
     * Rewards in the server's ledger for the device's user: left slide 0.2, download 1, right slide
     * 0.05, a friend's sign-up 2 and an invitation code of its own 0.5 (yuan). Returns its code.
     */
    private static String rewards(String device) {
        // me carries the session from account creation into the later api calls, all of them for
        // the same user.
        String[] me = {null};
        String code = inCode(device, me);
        AppHost.api("POST /me/profit/ad", "tp=1&aid=ad4&reward=0", me);
        AppHost.api("POST /me/profit/ad", "tp=0&aid=ad1&reward=0", me);
        // The right-slide reward id is fetched first, then claimed with idx=1.
        String rid = JsonParser.parseString(AppHost.api("GET /me/right/reward", null, me)).getAsJsonObject().get("id").getAsString();
        AppHost.api("POST /me/right/profit", "rid=" + rid + "&idx=1", me);
        // A friend entering this user's code earns the user the 2 yuan invite reward.
        invite(device + "-friend", code);
        // The user enters another new account's code and gets the 0.5 yuan reward for doing so.
        AppHost.api("POST /me/bind/incode", "code=" + inCode(device + "-inviter", new String[1]), me);
        return code;
    }

    /**
     * Creates or signs in the device's account through AppHost.account, passing the session array
     * along, and returns its invitation code.
     */
    private static String inCode(String device, String[] session) {
        return AppHost.account(device, null, null, session).get("inCode").getAsString();
    }

    /** The device's user enters the invitation code. */
    private static void invite(String device, String code) {
        String[] session = {null};
        // Creating the account fills session, so the bind call runs as that user.
        inCode(device, session);
        AppHost.api("POST /me/bind/incode", "code=" + code, session);
    }
}
