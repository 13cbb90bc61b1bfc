/*
 * Loads, transforms and saves bitmaps on Android. parseBitmap is the main decode path: it resolves
 * the Uri to a File with getFileFromUri, reads the EXIF rotation from that file, gets a
 * power-of-two sample size from calculateBitmapSampleSize, then decodes and rotates the image. The
 * transformBitmap pair scales, and optionally rotates, an already decoded bitmap, recycling the
 * source once a new one is made. The remaining methods convert bitmaps to and from PNG bytes,
 * insert a bitmap into the media store and trigger a media scan, or write a JPEG to a given path.
 */
package com.caltenex.huihua.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    /**
     * Any scaleType other than SCALE_TYPE_INSIDE is handled like SCALE_TYPE_CROP, since
     * transformBitmap compares only against SCALE_TYPE_INSIDE.
     */
    public final static int SCALE_TYPE_INSIDE = 0;
    public final static int SCALE_TYPE_CROP = 1;

    /**
     * Returns null for a null uri, a scheme other than file or content, a null or empty query
     * result, a missing column, an empty path, or a SecurityException. A file uri is turned into a
     * File without checking that it exists.
     */
    public static File getFileFromUri(ContentResolver contentResolver, Uri uri) {
        File file = null;
        if (uri == null) {
            return file;
        }
        if (SCHEME_FILE.equals(uri.getScheme())) {
            file = new File(uri.getPath());
        } else if (SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
            try {
                cursor = contentResolver.query(uri, filePathColumn, null,
                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex;
                    // For uris with this prefix the File is built from whatever the DISPLAY_NAME
                    // column holds rather than the DATA path.
                    if (uri.toString().startsWith("content://com.google.android.gallery3d")) {
                        columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    } else {
                        columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    }
                    if (columnIndex != -1) {
                        String picturePath = cursor.getString(columnIndex);
                        if (!TextUtils.isEmpty(picturePath)) {
                            file = new File(picturePath);
                        }
                    }
                }
            } catch (SecurityException se) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return file;
    }

    private final static String SCHEME_FILE = "file";

    private final static String SCHEME_CONTENT = "content";

    /**
     * Only the three plain rotation tags map to degrees. Mirrored or transposed orientations, a
     * missing tag, a null file and an unreadable file all give 0.
     */
    public static int getExifRotation(File imageFile) {
        if (imageFile == null) return 0;
        try {
            int orientation = new ExifInterface(imageFile.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Opens the uri once just to read its bounds. The caller then has to open it again to decode.
     */
    public static int calculateBitmapSampleSize(Uri bitmapUri, int expectedBitmapSizeLimit, Context context) throws IOException {
        InputStream is = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            is = context.getContentResolver().openInputStream(bitmapUri);
            BitmapFactory.decodeStream(is, null, options); // Just get image size
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable t) {
                    // do nothing
                }
            }
        }

        int maxSize = expectedBitmapSizeLimit;
        int sample = 1;
        // Doubles the sample until both dimensions, divided with integer division, fit within the
        // limit. For example, 4000x3000 with a limit of 1000 tries 1, then 2 (2000 is still over),
        // then 4 (1000 and 750 both fit), and returns 4.
        while (true) {
            if (options.outHeight / sample > maxSize ||  options.outWidth / sample > maxSize) {
                sample = sample << 1;
            } else {
                break;
            }
        }
        return sample;
    }

    /**
     * Picks one uniform scale factor from the aspect ratios. For a 400x200 source and a 100x100
     * target, INSIDE uses 100/400 = 0.25, giving 100x50. CROP uses 100/200 = 0.5, giving 200x100,
     * which covers the target. Nothing is cut off here.
     */
    public static Bitmap transformBitmap(Bitmap srcBitmap, float targetWidth, float targetHeight, int scaleType, float rotate) {
        float srcWidth = srcBitmap.getWidth() * 1.0f;
        float srcHeight = srcBitmap.getHeight() * 1.0f;
        float srcRatio = srcWidth / srcHeight;
        float targetRatio = targetWidth / targetHeight;
        float scaleRatio;
        if (srcRatio > targetRatio) {
            if (scaleType == SCALE_TYPE_INSIDE) {
                scaleRatio = targetWidth / srcWidth;
            } else {
                scaleRatio = targetHeight / srcHeight;
            }
        } else {
            if (scaleType == SCALE_TYPE_INSIDE) {
                scaleRatio = targetHeight / srcHeight;
            } else {
                scaleRatio = targetWidth / srcWidth;
            }
        }

        return transformBitmap(srcBitmap, scaleRatio, rotate);
    }

    public static Bitmap transformBitmap(Bitmap srcBitmap, float scaleRatio, float rotate) {
        Bitmap tempBitmap = null;
        Matrix matrix = new Matrix();
        // Scale comes before rotation because post-operations apply in call order.
        matrix.postScale(scaleRatio, scaleRatio);

        try {
            if (rotate != 0f) {
                matrix.postRotate(rotate);
            }

            // Filtering is on, which smooths the scaled result.
            tempBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);

        } catch (Exception e) {
            tempBitmap = null;
        } finally {
            // The source is recycled only on success, and only when createBitmap returned a
            // different object. On failure the method returns null and the source stays usable. On
            // success, callers must not touch the source again.
            if (tempBitmap != null) {
                if (srcBitmap != tempBitmap && !srcBitmap.isRecycled()) {
                    srcBitmap.recycle();
                }
            }
        }

        return tempBitmap;
    }

    public static Bitmap parseBitmap(Uri fileUri, int expectedBitmapSizeLimit, Context context) {
        // Rotation can only be read when the uri resolves to a file path. Otherwise
        // getExifRotation gets null and the image is not rotated.
        int rotationForImage = getExifRotation(getFileFromUri(context.getContentResolver(), fileUri));
        // getExifRotation already returns 0, 90, 180 or 270, so this keeps the value unchanged.
        rotationForImage = rotationForImage % 360;

        InputStream is = null;
        Bitmap bitmap = null;
        Bitmap rotateBitmap = null;
        try {
            int calculateBitmapSampleSize = ImageUtils.calculateBitmapSampleSize(fileUri, expectedBitmapSizeLimit, context);
            is = context.getContentResolver().openInputStream(fileUri);
            BitmapFactory.Options option = new BitmapFactory.Options();

            // The sample size comes from a separate open of the same uri, so the uri must be
            // readable twice.
            option.inSampleSize = calculateBitmapSampleSize;
            bitmap = BitmapFactory.decodeStream(is, null, option);

            if (rotationForImage != 0 && bitmap != null) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                Matrix mtx = new Matrix();
                mtx.postRotate(rotationForImage);

                // Any nonzero rotation yields a new bitmap, so the decoded original is recycled
                // and only the rotated copy is returned.
                rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                rotateBitmap = bitmap;
            }
        } catch (IOException e) {
            LogUtils.e("Error reading image: " + e.getMessage(), e);
        } catch (OutOfMemoryError oom) {
            LogUtils.e("OOM reading image: " + oom.getMessage(), oom);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable t) {
                }
            }
        }

        return rotateBitmap;
    }

    /**
     * Convert Bitmap to bytes.
     *
     * @param bitmap The bitmap input to be converted.
     * @return The array of bytes returned.
     */
    public static byte[] convertBitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream os = null;
        byte[] bitmapBytes = null;
        try {
            os = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            bitmapBytes = os.toByteArray();

        } catch (Exception e) {
            bitmapBytes = null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        }

        return bitmapBytes;
    }

    /**
     * Convert bytes to Bitmap, and return the Bitmap produced. This will return null in case the input is either null or empty.
     *
     * @param bytes The bytes to be converted.
     * @return The Bitmap returned.
     */
    public static Bitmap convertBytesToBitmap(byte[] bytes) {
        if (null == bytes || bytes.length == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }

    public static String saveImageToAlbum(Bitmap bitmap, Context context) {
        // The image is inserted with an empty title and an empty description.
        String insertImage = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", "");
        // A failed insert gives null, and so does this method.
        if (insertImage == null) {
            return null;
        }
        final Uri uri = Uri.parse(insertImage);

        // Looks up the file path behind the uri that insertImage returned. A null cursor throws;
        // more or fewer than one row, or no data path, returns null.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            throw new IllegalArgumentException("Query on " + uri + " returns null result.");
        }
        String path = null;
        try {
            if ((cursor.getCount() == 1) && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            cursor.close();
        }
        if (path == null) {
            return null;
        }

        // Asks the media scanner to index the file at the resolved path so that it appears in
        // gallery apps.
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(scanFileIntent);
        return path;
    }

    /**
     * Overwrites fileFullName with a JPEG at quality 70 and deletes any existing file first. Its
     * parent directory must already exist. Failures only print a stack trace, and the boolean
     * returned by compress is ignored, so callers get no signal of success.
     */
    public static void saveImage(Bitmap bitmap, String fileFullName) {
        File f = new File(fileFullName);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(fileFullName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
