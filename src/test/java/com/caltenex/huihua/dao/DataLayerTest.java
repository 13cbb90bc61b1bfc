/*
 * Exercises the greenDAO layer on Robolectric's SQLite. One test checks that each registered DAO's
 * table exists and that its columns can be selected. Others feed command processSuccess methods
 * raw JSON replies and read the rows back through the managers. HomeData is also round-tripped
 * through a Parcel, and a test runs Db.upgrade step by step on an in-memory database. Db is closed
 * before each test so every session is opened anew.
 */
package com.caltenex.huihua.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.caltenex.huihua.bll.AdManager;
import com.caltenex.huihua.bll.UserSettingManager;
import com.caltenex.huihua.cmd.FetchHomeDataCmd;
import com.caltenex.huihua.cmd.FetchProfitCmd;
import com.caltenex.huihua.cmd.LoginCmd;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.HomeData;
import com.caltenex.huihua.entity.Task;
import com.caltenex.huihua.entity.UserSetting;
import com.caltenex.huihua.entity.Wallpaper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import de.greenrobot.dao.AbstractDao;

/** The greenDAO layer on Robolectric's SQLite, fed the way the commands feed it after a reply. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Before
    public void coldStart() {
        // Each test opens its session after this close, so nothing held from an earlier test is
        // reused.
        Db.close();
    }

    @Test
    public void freshDatabaseHasEveryTableWithItsColumns() {
        DaoSession session = Db.getDefaultDaoSession(RuntimeEnvironment.getApplication());
        Set<String> tables = new HashSet<>();
        // Real table names come from sqlite_master and are compared below with each DAO's table
        // name.
        Cursor cursor = session.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        assertEquals(19, session.getAllDaos().size());
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            // The table name is the failure message, so a missing table names itself.
            assertTrue(dao.getTablename(), tables.contains(dao.getTablename()));
            // Selects every column that the DAO's Properties name.
            assertTrue(dao.getTablename(), dao.loadAll().isEmpty());
        }
    }

    @Test
    public void loginStoresTheSettingWithItsWallpapers() {
        // processSuccess gets the reply body directly, so no network is involved.
        new LoginCmd("13900000301", "pw").processSuccess("{\"id\":\"dl-u1\",\"mobile\":\"13900000301\","
                + "\"setting\":{\"lock\":true,\"notice\":false,\"wallpaper\":["
                + "{\"id\":\"wp1\",\"iconUrl\":\"http://w/1.png\"},{\"id\":\"wp2\",\"iconUrl\":\"http://w/2.png\"}]}}");

        UserSetting setting = UserSettingManager.getInstance().loadMeSetting();
        assertTrue(setting.getLock());
        Set<String> ids = new HashSet<>();
        for (Wallpaper wp : setting.getWallpaper()) {
            ids.add(wp.getId() + " " + wp.getIconUrl());
        }
        assertEquals(new HashSet<>(Arrays.asList("wp1 http://w/1.png", "wp2 http://w/2.png")), ids);
        // Two relation rows back the two wallpapers, one for each id.
        assertEquals(2, setting.getUserSettingWallpaperRelationList().size());

        // A later login replaces the chosen set.
        new LoginCmd("13900000301", "pw").processSuccess("{\"id\":\"dl-u1\",\"setting\":{\"wallpaper\":[{\"id\":\"wp2\"}]}}");
        // The second reply lists only wp2, and after it just that wallpaper remains attached to
        // the setting.
        setting = UserSettingManager.getInstance().loadMeSetting();
        assertEquals(1, setting.getWallpaper().size());
        assertEquals("wp2", setting.getWallpaper().get(0).getId());
    }

    @Test
    public void homeDataStoresAdRewardsAndSurvivesParcel() {
        new LoginCmd("13900000302", "pw").processSuccess("{\"id\":\"dl-u2\"}");
        // The profit reply carries a balance of 5; the home reply then says 40, and 40 is what
        // survives the parcel.
        new FetchProfitCmd().processSuccess("{\"balance\":5}");
        HomeData home = new FetchHomeDataCmd().processSuccess("{\"todayProfit\":10,\"totalProfit\":200,"
                + "\"inviteProfit\":30,\"balance\":40,\"weekStat\":[7,8],"
                + "\"tasks\":[{\"id\":\"t1\",\"name\":\"bind\",\"tp\":2,\"status\":1,\"parent\":0,\"price\":50,\"completed\":false},"
                + "{\"id\":\"t2\",\"name\":\"root\",\"status\":1,\"parent\":1,\"price\":0,\"completed\":true}],"
                + "\"ads\":[{\"id\":\"dl-ad\",\"name\":\"app\",\"tp\":0,\"status\":1,\"url\":\"http://a/x.apk\",\"price\":90,"
                + "\"da\":{\"name\":\"app\",\"pack\":\"com.x\"},"
                + "\"rewards\":[{\"tp\":0,\"price\":60,\"completed\":true},{\"tp\":1,\"price\":30,\"completed\":false}]}]}");

        AdManager adManager = AdManager.getInstance();
        // The ad is stored under its id with both rewards: tp 0 gives the download reward (price
        // 60) and tp 1 the open reward (price 30).
        Ad stored = adManager.load("dl-ad");
        assertEquals(2, stored.getRewards().size());
        assertEquals(60L, (long) adManager.getDownloadReward(stored).getPrice());
        assertEquals(30L, (long) adManager.getOpenReward(stored).getPrice());
        assertEquals("com.x", stored.getDa().getPack());

        Parcel parcel = Parcel.obtain();
        // The parcel is written, rewound to position 0 so reading starts at the front, rebuilt
        // through CREATOR and then recycled.
        home.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        HomeData back = HomeData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(10L, back.getTodayProfit());
        assertEquals(200L, back.getTotalProfit());
        assertEquals(30L, back.getInviteProfit());
        assertEquals(40L, back.getBalance());
        assertEquals(2, back.getWeekStats().size());
        // Week stat ids survive the parcel; the second entry's data is 8, the second number in
        // weekStat.
        assertEquals(home.getWeekStats().get(1).getId(), back.getWeekStats().get(1).getId());
        assertEquals(8L, (long) back.getWeekStats().get(1).getData());
        Task bind = back.getTasks().get(0);
        assertEquals(Task.TP_BIND_MOBILE, bind.getTp());
        assertEquals(50L, (long) bind.getPrice());
        assertEquals(0, (int) bind.getParent());
        // The second task's reply has no tp, and the parcel keeps it null rather than turning it
        // into 0.
        assertNull(back.getTasks().get(1).getTp());
        assertTrue(back.getTasks().get(1).getCompleted());
        Ad ad = back.getAds().get(0);
        assertEquals("dl-ad", ad.getId());
        assertEquals(90L, (long) ad.getPrice());
        // The ad's daId comes back equal to its own id, "dl-ad".
        assertEquals("dl-ad", ad.getDaId());
    }

    @Test
    public void upgradeRunsEachStepOnce() {
        // A null path gives an in-memory database, whose STUDENT table starts with only ID.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE STUDENT (ID INTEGER)");
        Db.upgrade(db, 1, 2);
        Db.upgrade(db, 2, 3);
        Cursor cursor = db.rawQuery("SELECT * FROM STUDENT", null);
        // After 1→2 and then 2→3, the columns are exactly ID, HEIGHT and clumntest in that order,
        // so each step added its column just once.
        assertEquals(Arrays.asList("ID", "HEIGHT", "clumntest"), Arrays.asList(cursor.getColumnNames()));
        cursor.close();
    }
}
