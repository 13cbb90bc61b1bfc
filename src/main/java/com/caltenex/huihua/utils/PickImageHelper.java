/*
 * Starts a gallery pick or a camera capture for a result and turns the returned Intent into a URI
 * or a path. The single instance holds the temporary capture URI from captureImage until the
 * result arrives. captureImage creates that URI and has the camera write there, selectImage clears
 * it, and parseDataToUri falls back to it when the result has no data. saveState and restoreState
 * carry the URI across activity recreation, so the fallback still works afterwards.
 */
package com.caltenex.huihua.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.caltenex.huihua.MyApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PickImageHelper {

    /**
     * Request codes for startActivityForResult. Callers compare the requestCode in
     * onActivityResult with these to decide whether to parse the result.
     */
    public static final int CAPTURE_IMG = 0x00001c53;
    public static final int SELECT_IMG = 0x000023a3;
    public static final String TAG = PickImageHelper.class.getSimpleName();
    private static PickImageHelper mInstance;
    private static final String TEMP_PHOTO_URI_KEY = "pick_image_helper_temp_photo_uri_key";
    private String mBaseTempDir;
    private Uri mTempPhotoUri;

    public String getBaseTempDir() {
        return this.mBaseTempDir;
    }

    public void setBaseTempDir(String baseDir) {
        mBaseTempDir = baseDir;
    }

    private PickImageHelper() {
        // Captures go into a hidden folder on external storage unless setBaseTempDir changes it
        // before the next capture.
        mBaseTempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".tempImage";
    }

    public static PickImageHelper getInstance() {
        if (mInstance == null) {
            mInstance = new PickImageHelper();
        }
        return mInstance;
    }

    /**
     * The URI is cleared first, so a failed directory creation leaves no stale capture target. The
     * file name is the current time down to the second and has no extension.
     */
    private boolean createTempFilePath() {
        boolean result = false;
        mTempPhotoUri = null;
        File basePath = new File(mBaseTempDir);
        // 判断目录是否已经存在
        if (!basePath.exists()) {
            try {
                boolean success = basePath.mkdir();
                if (!success) {
                    return result;
                }
            } catch (Exception e) {
                return result;
            }
        }
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String filename = timeStampFormat.format(new Date());

        mTempPhotoUri = Uri.fromFile(new File(basePath, filename));
        return true;
    }

    /**
     * Clearing the capture URI stops parseDataToUri from falling back to an older capture file
     * after a gallery pick.
     */
    private Intent getSelectImageIntent() {
        mTempPhotoUri = null;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        return intent;
    }

    /**
     * With EXTRA_OUTPUT set, the camera writes the full image to the temporary file, so the result
     * Intent may carry no data.
     */
    private Intent getCaptureImageIntent() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTempPhotoUri);
        return captureIntent;
    }

    /**
     * isEnabledCapture runs first, so no temporary path is made when no camera app exists.
     */
    private boolean prepareCaptureImage() {
        return isEnabledCapture() && createTempFilePath();

    }

    public boolean isEnabledCapture() {
        PackageManager packageManager = MyApp.context.getPackageManager();
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (list.size() > 0);
    }

    /**
     * A failure to start, such as no app handling the picker Intent, is logged and reported as
     * false.
     */
    public boolean selectImage(Activity activity) {
        boolean result = false;
        try {
            activity.startActivityForResult(getSelectImageIntent(), SELECT_IMG);
            result = true;
        } catch (Exception e) {
            LogUtils.e(e.getMessage(), e);
        }
        return result;
    }

    public boolean selectImage(Fragment fragment) {
        boolean result = false;
        try {
            fragment.startActivityForResult(getSelectImageIntent(), SELECT_IMG);
            result = true;
        } catch (Exception e) {
            LogUtils.e(e.getMessage(), e);
        }
        return result;
    }

    public boolean captureImage(Activity activity) {
        boolean result = false;
        if (prepareCaptureImage()) {
            result = true;
            activity.startActivityForResult(getCaptureImageIntent(), CAPTURE_IMG);
        }
        return result;
    }

    public boolean captureImage(Fragment fragment) {
        boolean result = false;
        if (prepareCaptureImage()) {
            result = true;
            fragment.startActivityForResult(getCaptureImageIntent(), CAPTURE_IMG);
        }
        return result;
    }

    /**
     * Uses the result's own data when present. Otherwise it uses the capture URI and also writes
     * it into the Intent, so later readers of the data see it. With no data and no capture, the
     * result is null.
     */
    public Uri parseDataToUri(Intent data) {
        Uri uri;
        if (data == null || data.getData() == null) {
            if (data != null) {
                data.setData(mTempPhotoUri);
            }
            uri = mTempPhotoUri;
        } else {
            uri = data.getData();
        }
        return uri;
    }

    /**
     * Prefers a real file path. When uri.getPath names no existing file, as with a content URI,
     * the full URI string is returned instead.
     */
    public String parseDataToString(Intent data) {
        Uri uri = parseDataToUri(data);
        String imageStr = uri.getPath();
        try {
            File f = new File(imageStr);
            if (!f.exists()) {
                imageStr = uri.toString();
            }
        } catch (Exception e) {
            imageStr = uri.toString();
        }
        return imageStr;
    }

    /**
     * Stores the capture URI only when one exists; restoreState reads it back under the same key.
     */
    public boolean saveState(Bundle outState) {
        boolean result = false;
        if (outState != null && mTempPhotoUri != null) {
            result = true;
            outState.putString(TEMP_PHOTO_URI_KEY, mTempPhotoUri.toString());
        }
        return result;
    }

    public boolean restoreState(Bundle savedInstanceState) {
        boolean result = false;
        if (savedInstanceState != null && savedInstanceState.containsKey(TEMP_PHOTO_URI_KEY)) {
            result = true;
            mTempPhotoUri = Uri.parse(savedInstanceState.getString(TEMP_PHOTO_URI_KEY));
        }
        return result;
    }
}
