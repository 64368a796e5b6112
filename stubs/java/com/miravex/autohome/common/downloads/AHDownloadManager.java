/*
 * Stand-in for the host's download manager, a small counterpart of android.app.DownloadManager
 * over AHDownloadProvider.CONTENT_URI. The table keeps public statuses in "status"
 * (1 pending, 2 running, 4 paused, 8 successful, 16 failed) and HTTP-like codes in
 * "status_original" (190 pending, 192 running, 193 paused, 200 success, 198 no space,
 * 4xx/5xx/49x failure), so CursorTranslator passes rows through unchanged.
 * Transfers run on one background thread (DownloadRunner), one download at a time.
 */
package com.miravex.autohome.common.downloads;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AHDownloadManager {
    private final Context mContext;
    private final ContentResolver mResolver;

    public AHDownloadManager(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        mResolver = mContext.getContentResolver();
    }

    /** Inserts a pending row and, unless the request is delayed, starts it. Returns the id or -1. */
    public long enqueue(Request request) {
        Uri row = mResolver.insert(AHDownloadProvider.CONTENT_URI, request.mValues);
        if (row == null) {
            return -1;
        }
        if (request.mValues.getAsInteger("delay") == 0) {
            DownloadRunner.kick(mContext);
        }
        return ContentUris.parseId(row);
    }

    public Cursor query(Query query) {
        Cursor cursor = mResolver.query(AHDownloadProvider.CONTENT_URI, null, query.selection(),
                null, query.mOrderBy);
        return cursor == null ? null : new CursorTranslator(cursor);
    }

    /**
     * Builds loaderClassName through its (Context, Uri, String[], String, String[], String)
     * constructor on CONTENT_URI with the query's selection and order. Null when that fails.
     */
    public Object createLoader(Context context, Query query, String loaderClassName) {
        try {
            Class<?> type = Class.forName(loaderClassName, true, context.getClassLoader());
            return type.getConstructor(Context.class, Uri.class, String[].class, String.class,
                    String[].class, String.class).newInstance(context,
                    AHDownloadProvider.CONTENT_URI, null, query.selection(), null, query.mOrderBy);
        } catch (Exception e) {
            return null;
        }
    }

    /** Pending and running rows become paused (193); returns how many changed. */
    public int pauseDownload(long... ids) {
        ContentValues values = new ContentValues();
        values.put("status", DownloadManager.STATUS_PAUSED);
        values.put("status_original", 193);
        values.put("reason", "paused by user");
        values.put("download_speed", 0);
        synchronized (DownloadRunner.LOCK) {
            DownloadRunner.cancel(ids);
            return mResolver.update(AHDownloadProvider.CONTENT_URI, values,
                    idsIn(ids) + " AND status IN (1,2)", null);
        }
    }

    public void resumeDownload(long... ids) {
        resume(null, ids);
    }

    public void resumeDownload(int netType, long... ids) {
        resume(netType, ids);
    }

    /** Paused, failed or delayed rows go back to pending and continue from bytes_so_far. */
    private void resume(Integer netType, long[] ids) {
        ContentValues values = pendingValues(netType);
        if (mResolver.update(AHDownloadProvider.CONTENT_URI, values,
                idsIn(ids) + " AND status IN (1,4,16)", null) > 0) {
            DownloadRunner.kick(mContext);
        }
    }

    public void restartDownload(long... ids) {
        restart(null, ids);
    }

    public void restartDownload(int netType, long... ids) {
        restart(netType, ids);
    }

    /** Stops the rows, deletes their partial files and starts them again from byte 0. */
    private void restart(Integer netType, long[] ids) {
        ContentValues values = pendingValues(netType);
        values.put("bytes_so_far", 0);
        values.put("total_size", -1);
        int count;
        synchronized (DownloadRunner.LOCK) {
            DownloadRunner.cancel(ids);
            deleteFiles(ids);
            count = mResolver.update(AHDownloadProvider.CONTENT_URI, values, idsIn(ids), null);
        }
        if (count > 0) {
            DownloadRunner.kick(mContext);
        }
    }

    /** True when the row's partial file exists and holds exactly bytes_so_far bytes. */
    public boolean canResume(long id) {
        Cursor cursor = mResolver.query(AHDownloadProvider.CONTENT_URI,
                new String[]{"local_filename", "bytes_so_far"}, "_id=" + id, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            if (!cursor.moveToFirst() || cursor.isNull(0)) {
                return false;
            }
            File file = new File(cursor.getString(0));
            return file.isFile() && file.length() == cursor.getLong(1);
        } finally {
            cursor.close();
        }
    }

    /** Stops the rows, deletes their files and then the rows. Returns the rows deleted. */
    public int remove(long... ids) {
        synchronized (DownloadRunner.LOCK) {
            DownloadRunner.cancel(ids);
            deleteFiles(ids);
            return mResolver.delete(AHDownloadProvider.CONTENT_URI, idsIn(ids), null);
        }
    }

    private ContentValues pendingValues(Integer netType) {
        ContentValues values = new ContentValues();
        values.put("status", DownloadManager.STATUS_PENDING);
        values.put("status_original", 190);
        values.put("delay", 0);
        values.putNull("reason");
        values.putNull("errorMsg");
        values.put("download_speed", 0);
        if (netType != null) {
            values.put("allowed_network_types", netType);
        }
        return values;
    }

    private void deleteFiles(long[] ids) {
        Cursor cursor = mResolver.query(AHDownloadProvider.CONTENT_URI,
                new String[]{"local_filename"}, idsIn(ids), null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    new File(cursor.getString(0)).delete();
                }
            }
        } finally {
            cursor.close();
        }
    }

    static String idsIn(long[] ids) {
        StringBuilder sb = new StringBuilder("_id IN (");
        for (int i = 0; ids != null && i < ids.length; i++) {
            sb.append(i > 0 ? "," : "").append(ids[i]);
        }
        return sb.append(')').toString();
    }

    public static class Request {
        final ContentValues mValues = new ContentValues();

        public Request(Uri source) {
            mValues.put("uri", source.toString());
            mValues.put("status", DownloadManager.STATUS_PENDING);
            mValues.put("status_original", 190);
            mValues.put("total_size", -1);
            mValues.put("bytes_so_far", 0);
            mValues.put("allowed_network_types", 3);
            mValues.put("allow_roaming", 1);
            mValues.put("no_integrity", 0);
            mValues.put("delay", 0);
        }

        public Request setAllowedOverRoaming(boolean allowed) {
            mValues.put("allow_roaming", allowed ? 1 : 0);
            return this;
        }

        /** 1 mobile, 2 Wi-Fi, 3 both. */
        public Request setAllowedNetworkTypes(int flags) {
            mValues.put("allowed_network_types", flags);
            return this;
        }

        public Request setNoIntegrity(boolean noIntegrity) {
            mValues.put("no_integrity", noIntegrity ? 1 : 0);
            return this;
        }

        /** A file: URI; its path is stored as local_filename. */
        public Request setDestinationUri(Uri uri) {
            mValues.put("local_filename", uri == null ? null : uri.getPath());
            return this;
        }

        /** True queues the row as pending but holds it until it is resumed or restarted. */
        public Request setDownloadDelay(boolean delay) {
            mValues.put("delay", delay ? 1 : 0);
            return this;
        }

        public Request setTitle(String title) {
            mValues.put("title", title);
            return this;
        }

        public Request setDescription(String description) {
            mValues.put("description", description);
            return this;
        }

        public Request setExtras(String extras) {
            mValues.put("extras", extras);
            return this;
        }
    }

    public static class Query {
        private int mStatusFlags;
        private long[] mIds;
        private final List<String> mParts = new ArrayList<String>();
        String mOrderBy = "_id ASC";

        /** Bitwise OR of 1 pending, 2 running, 4 paused, 8 successful, 16 failed. */
        public Query setFilterByStatus(int flags) {
            mStatusFlags = flags;
            return this;
        }

        public Query setFilterById(long... ids) {
            mIds = ids;
            return this;
        }

        /** A plain SQL condition, ANDed with the other parts. */
        public Query addSelectionPart(String sqlWhere) {
            mParts.add(sqlWhere);
            return this;
        }

        /** direction 1 ascending, anything else descending. */
        public Query orderBy(int direction, String[] columns) {
            String dir = direction == 1 ? " ASC" : " DESC";
            StringBuilder sb = new StringBuilder();
            for (String column : columns) {
                sb.append(sb.length() > 0 ? ", " : "").append(column).append(dir);
            }
            mOrderBy = sb.length() > 0 ? sb.toString() : null;
            return this;
        }

        String selection() {
            List<String> parts = new ArrayList<String>();
            if (mStatusFlags != 0) {
                parts.add("(status & " + mStatusFlags + ")!=0");
            }
            if (mIds != null) {
                parts.add(idsIn(mIds));
            }
            parts.addAll(mParts);
            if (parts.isEmpty()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (String part : parts) {
                sb.append(sb.length() > 0 ? " AND " : "").append('(').append(part).append(')');
            }
            return sb.toString();
        }
    }

    /** Rows already carry public statuses and every column callers read, so it passes through. */
    public static class CursorTranslator extends CursorWrapper {
        public CursorTranslator(Cursor cursor) {
            super(cursor);
        }
    }
}
