/*
 * Resolves and creates the app's storage directories: a root folder and three named subfolders.
 * Each public getter calls makeDir, which prefers the app-specific external files directory while
 * external storage is mounted and otherwise uses internal files storage. It then creates the
 * directory if it is missing and returns the absolute path string.
 */
package com.caltenex.huihua.utils;

import android.os.Environment;

import com.caltenex.huihua.MyApp;

import java.io.File;

public class AppDirs {

        private static final String APP_FOLDER_NAME = "huihua";
        private static final String TEMP_PATH_NAME = "temp";
        private static final String DOWNLOAD_PATH_NAME = "download";
        private static final String CACHE_IMG_NAME = "cache_image";

        public static String getRootPath() {
            return makeDir(null);
        }

        public static String getDownloadPath() {
            return makeDir(DOWNLOAD_PATH_NAME);
        }

        public static String getTempPath() {
            return makeDir(TEMP_PATH_NAME);
        }

        public static String getCacheImagePath() {
            return makeDir(CACHE_IMG_NAME);
        }

        /**
         * 创建目录，目录放置到SDCard指定目录下
         * @param appFolderName 目录名
         * @return 绝对路径
         */
        private static String makeDir(String appFolderName) {
            String filesDir;
            // 所在目录如果有MOUNTED, 优先SD卡存储
            if (appFolderName == null) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File externalFilesDir = MyApp.context.getExternalFilesDir(null);
                    if (externalFilesDir == null) {
                        // Used when the external files directory cannot be obtained: the path is
                        // built by hand under the external storage root from the folder name
                        // constant.
                        filesDir = new File(Environment.getExternalStorageDirectory(), String.format("/Android/data/%s/files", APP_FOLDER_NAME)).getAbsolutePath();
                    } else {
                        filesDir = externalFilesDir.getAbsolutePath();
                    }
                } else {
                    filesDir = MyApp.context.getFilesDir().getAbsolutePath();
                }
            } else {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File externalFilesDir = MyApp.context.getExternalFilesDir(null);
                    if (externalFilesDir == null) {
                        filesDir = new File(Environment.getExternalStorageDirectory(), String.format("/Android/data/%s/files/%s", APP_FOLDER_NAME, appFolderName)).getAbsolutePath();
                    } else {
                        // Joins the external files directory with the subfolder name, giving
                        // "<external files dir>/download" for getDownloadPath.
                        filesDir = externalFilesDir + File.separator + appFolderName;
                    }
                } else {
                    filesDir = MyApp.context.getFilesDir().getAbsolutePath() + File.separator + appFolderName;
                }
            }

            File dir = new File(filesDir);
            // mkdirs also creates missing parents; its result is not checked, so the path is
            // returned even if creation fails.
            if (!dir.exists()) {
                dir.mkdirs();
            } else if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            return filesDir;
        }
    }
