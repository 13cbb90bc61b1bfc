/*
 * This test walks the address list reached from Profile. Without a bound mobile, the address entry
 * only toasts and opens sign-in. After binding, the test adds addresses through the form and its
 * two-level area picker, changes the default, then edits and deletes through the long-press menu.
 * It finally reopens the list to see the server's copy. fill, done and rows form the shared loop:
 * fill the form's fields, submit it and reload the list, then read each row as one string.
 */
package com.caltenex.huihua.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.caltenex.huihua.AppHost;
import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.MyAddressListActivity;
import com.caltenex.huihua.activity.SignInActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Issue 10 job 12: the address list from Profile, with the area picker. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    @Test
    public void addresses() {
        Activity profile = AppHost.click(AppHost.moreTab("addresses"), R.id.profileSettingView);
        Activity signIn = AppHost.click(profile, R.id.addressView);
        // With no bound mobile, tapping addresses shows the must-bind toast and opens sign-in.
        assertEquals(profile.getString(R.string.must_bind_mobile), ShadowToast.getTextOfLatestToast());
        assertEquals(SignInActivity_.class, signIn.getClass());
        signIn.finish();
        AppHost.bindMobile(profile, AppHost.click(profile, R.id.mobileBindView), "13900001201");

        Activity list = AppHost.click(profile, R.id.addressView);
        assertTrue(list instanceof MyAddressListActivity);
        Activity add = AppHost.click(list, R.id.footerBt);
        // Submitting the empty form stops at the first missing field, the buyer name.
        shadowOf(add).clickMenuItem(R.id.complete);
        assertEquals(add.getString(R.string.hint_input_buyer), ShadowToast.getTextOfLatestToast());
        // The district is left null because it comes from the area picker.
        fill(add, "张三", "13900001201", "100000", null, "长安街1号");
        Activity area = AppHost.click(add, R.id.new_add_district);
        ListView areas = area.findViewById(R.id.listView);
        // Position 1 at the first level, then position 1 at the second, yields 天津市 then 河东区,
        // joined with a space.
        areas.performItemClick(null, 1, 1);
        areas.performItemClick(null, 1, 1);
        // Delivers the picker's result back to the add form.
        AppHost.result(add, area);
        assertEquals("天津市 河东区", ((EditText) add.findViewById(R.id.new_add_district)).getText().toString());
        done(list, add);
        // The first address is saved as the default.
        assertEquals(Collections.singletonList("张三 天津市 河东区 长安街1号 *"), rows(list));

        add = AppHost.click(list, R.id.footerBt);
        fill(add, "李四", "13900001202", "200000", "上海市 黄浦区", "");
        shadowOf(add).clickMenuItem(R.id.complete);
        // Every other field is filled, so the toast asks for the detail address.
        assertEquals(add.getString(R.string.hint_input_detail_address), ShadowToast.getTextOfLatestToast());
        // Only the detail is filled; the other fields keep their earlier values.
        fill(add, null, null, null, null, "南京路2号");
        done(list, add);
        assertEquals(Arrays.asList("张三 天津市 河东区 长安街1号 *", "李四 上海市 黄浦区 南京路2号"), rows(list));

        ListView lv = list.findViewById(R.id.listView);
        // Tapping the second row makes it the default, and the list then shows the default first.
        lv.performItemClick(null, 1, 1);
        AppHost.follow(list);
        assertEquals(Arrays.asList("李四 上海市 黄浦区 南京路2号 *", "张三 天津市 河东区 长安街1号"), rows(list));

        // The long-press menu on row 1: item 0 opens the edit form prefilled with that address.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity modify = AppHost.follow(list);
        assertEquals("长安街1号", ((EditText) modify.findViewById(R.id.new_add_detail_address)).getText().toString());
        fill(modify, null, null, null, null, "长安街9号");
        done(list, modify);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        // Item 1 of the menu deletes row 0, the default address.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppHost.follow(list);
        assertEquals(Collections.singletonList("张三 天津市 河东区 长安街9号"), rows(list));

        // As the server now holds them.
        list.finish();
        // After reopening, the one address left comes back from the server marked as default.
        assertEquals(Collections.singletonList("张三 天津市 河东区 长安街9号 *"), rows(AppHost.click(profile, R.id.addressView)));
    }

    /**
     * Values follow the order of ids: buyer, mobile, post code, district and detail; a null value
     * leaves its field unchanged.
     */
    private static void fill(Activity form, String... values) {
        int[] ids = {R.id.new_add_buyer, R.id.new_add_mobile, R.id.new_add_post, R.id.new_add_district, R.id.new_add_detail_address};
        for (int i = 0; i < ids.length; i++) {
            if (values[i] != null) {
                ((EditText) form.findViewById(ids[i])).setText(values[i]);
            }
        }
    }

    /** Done on the form, then back on the list (paused and resumed as Android does). */
    private static void done(Activity list, Activity form) {
        // Submitting finishes the form asynchronously, so the test waits for that before cycling
        // the list.
        shadowOf(form).clickMenuItem(R.id.complete);
        AppHost.waitFor(form::isFinishing);
        // The pause and resume make the list reload its addresses.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        AppHost.follow(list);
    }

    /** Each address row: name, area and address, " *" when it has the default mark. */
    private static List<String> rows(Activity list) {
        // Children without a name view, such as a footer, are skipped.
        ListView lv = list.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if (row.findViewById(R.id.nameTv) != null) {
                rows.add(((TextView) row.findViewById(R.id.nameTv)).getText() + " " + ((TextView) row.findViewById(R.id.addressTv)).getText()
                        + (row.findViewById(R.id.checkIconIv).getVisibility() == View.VISIBLE ? " *" : ""));
            }
        }
        return rows;
    }
}
