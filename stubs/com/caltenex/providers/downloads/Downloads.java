package com.caltenex.providers.downloads;

import android.net.Uri;

/**
 * Stand-in for the download provider's contract: the content URIs, columns and stored status
 * values of DownloadProvider. The authority is the app's own; the manifest registers
 * DownloadProvider under it.
 */
public final class Downloads {

    public static final String AUTHORITY = "com.caltenex.huihua.downloads";

    /**
     * The downloads; a row by ContentUris.withAppendedId(CONTENT_URI, id).
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/my_downloads");

    /**
     * All downloads. In this one-app provider the same rows as CONTENT_URI.
     */
    public static final Uri ALL_DOWNLOADS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/all_downloads");

    public static final String COLUMN_ID = "_id";
    /**
     * The URL exactly as enqueued.
     */
    public static final String COLUMN_URI = "uri";
    /**
     * The directory the file goes into.
     */
    public static final String COLUMN_DESTINATION = "destination";
    /**
     * The local file path, chosen on insert.
     */
    public static final String COLUMN_DATA = "_data";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_MIME_TYPE = "mimetype";
    public static final String COLUMN_STATUS = "status";
    /**
     * -1 while the size is unknown.
     */
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    public static final String COLUMN_CURRENT_BYTES = "current_bytes";

    /**
     * Stored statuses; they are already the values DownloadManager.translateStatus gives.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    private Downloads() {
    }
}
