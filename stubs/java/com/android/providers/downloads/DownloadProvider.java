/*
 * Stand-in for the host's embedded download provider: a ContentProvider over one SQLite table of
 * downloads. URIs are content://<authority>/downloads and content://<authority>/downloads/<id>;
 * the authority is whatever the manifest gives the concrete subclass. Query cursors watch
 * content://<authority>/downloads and every write notifies it, so CursorLoaders reload.
 * Every insert and update stamps lastmod (ms) unless the values carry it.
 */
package com.android.providers.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

public class DownloadProvider extends ContentProvider {
    public static final String TABLE = "downloads";
    private static final String DB_NAME = "downloads.db";

    private static Context sContext;
    private static Class<? extends DownloadProvider> sProviderClass;

    private SQLiteOpenHelper mHelper;

    /** Remembers the application context and the concrete provider class; starts nothing. */
    public static void init(Context context, Class<? extends DownloadProvider> providerClass) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
        sProviderClass = providerClass;
    }

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, title TEXT,"
                        + " description TEXT, extras TEXT, local_filename TEXT,"
                        + " status INTEGER NOT NULL DEFAULT 1,"
                        + " status_original INTEGER NOT NULL DEFAULT 190, reason TEXT, errorMsg TEXT,"
                        + " total_size INTEGER NOT NULL DEFAULT -1,"
                        + " bytes_so_far INTEGER NOT NULL DEFAULT 0,"
                        + " download_speed INTEGER NOT NULL DEFAULT 0, lastmod INTEGER,"
                        + " allowed_network_types INTEGER NOT NULL DEFAULT 3,"
                        + " allow_roaming INTEGER NOT NULL DEFAULT 1,"
                        + " no_integrity INTEGER NOT NULL DEFAULT 0,"
                        + " delay INTEGER NOT NULL DEFAULT 0)");
            }

            // This is an empty body in this stub, so a version change keeps the old table. The
            // platform DownloadProvider's database helper migrates its downloads table step by
            // step between versions.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** content://<authority>/downloads, whatever the incoming URI. */
    private static Uri baseUri(Uri uri) {
        return new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority())
                .appendPath(TABLE).build();
    }

    /** Adds "_id=<id>" for an item URI (content://.../downloads/<id>). */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(baseUri(uri), null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), baseUri(uri));
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPathSegments().size() < 2 ? "vnd.android.cursor.dir/download"
                : "vnd.android.cursor.item/download";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        if (!row.containsKey("lastmod")) {
            row.put("lastmod", System.currentTimeMillis());
        }
        // In this stub, insert checks no caller permission and stores every supplied column as
        // given. The platform provider enforces permissions on insert and then schedules the
        // download itself.
        long id = mHelper.getWritableDatabase().insert(TABLE, null, row);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(baseUri(uri), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("lastmod")) {
            row.put("lastmod", System.currentTimeMillis());
        }
        int count = mHelper.getWritableDatabase().update(TABLE, row, where(uri, selection),
                selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(TABLE, where(uri, selection),
                selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }
}
