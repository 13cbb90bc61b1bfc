/*
 * Checks the lock screen end to end. lockScreen installs the app, pauses Choreographer frames and
 * repeats the screen-off broadcast until a LockScreenActivity shows a right-slide price. drag then
 * feeds DOWN, MOVE and UP events to the touch view and follows whatever opens. All waiting goes
 * through step, which advances the main looper 20 ms, starts any activity the app asked for and
 * records it in the shared sTop; follow and until loop over step against wall-clock deadlines. A
 * slide's effect is checked in the local reward batches, the server balance, the posted
 * notification or the extras of the next screen.
 */
package com.caltenex.huihua.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caltenex.huihua.AppHost;
import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.ContentAdDetailsActivity_;
import com.caltenex.huihua.activity.DownloadAdDetailsActivity;
import com.caltenex.huihua.activity.DownloadAdDetailsActivity_;
import com.caltenex.huihua.activity.EarnMoneyActivity_;
import com.caltenex.huihua.activity.LockScreenActivity;
import com.caltenex.huihua.activity.LockSettingActivity_;
import com.caltenex.huihua.bll.AdManager;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.bll.RightRewardBatchManager;
import com.caltenex.huihua.bll.RightRewardManager;
import com.caltenex.huihua.bll.UserSettingManager;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.RightReward;
import com.caltenex.huihua.entity.RightRewardBatch;
import com.caltenex.huihua.services.LockService;
import com.caltenex.huihua.widget.combination.KeySwitchItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * Issue 12: the lock screen, from a fresh install (device-bound user, LockService started) and the
 * screen-off broadcast. Gestures are MotionEvents on its touch view (320dp screen, earn_dimens.xml:
 * ring centre (160, 160), left fires at x < 104, right at x > 216, up at y <= 32).
 * <p>
 * The screen's idle flow animation restarts itself for ever, so the looper is never idle: frames
 * are paused and the clock is advanced 20 ms a step instead (AppHost.follow and waitFor only idle).
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * The newest activity started by step. follow seeds it with its argument, so when nothing
     * opens follow returns that argument; from screenOff that is null, meaning no lock screen
     * appeared.
     */
    private static Activity sTop;

    /** 20 ms of the clock, frames included; starts the activity the app started, if any. */
    private static boolean step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Robolectric hands back each queued start intent once, so every intent is started at most
        // once here.
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        if (next != null) {
            sTop = AppHost.start(next);
        }
        // A real 10 ms pause. Without it a step takes almost no wall-clock time, and follow's
        // one-second quiet window would run thousands of steps.
        AppHost.sleep(10);
        // Reports whether something started, which lets follow push its quiet window back.
        return next != null;
    }

    /** Steps until nothing starts for a second; returns the newest activity. */
    private static Activity follow(Activity current) {
        sTop = current;
        // Loops until one wall-clock second passes with no start, and each start resets the
        // window. At no less than 10 ms a step, a quiet second is at most 100 steps, which is
        // about 2 s of looper time.
        for (long quiet = System.currentTimeMillis() + 1000; System.currentTimeMillis() < quiet; ) {
            if (step()) {
                quiet = System.currentTimeMillis() + 1000;
            }
        }
        return sTop;
    }

    private static void until(BooleanSupplier condition) {
        // A real 10 s limit. The condition is checked before every step, so an already true
        // condition returns without stepping.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            step();
        }
    }

    private static Activity screenOff() {
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        return follow(null);
    }

    /** Fresh install, then screen off until a right-slide price shows (a quarter of the picks show none). */
    private static Activity lockScreen(String device) {
        AppHost.launch(device);
        assertTrue(AppHost.sServices.contains(LockService.class));
        ShadowChoreographer.setPaused(true);
        Activity lock = screenOff();
        // The right-slide price is drawn from the reward pool whose id the config holds, so there
        // is no point checking the screen before that id exists.
        until(() -> ConfigManager.getInstance().load().getRightSlideRewardId() != null);
        // Each check calls follow(lock) first, so the screen has settled before its price is read.
        // If none shows, the lock screen is closed and a new screen-off picks again. Twelve empty
        // picks in a row at one in four is about 6e-8.
        for (int i = 0; i < 12 && text(follow(lock), R.id.right_price_tv).isEmpty(); i++) {
            lock.finish();
            lock = screenOff();
        }
        assertEquals(LockScreenActivity.class, lock.getClass());
        return lock;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Drags the ring from its centre through the points (dp) and releases; returns what opens next. */
    private static Activity drag(Activity lock, float... xy) {
        // Points are in dp and are multiplied by the density. xy must hold at least one x, y pair,
        // since the release uses its last pair. For example, with tvdpi (density 1.33125) the
        // centre 160 dp becomes 213 px.
        View touch = lock.findViewById(R.id.touchView);
        float dp = lock.getResources().getDisplayMetrics().density;
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160 * dp, 160 * dp, 0));
        for (int i = 0; i < xy.length; i += 2) {
            touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xy[i] * dp, xy[i + 1] * dp, 0));
        }
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[xy.length - 2] * dp, xy[xy.length - 1] * dp, 0));
        return follow(lock);
    }

    @Test
    public void screenOffShowsLockScreen() {
        Activity lock = lockScreen("lock-show-dev");
        Calendar now = Calendar.getInstance();
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        // The clock ticks each second.
        assertTrue(Arrays.asList(hhmm.format(new Date()), hhmm.format(new Date(System.currentTimeMillis() - 1000)))
                .contains(text(lock, R.id.timeTv)));
        // Calendar.MONTH counts from 0, hence the plus one.
        assertTrue(text(lock, R.id.dateTv).startsWith((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DATE) + "日 星期"));
        assertTrue(Arrays.asList("￥0.01", "￥0.05", "￥0.20").contains(text(lock, R.id.right_price_tv)));
        Ad ad = AdManager.getInstance().load((String) lock.findViewById(R.id.left_price_tv).getTag());
        // Ad prices are stored in ten-thousandths: a price of 500 formats as ￥0.05.
        assertEquals(String.format("￥%.2f", ad.getPrice() / 10000.0), text(lock, R.id.left_price_tv));
        // One of the user's wallpapers (wp1, wp2) is shown.
        View bg = lock.findViewById(R.id.scIv);
        // Polled because the wallpaper loads asynchronously and its URL lands on the view's url
        // tag only once loaded.
        until(() -> String.valueOf(bg.getTag(R.id.url)).matches(".*/static/wp/wp[12].png"));

        // A stored pool over 24 hours old is fetched again.
        RightReward old = RightRewardManager.getInstance().load(ConfigManager.getInstance().load().getRightSlideRewardId());
        // Backdates the pool to 25 hours old, past the 24 hours after which it is fetched again.
        old.setLocalCt(System.currentTimeMillis() - 25 * 3600 * 1000L);
        RightRewardManager.getInstance().update(old);
        lock.finish();
        screenOff();
        // The refetch stamps localCt with the current time, so a stamp less than a minute old
        // shows the pool was fetched again.
        until(() -> System.currentTimeMillis() - RightRewardManager.getInstance().load(old.getId()).getLocalCt() < 60000);

        // Lock setting off: no lock screen.
        Activity setting = AppHost.start(new Intent(AppHost.app(), LockSettingActivity_.class));
        ((KeySwitchItemView) setting.findViewById(R.id.lockScreenView)).getValueSwitch().setChecked(false);
        // Waits until the setting is saved before the broadcast, otherwise the screen-off could
        // still see the lock turned on.
        until(() -> !UserSettingManager.getInstance().loadMeSetting().getLock());
        assertNull(screenOff());
    }

    @Test
    public void rightSlideUnlocksWithProfit() {
        Activity lock = lockScreen("lock-right-dev");
        String uid = ConfigManager.getInstance().load().getCurrentLoginId();
        long balance = AppHost.server().balance(uid);
        // Converts the shown price back to ten-thousandths: ￥0.05 gives 0.05 × 10000 = 500. The
        // rounding turns a product like 499.99 into 500.
        long price = Math.round(Double.parseDouble(text(lock, R.id.right_price_tv).substring(1)) * 10000);
        int count = count(price);
        // x = 230 is past the right threshold of 216. The slide opens nothing new, so drag returns
        // the lock screen itself.
        assertSame(lock, drag(lock, 180, 160, 230, 160));
        assertTrue(lock.isFinishing());
        // One item of the batches at this price must be used up by the slide.
        until(() -> count(price) == count - 1);
        assertEquals(balance + price, AppHost.server().balance(uid));
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("您获得了收益", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());
    }

    private static int count(long price) {
        int count = 0;
        for (RightRewardBatch b : RightRewardBatchManager.getInstance().loadAll()) {
            // Sums num over every batch at this price, since one price can be spread over several
            // batches.
            count += b.getPrice() == price ? b.getNum() : 0;
        }
        return count;
    }

    @Test
    public void leftSlideOpensAd() {
        Activity lock = lockScreen("lock-left-dev");
        String adId = (String) lock.findViewById(R.id.left_price_tv).getTag();
        // x = 90 is below the left threshold of 104.
        Activity next = drag(lock, 140, 160, 90, 160);
        assertTrue(lock.isFinishing());
        assertTrue(next instanceof DownloadAdDetailsActivity_ || next instanceof ContentAdDetailsActivity_);
        assertEquals(adId, next.getIntent().getStringExtra("adIdExtra"));
        // -1 as the default means a missing extra fails the test rather than matching.
        assertEquals(DownloadAdDetailsActivity.TP_LEFT_SLIDE, next.getIntent().getIntExtra("tpExtra", -1));
        assertFalse(next.isFinishing());
    }

    @Test
    @Config(qualifiers = "tvdpi") // the ring's half width is fractional
    public void upSlideOpensMakeMoney() {
        Activity lock = lockScreen("lock-up-dev");
        // y = 30 is within the up threshold of 32.
        Activity next = drag(lock, 160, 140, 160, 30);
        assertTrue(lock.isFinishing());
        assertEquals(EarnMoneyActivity_.class, next.getClass());
    }

    @Test
    public void shortReleaseSnapsBack() {
        Activity lock = lockScreen("lock-short-dev");
        View ring = lock.findViewById(R.id.movedIv);
        float x = ring.getX();
        float y = ring.getY();
        // x = 200 stops short of 216, so the ring must snap back to its starting x and nothing
        // opens.
        assertSame(lock, drag(lock, 180, 160, 200, 160));
        assertEquals(x, ring.getX(), 0);
        // y = 60 stays above 32, so the up slide does not fire and the ring returns to its
        // starting y.
        assertSame(lock, drag(lock, 160, 140, 160, 60));
        assertEquals(y, ring.getY(), 0);
        assertEquals(View.VISIBLE, ring.getVisibility());
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back must open nothing and must not close the lock screen.
        assertSame(lock, follow(lock));
        assertFalse(lock.isFinishing());
    }

    @Test
    public void bootOpensLockScreen() {
        AppHost.launch("lock-boot-dev");
        // Reboot: a new process, then the boot broadcast to the manifest's receiver.
        Db.close();
        ShadowChoreographer.setPaused(true);
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LockScreenActivity.class, follow(null).getClass());
    }
}
