/*
 * Turns app image references into loader URIs, then displays, loads or saves them through the
 * shared Universal Image Loader singleton. Every display and load goes through getInstance, which
 * configures the singleton on its first call, and through getImageLoaderUri, which adds a scheme
 * or the app's HTTP host to strings that lack one. The displayImage overloads all end in the
 * five-argument version. saveImage chains a loadImage callback into saveImageToLocation. Results
 * reach callers through the two listener interfaces at the end.
 */
package com.caltenex.huihua.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Wraps the shared Universal Image Loader instance and configures it on first use. Tag R.id.url on
 * each ImageView holds the URI last loaded into it successfully while no other load is pending, so
 * repeated requests for the same URI are skipped.
 */
public class MyImageLoader {

    /**
     * Built once by getDefaultDisplayImageOption. getInstance also installs it as the
     * configuration default, so display calls that pass no options use it.
     */
    private static DisplayImageOptions sDefaultDisplayImageOption;

    /**
     * Built once by getDrawableDisplayImageOption and passed only for drawable and assets URIs in
     * displayImage.
     */
    private static DisplayImageOptions sDrawableDisplayImageOption;

    /**
     * RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha, so a
     * 1000x1000 image decodes to about 2 MB rather than 4 MB. Results are kept in both the memory
     * and the disk cache.
     */
    public static DisplayImageOptions getDefaultDisplayImageOption() {
        if (sDefaultDisplayImageOption == null) {
            sDefaultDisplayImageOption = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        return sDefaultDisplayImageOption;
    }

    /**
     * ARGB_8888 keeps the transparency of packaged resources. Both caches are off, so each display
     * decodes the resource from the package again.
     */
    public static DisplayImageOptions getDrawableDisplayImageOption() {
        if (sDrawableDisplayImageOption == null) {
            sDrawableDisplayImageOption = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .build();
        }
        return sDrawableDisplayImageOption;
    }

    /**
     * Configures the singleton only while isInited is false, so the first call fixes the settings
     * for the process and later calls just return it. Three threads take tasks in FIFO order, the
     * memory cache keeps one decoded size per URI, and the disk cache has no size limit.
     */
    public static ImageLoader getInstance() {
        ImageLoader im = ImageLoader.getInstance();
        if (!im.isInited()) {
            File cacheDir = new File(AppDirs.getCacheImagePath());
            // mkdir creates only the final folder, so the parent folder must already exist for
            // this to succeed.
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
            // Screen pixel size bounds the images kept in memory and on disk, so a large photo is
            // stored reduced toward the screen's dimensions.
            int width = MyApp.context.getResources().getDisplayMetrics().widthPixels;
            int height = MyApp.context.getResources().getDisplayMetrics().heightPixels;
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(MyApp.context)
                    .memoryCacheExtraOptions(width, height)
                    .diskCacheExtraOptions(width, height, null)
                    .threadPoolSize(3)
                    .threadPriority(4)
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                    .memoryCacheSizePercentage(13)
                    .diskCache(new UnlimitedDiscCache(cacheDir))
                    .defaultDisplayImageOptions(getDefaultDisplayImageOption());
            ImageLoaderConfiguration configuration = builder.build();
            ImageLoader.getInstance().init(configuration);
        }
        return im;
    }

    private static String getImageLoaderUri(String url, ImageDownloader.Scheme defaultScheme) {
        ImageDownloader.Scheme schema = ImageDownloader.Scheme.ofUri(url);
        if (schema == ImageDownloader.Scheme.UNKNOWN) {
            if (defaultScheme == ImageDownloader.Scheme.HTTP) {
                if (!url.startsWith("/api")) {
                    url = "/api" + url;
                }
                url = AppConfiguration.HTTP_HOST + url;
            } else {
                url = defaultScheme.wrap(url);
            }
        }
        return url;
    }

    /**
     * A null or empty url goes to the default-image branch. Otherwise only a resolved URI that
     * differs from the view's tag starts a load. A completed load with a bitmap writes the tag and
     * calls displayImageSuccess. A failure clears the tag and calls displayImageError. A cancelled
     * load leaves the tag null, as set before loading.
     */
    public static void displayImage(String url, ImageView imageView, ImageDownloader.Scheme defaultScheme, int defaultImgRId, final DisplayImageListener listener) {
        if (url != null && !url.isEmpty()) {
            final String fUrl = getImageLoaderUri(url, defaultScheme);
            Object tag = imageView.getTag(R.id.url);
            if (tag != null && tag.toString().equals(fUrl)) {
                LogUtils.v("find same tag");
                return;
            }
            // Once another load starts, the tag no longer tells what the view will show, so a later
            // request for the tagged URI loads again and replaces the pending one.
            imageView.setTag(R.id.url, null);
            ImageDownloader.Scheme schema = ImageDownloader.Scheme.ofUri(fUrl);
            // Drawable and assets URIs get the uncached ARGB_8888 options. Everything else takes
            // the else branch, which passes no options and so uses the defaults installed by
            // getInstance.
            if (schema == ImageDownloader.Scheme.DRAWABLE || schema == ImageDownloader.Scheme.ASSETS) {
                getInstance().displayImage(fUrl, imageView, getDrawableDisplayImageOption(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // When the loader reports no view, neither the tag nor the listener is
                        // touched, so the listener hears nothing.
                        if (view != null) {
                            view.setTag(R.id.url, null);
                            if (listener != null) {
                                listener.displayImageError(view, imageUri);
                            }
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (view != null && loadedImage != null) {
                            // The tag is written only after a successful decode, so a repeat
                            // request is skipped only for a view that already shows the image.
                            view.setTag(R.id.url, imageUri);
                            if (listener != null) {
                                listener.displayImageSuccess(view, imageUri, loadedImage);
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                getInstance().displayImage(fUrl, imageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (view != null) {
                            view.setTag(R.id.url, null);
                            if (listener != null) {
                                listener.displayImageError(view, imageUri);
                            }
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (view != null && loadedImage != null) {
                            view.setTag(R.id.url, imageUri);
                            if (listener != null) {
                                listener.displayImageSuccess(view, imageUri, loadedImage);
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        } else {
            // A zero resource id means no placeholder: both the image and the tag are cleared, so
            // a later request for any URI loads.
            if (defaultImgRId == 0) {
                imageView.setImageBitmap(null);
                imageView.setTag(R.id.url, null);
            } else {
                displayImage(defaultImgRId, imageView);
            }
        }
    }

    public static void displayImage(String url, ImageView imageView, ImageDownloader.Scheme defaultScheme, int defaultImgRId) {
        displayImage(url, imageView, defaultScheme, defaultImgRId, null);
    }

    public static void displayImage(String url, ImageView imageView, ImageDownloader.Scheme defaultScheme) {
        displayImage(url, imageView, defaultScheme, 0);
    }

    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, ImageDownloader.Scheme.FILE, 0);
    }

    public static void displayImage(int rId, ImageView imageView) {
        if (rId == 0) {
            imageView.setImageBitmap(null);
            imageView.setTag(R.id.url, null);
        } else {
            String fUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(rId));
            displayImage(fUrl, imageView, ImageDownloader.Scheme.FILE, 0);
        }
    }

    /**
     * Relative server paths gain the /api prefix and the host. With no placeholder, a null or
     * empty url clears the view.
     */
    public static void loadUserIcon(String url, ImageView imageView) {
        displayImage(url, imageView, ImageDownloader.Scheme.HTTP, 0);
    }

    public static void clearImage(ImageView iv) {
        displayImage(0, iv);
    }

    /**
     * The app icon placeholder is shown only when url is null or empty.
     */
    public static void loadDaIcon(String url, ImageView imageView) {
        displayImage(url, imageView, ImageDownloader.Scheme.HTTP, R.mipmap.app_default_icon);
    }

    public static void loadCaIcon(String url, ImageView imageView) {
        displayImage(url, imageView, ImageDownloader.Scheme.HTTP, R.mipmap.default_news_icon);
    }

    /**
     * There is no view or tag here; the listener gets the bitmap directly. A zero width or height,
     * for example 200 by 0, leaves the target size null and lets the loader take the size from its
     * configuration.
     */
    public static void loadImage(String url, int width, int height, ImageDownloader.Scheme defaultScheme, ImageLoadingListener listener) {
        String fUrl = getImageLoaderUri(url, defaultScheme);
        ImageSize imageSize = null;
        if (width != 0 && height != 0) {
            imageSize = new ImageSize(width, height);
        }
        getInstance().loadImage(fUrl, imageSize, listener);
    }

    public static void loadImage(String url, ImageDownloader.Scheme defaultScheme, ImageLoadingListener listener) {
        loadImage(url, 0, 0, defaultScheme, listener);
    }

    public static void loadImage(String url, int width, int height, ImageLoadingListener listener) {
        loadImage(url, width, height, ImageDownloader.Scheme.FILE, listener);
    }

    public static void loadImage(String url, ImageLoadingListener listener) {
        loadImage(url, 0, 0, ImageDownloader.Scheme.FILE, listener);
    }

    /**
     * Writes the bitmap as JPEG at quality 100, which drops any alpha channel. The result of
     * createNewFile is ignored, so an existing file is overwritten. Any exception from creating,
     * opening or writing the file goes to saveFail, and the stream is closed in the finally block.
     */
    public static void saveImageToLocation(Bitmap bitmap, final String fullFileName, final SaveImageListener listener) {
        try {
            File file = new File(fullFileName);
            file.createNewFile();
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                listener.saveSuccess();
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        } catch (Exception e) {
            listener.saveFail(e);
        }
    }

    /**
     * The file write happens inside the completion callback, so it runs wherever the loader
     * delivers callbacks. A load failure passes its cause to saveFail, and a cancellation is
     * reported as a plain exception.
     */
    public static void saveImage(String url, int width, int height, ImageDownloader.Scheme defaultScheme, final String fullFileName, final SaveImageListener listener) {
        loadImage(url, width, height, defaultScheme, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.saveFail(failReason.getCause());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                saveImageToLocation(loadedImage, fullFileName, listener);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.saveFail(new Exception("canceled"));
            }
        });
    }

    public static void saveImage(String url, ImageDownloader.Scheme defaultScheme, final String fullFileName, final SaveImageListener listener) {
        saveImage(url, 0, 0, defaultScheme, fullFileName, listener);
    }

    public static void saveImage(String url, int width, int height, final String fullFileName, final SaveImageListener listener) {
        saveImage(url, width, height, ImageDownloader.Scheme.FILE, fullFileName, listener);
    }

    public static void saveImage(String url, final String fullFileName, final SaveImageListener listener) {
        saveImage(url, 0, 0, ImageDownloader.Scheme.FILE, fullFileName, listener);
    }

    /**
     * displayImage calls these only when the loader reports a view; success also needs a non-null
     * bitmap.
     */
    public interface DisplayImageListener {

        void displayImageError(View view, String url);

        void displayImageSuccess(View view, String url, Bitmap bitmap);
    }

    public interface SaveImageListener {

        void saveSuccess();

        void saveFail(Throwable t);
    }
}
