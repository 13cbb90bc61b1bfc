/*
 * Custom permission name strings, grouped in a nested permission class so callers write
 * Manifest.permission.NAME, the same form the platform's own permission constants use.
 */
package com.caltenex.huihua;

/**
 * Wrapper class for the custom permission names used by the app.
 */
public final class Manifest {

    /**
     * The lowercase class name is kept so that references read as Manifest.permission.X.
     */
    public static final class permission {

        /**
         * Permission required to access the DownloadManager.
         */
        public static final String ACCESS_DOWNLOAD_MANAGER = "com.caltenex.permission.ACCESS_DOWNLOAD_MANAGER";

        /**
         * Advanced permission for the DownloadManager.
         */
        public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED = "com.caltenex.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        /**
         * Permission required to send broadcasts to the DownloadManager when a download completes.
         */
        public static final String SEND_DOWNLOAD_COMPLETED_INTENTS = "com.caltenex.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";

    }

}
