/*
 * Exercises four helpers against Robolectric's shadows, arranging the system state each one reads
 * before calling it. The image saver gets a media provider that stores no file path, plus
 * registered output streams for the saved image. The foreground check reads fake tasks and
 * processes in the ActivityManager. The SMS sender gets a proxy SMS service so SmsManager can run.
 * The image loader sees a view whose url tag says what it already shows. Each test calls one
 * static helper and checks its return value or what it handed to the framework.
 */
package com.caltenex.huihua.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.widget.ImageView;

import com.android.internal.telephony.ISms;
import com.caltenex.huihua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

/** Image, SMS and app-state helpers on Robolectric's system services. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A gallery that keeps images without a file path, as scoped storage does. */
    public static class PathlessGallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id 7 matches the image URI built in the test, so the output streams registered
            // for that URI are the ones opened for this insert.
            return Uri.withAppendedPath(uri, "7");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {null});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void saveToAlbumGivesNullWhenTheGalleryHasNoFile() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Registered under the media authority, which the MediaStore image URIs use, so the
        // helper's inserts and queries reach this provider.
        ShadowContentResolver.registerProviderInternal("media", new PathlessGallery());
        Uri image = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7");
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // Storage full: the image cannot be written, so the insert fails.
        resolver.registerOutputStreamSupplier(image, () -> {
            throw new IllegalStateException("No space left on device");
        });
        assertNull(ImageUtils.saveImageToAlbum(bitmap, app));
        // Written, but the gallery gives no file path for it.
        resolver.registerOutputStream(image, new ByteArrayOutputStream());
        // This time the write succeeds into memory, but the provider's null DATA still makes the
        // result null.
        assertNull(ImageUtils.saveImageToAlbum(bitmap, app));
    }

    @Test
    public void appInBackgroundWithItsTaskIsNotInForeground() {
        ActivityManager manager = app.getSystemService(ActivityManager.class);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.caltenex.huihua.activity.SplashActivity");
        // The app's own task is present and topped by its splash activity in both checks. Only the
        // process importance changes, so the result must follow the importance and not the task.
        shadowOf(manager).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        assertFalse(PhoneStateUtils.isAppInForeground());
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        assertTrue(PhoneStateUtils.isAppInForeground());
    }

    @Test
    public void smsReportsCarryTheirRecipient() {
        // The SMS service that divideMessage asks, answering with defaults (subscription 0).
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[] {ISms.class}, (proxy, method, args) -> method.getName().equals("asBinder")
                        ? new Binder() : ReflectionHelpers.defaultValueForType(method.getReturnType().getName())));
        // With two recipients, the last sent message is the one to the second number.
        SmsUtils.send(Arrays.asList("13900000001", "13900000002"), "hi");
        ShadowSmsManager.TextSmsParams last = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Both the sent and the delivery PendingIntents carry the recipient in mobile, so reports
        // for the two numbers can be told apart.
        assertEquals("13900000002", shadowOf(last.getSentIntent()).getSavedIntent().getStringExtra("mobile"));
        assertEquals("13900000002", shadowOf(last.getDeliveryIntent()).getSavedIntent().getStringExtra("mobile"));
    }

    @Test
    public void viewRecycledBackToItsShownImageDropsThePendingLoad() {
        ImageView view = new ImageView(app);
        // The view is already marked as showing a.png. Loading b and then a must leave a as the
        // pending load, not b.
        view.setTag(R.id.url, "file:///pics/a.png");
        MyImageLoader.displayImage("/pics/b.png", view);
        MyImageLoader.displayImage("/pics/a.png", view);
        String loading = MyImageLoader.getInstance().getLoadingUriForView(view);
        // Only the prefix is checked, so text the loader adds after the path is allowed.
        assertTrue(loading, loading.startsWith("file:///pics/a.png"));
    }
}
