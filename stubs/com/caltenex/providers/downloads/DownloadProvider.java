/*
 * Each download runs on its own plain thread and fails on its first error, with no retry, network
 * wait, notification or per-caller filtering of rows. The platform download provider instead
 * schedules downloads in its service, retries network errors and shows only the caller's own rows
 * under my_downloads.
 */
package com.caltenex.providers.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the download provider: the downloads table in SQLite, served at Downloads.CONTENT_URI
 * and Downloads.ALL_DOWNLOADS_CONTENT_URI, and a worker thread per running download that fetches
 * the row's uri over HTTP into its _data file. Inserting a row (one inserted with a status is kept
 * as it is, with no download), or setting its status to pending,
 * starts its worker; setting any other status, or deleting the row, stops it. When a download
 * ends, an explicit "android.intent.action.DOWNLOAD_COMPLETE" broadcast to the app carries the
 * row id as "extra_download_id".
 */
public class DownloadProvider extends ContentProvider {

    private static final String TAG = "DownloadProvider";
    private static final String DB_NAME = "downloads.db";
    private static final String TABLE = "downloads";
    private static final int DOWNLOADS = 1;
    private static final int DOWNLOAD_ID = 2;
    /**
     * Progress is written to the row at most this often.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(Downloads.AUTHORITY, "my_downloads", DOWNLOADS);
        sUriMatcher.addURI(Downloads.AUTHORITY, "my_downloads/#", DOWNLOAD_ID);
        sUriMatcher.addURI(Downloads.AUTHORITY, "all_downloads", DOWNLOADS);
        sUriMatcher.addURI(Downloads.AUTHORITY, "all_downloads/#", DOWNLOAD_ID);
    }

    private SQLiteOpenHelper mOpenHelper;

    /**
     * The current worker of each row; also the lock under which rows change. A worker writes to
     * its row and file only while it is still the current one.
     */
    private final Map<Long, DownloadThread> mThreads = new HashMap<Long, DownloadThread>();

    @Override
    public boolean onCreate() {
        mOpenHelper = new SQLiteOpenHelper(getContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + Downloads.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Downloads.COLUMN_URI + " TEXT, "
                        + Downloads.COLUMN_DESTINATION + " TEXT, "
                        + Downloads.COLUMN_DATA + " TEXT, "
                        + Downloads.COLUMN_TITLE + " TEXT, "
                        + Downloads.COLUMN_DESCRIPTION + " TEXT, "
                        + Downloads.COLUMN_MIME_TYPE + " TEXT, "
                        + Downloads.COLUMN_STATUS + " INTEGER DEFAULT " + Downloads.STATUS_PENDING + ", "
                        + Downloads.COLUMN_TOTAL_BYTES + " INTEGER DEFAULT -1, "
                        + Downloads.COLUMN_CURRENT_BYTES + " INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Downloads that were pending or running when the process died have no worker now; they
        // wait as paused until resumed.
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PAUSED);
        // After a restart, the platform provider's service picks up pending and running downloads
        // on its own. Here they stay paused until an update on the row's own URI sets them back to
        // pending.
        mOpenHelper.getWritableDatabase().update(TABLE, values, Downloads.COLUMN_STATUS + "=? OR " + Downloads.COLUMN_STATUS + "=?",
                new String[]{String.valueOf(Downloads.STATUS_PENDING), String.valueOf(Downloads.STATUS_RUNNING)});
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the platform provider returns its download directory and item
        // MIME types.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Takes uri, destination (the directory), title, description and mimetype; chooses the _data
     * file in the destination and starts the download.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long id;
        synchronized (mThreads) {
            id = db.insert(TABLE, null, values);
            ContentValues data = new ContentValues();
            data.put(Downloads.COLUMN_DATA, chooseFile(values.getAsString(Downloads.COLUMN_DESTINATION),
                    values.getAsString(Downloads.COLUMN_URI), id).getAbsolutePath());
            db.update(TABLE, data, Downloads.COLUMN_ID + "=?", new String[]{String.valueOf(id)});
            if (!values.containsKey(Downloads.COLUMN_STATUS)) {
                startThread(id);
            }
        }
        Uri rowUri = ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
        notifyChange(rowUri);
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        synchronized (mThreads) {
            count = mOpenHelper.getWritableDatabase().update(TABLE, values, where(uri, selection), whereArgs(uri, selectionArgs));
            Integer status = values.getAsInteger(Downloads.COLUMN_STATUS);
            if (count > 0 && status != null && sUriMatcher.match(uri) == DOWNLOAD_ID) {
                if (status == Downloads.STATUS_PENDING) {
                    startThread(ContentUris.parseId(uri));
                } else {
                    mThreads.remove(ContentUris.parseId(uri));
                }
            }
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * Stops the rows' downloads and deletes their files with them.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String where = where(uri, selection);
        String[] whereArgs = whereArgs(uri, selectionArgs);
        int count;
        synchronized (mThreads) {
            Cursor cursor = db.query(TABLE, new String[]{Downloads.COLUMN_ID, Downloads.COLUMN_DATA}, where, whereArgs, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    mThreads.remove(cursor.getLong(0));
                    if (cursor.getString(1) != null) {
                        new File(cursor.getString(1)).delete();
                    }
                }
            } finally {
                cursor.close();
            }
            count = db.delete(TABLE, where, whereArgs);
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private static String where(Uri uri, String selection) {
        if (match(uri) != DOWNLOAD_ID) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? Downloads.COLUMN_ID + "=?" : Downloads.COLUMN_ID + "=? AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (match(uri) != DOWNLOAD_ID) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = uri.getLastPathSegment();
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    private static int match(Uri uri) {
        int match = sUriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /**
     * The file is named after the URL's last segment; a name already taken gets the row id in
     * front.
     */
    private static File chooseFile(String dir, String url, long id) {
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "download";
        }
        File file = new File(dir, name);
        try {
            if (!file.createNewFile()) {
                file = new File(dir, id + "_" + name);
            }
        } catch (IOException e) {
            // The worker fails on the same file and marks the row failed.
            Log.e(TAG, "cannot create " + file, e);
        }
        return file;
    }

    /**
     * Notifies the row under both base URIs, which also reaches observers of the base URIs; any
     * other URI notifies both base URIs.
     */
    private void notifyChange(Uri uri) {
        Context context = getContext();
        if (sUriMatcher.match(uri) == DOWNLOAD_ID) {
            long id = ContentUris.parseId(uri);
            context.getContentResolver().notifyChange(ContentUris.withAppendedId(Downloads.CONTENT_URI, id), null);
            context.getContentResolver().notifyChange(ContentUris.withAppendedId(Downloads.ALL_DOWNLOADS_CONTENT_URI, id), null);
        } else {
            context.getContentResolver().notifyChange(Downloads.CONTENT_URI, null);
            context.getContentResolver().notifyChange(Downloads.ALL_DOWNLOADS_CONTENT_URI, null);
        }
    }

    /**
     * Called holding mThreads; a worker already running for the row is replaced and stops.
     */
    private void startThread(long id) {
        DownloadThread thread = new DownloadThread(id);
        mThreads.put(id, thread);
        thread.start();
    }

    /**
     * Fetches one row's uri into its _data file, continuing from the end of the file with a Range
     * request when the file has bytes.
     */
    private class DownloadThread extends Thread {

        private final long mId;

        DownloadThread(long id) {
            mId = id;
        }

        @Override
        public void run() {
            int status = Downloads.STATUS_FAILED;
            long current = 0;
            long total = -1;
            HttpURLConnection connection = null;
            OutputStream out = null;
            try {
                String url;
                File file;
                Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE,
                        new String[]{Downloads.COLUMN_URI, Downloads.COLUMN_DATA},
                        Downloads.COLUMN_ID + "=?", new String[]{String.valueOf(mId)}, null, null, null);
                try {
                    if (!cursor.moveToFirst()) {
                        return;
                    }
                    url = cursor.getString(0);
                    file = new File(cursor.getString(1));
                    // What was fetched before; the file may be ahead of the last progress written.
                    current = file.length();
                } finally {
                    cursor.close();
                }
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                if (current > 0) {
                    connection.setRequestProperty("Range", "bytes=" + current + "-");
                }
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    current = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    // Any response other than 200 or 206, and any I/O error caught below, marks
                    // the row failed at once, whereas the platform provider retries network
                    // failures later.
                    throw new IOException("HTTP " + code + " for " + url);
                }
                int length = connection.getContentLength();
                total = length < 0 ? -1 : current + length;
                InputStream in = connection.getInputStream();
                out = new FileOutputStream(file, current > 0);
                if (!write(Downloads.STATUS_RUNNING, current, total)) {
                    return;
                }
                long lastWrite = System.currentTimeMillis();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    synchronized (mThreads) {
                        if (mThreads.get(mId) != this) {
                            return;
                        }
                        out.write(buffer, 0, count);
                    }
                    current += count;
                    if (System.currentTimeMillis() - lastWrite >= PROGRESS_INTERVAL_MS) {
                        if (!write(Downloads.STATUS_RUNNING, current, total)) {
                            return;
                        }
                        lastWrite = System.currentTimeMillis();
                    }
                }
                out.close();
                total = current;
                status = Downloads.STATUS_SUCCESSFUL;
            } catch (Exception e) {
                Log.e(TAG, "download " + mId + " failed", e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "close failed", e);
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            if (write(status, current, total)) {
                Intent intent = new Intent("android.intent.action.DOWNLOAD_COMPLETE");
                intent.setPackage(getContext().getPackageName());
                intent.putExtra("extra_download_id", mId);
                getContext().sendBroadcast(intent);
            }
        }

        /**
         * Writes status and progress to the row unless this worker has been stopped; a final
         * status also ends it. Returns whether it was written.
         */
        private boolean write(int status, long current, long total) {
            synchronized (mThreads) {
                if (mThreads.get(mId) != this) {
                    return false;
                }
                if (status != Downloads.STATUS_RUNNING) {
                    mThreads.remove(mId);
                }
                ContentValues values = new ContentValues();
                values.put(Downloads.COLUMN_STATUS, status);
                values.put(Downloads.COLUMN_CURRENT_BYTES, current);
                values.put(Downloads.COLUMN_TOTAL_BYTES, total);
                mOpenHelper.getWritableDatabase().update(TABLE, values, Downloads.COLUMN_ID + "=?", new String[]{String.valueOf(mId)});
            }
            notifyChange(ContentUris.withAppendedId(Downloads.CONTENT_URI, mId));
            return true;
        }
    }
}
