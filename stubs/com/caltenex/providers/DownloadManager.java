package com.caltenex.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.caltenex.providers.downloads.Downloads;

import java.io.File;

/**
 * Stand-in for the download manager: enqueues, pauses, resumes, restarts, removes and queries
 * downloads through the resolver; DownloadProvider does the work.
 */
public class DownloadManager {

    private final ContentResolver mResolver;

    public DownloadManager(ContentResolver resolver) {
        mResolver = resolver;
    }

    /**
     * Starts the download and returns its row id.
     */
    public long enqueue(Request request) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_URI, request.mUri.toString());
        values.put(Downloads.COLUMN_DESTINATION, request.mDestinationDir);
        values.put(Downloads.COLUMN_TITLE, request.mTitle == null ? null : request.mTitle.toString());
        values.put(Downloads.COLUMN_DESCRIPTION, request.mDescription == null ? null : request.mDescription.toString());
        values.put(Downloads.COLUMN_MIME_TYPE, request.mMimeType);
        return ContentUris.parseId(mResolver.insert(Downloads.CONTENT_URI, values));
    }

    /**
     * Stops a pending or running download and keeps what was fetched.
     */
    public void pauseDownload(long id) {
        setStatus(id, Downloads.STATUS_PAUSED, Downloads.STATUS_PENDING, Downloads.STATUS_RUNNING);
    }

    /**
     * Continues a paused or failed download from what was fetched.
     */
    public void resumeDownload(long id) {
        setStatus(id, Downloads.STATUS_PENDING, Downloads.STATUS_PAUSED, Downloads.STATUS_FAILED);
    }

    /**
     * Deletes what was fetched and starts the download over.
     */
    public void restartDownload(long id) {
        String fileName = getDownloadFileName(id);
        if (fileName != null) {
            new File(fileName).delete();
        }
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        values.put(Downloads.COLUMN_CURRENT_BYTES, 0);
        values.put(Downloads.COLUMN_TOTAL_BYTES, -1);
        mResolver.update(ContentUris.withAppendedId(Downloads.CONTENT_URI, id), values, null, null);
    }

    /**
     * Stops the download and deletes its row and file; returns the number of rows deleted.
     */
    public int remove(long id) {
        return mResolver.delete(ContentUris.withAppendedId(Downloads.CONTENT_URI, id), null, null);
    }

    /**
     * Same as remove: the row leaves every later query.
     */
    public int markRowDeleted(long id) {
        return remove(id);
    }

    /**
     * All rows, or the one row of setFilterById. Statuses are already translated.
     */
    public Cursor query(Query query) {
        Uri uri = query.mId == null ? Downloads.CONTENT_URI : ContentUris.withAppendedId(Downloads.CONTENT_URI, query.mId);
        return mResolver.query(uri, null, null, null, null);
    }

    /**
     * The local file path of the download, or null for no such row.
     */
    public String getDownloadFileName(long id) {
        Cursor cursor = mResolver.query(ContentUris.withAppendedId(Downloads.CONTENT_URI, id),
                new String[]{Downloads.COLUMN_DATA}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The provider stores the statuses this gives (1 pending, 2 running, 4 paused, 8 successful,
     * 16 failed), so it returns its argument.
     */
    public static int translateStatus(int status) {
        return status;
    }

    private void setStatus(long id, int status, int fromStatus1, int fromStatus2) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, status);
        mResolver.update(ContentUris.withAppendedId(Downloads.CONTENT_URI, id), values,
                Downloads.COLUMN_STATUS + "=? OR " + Downloads.COLUMN_STATUS + "=?",
                new String[]{String.valueOf(fromStatus1), String.valueOf(fromStatus2)});
    }

    public static class Request {

        private final Uri mUri;
        private String mDestinationDir;
        private CharSequence mTitle;
        private CharSequence mDescription;
        private String mMimeType;
        private int mNotificationVisibility;

        public Request(Uri uri) {
            mUri = uri;
        }

        /**
         * The directory the file is written into.
         */
        public Request setDestinationDir(String dir) {
            mDestinationDir = dir;
            return this;
        }

        public Request setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Request setDescription(CharSequence description) {
            mDescription = description;
            return this;
        }

        public Request setMimeType(String mimeType) {
            mMimeType = mimeType;
            return this;
        }

        /**
         * Kept only: this stand-in shows no download notifications.
         */
        public Request setNotificationVisibility(int visibility) {
            mNotificationVisibility = visibility;
            return this;
        }
    }

    public static class Query {

        private Long mId;

        public Query setFilterById(long id) {
            mId = id;
            return this;
        }
    }
}
