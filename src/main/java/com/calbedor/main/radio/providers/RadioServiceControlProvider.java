/*
 * Lets other processes control the radio service through content URIs instead of data. getType
 * matches the URI path against a fixed table and binds, unbinds or stops the radio service
 * accordingly, always returning null. The query, insert, update and delete methods do nothing, so
 * the provider holds no data and the URI only selects a command.
 */
package com.calbedor.main.radio.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.calbedor.main.radio.RadioPlayService;
import com.calbedor.main.radio.utils.RadioServiceUtil;

public class RadioServiceControlProvider extends ContentProvider {

    private static final String TAG = "RadioServiceControlProvider";

    private static final String AUTHORITY = "com.calbedor.main.radio.data.messages";
    public static final int START_MESSAGE_TYPE    = 1;
    public static final int STOP_MESSAGE_TYPE     = 2;
    public static final int PAUSE_MESSAGE_TYPE    = 3;
    public static final int GET_STATE_MESSAGE_TYPE    = 4;

    /**
     * Built once per process in the static block; paths not registered here match NO_MATCH and
     * reach the default branch.
     */
    private static UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        mUriMatcher.addURI(AUTHORITY, "startmessage", START_MESSAGE_TYPE);
        mUriMatcher.addURI(AUTHORITY, "stopmessage", STOP_MESSAGE_TYPE);
        mUriMatcher.addURI(AUTHORITY, "pausemessage", PAUSE_MESSAGE_TYPE);
        mUriMatcher.addURI(AUTHORITY, "getstatemessage", GET_STATE_MESSAGE_TYPE);
    }

    @Override
    public boolean onCreate() {
        // Nothing to initialise; returning true reports a successful load.
        return true;
    }

    /**
     * 通过getType接收外部对电台服务的控制指令，始终返回null
     */
    @Override
    public String getType(Uri uri) {
        RadioServiceUtil radioServiceUtil = RadioServiceUtil.getInstance();
        switch (mUriMatcher.match(uri)) {
            case START_MESSAGE_TYPE:
                radioServiceUtil.bindRadioService(getContext());
                break;
            case STOP_MESSAGE_TYPE:
                radioServiceUtil.unBindRadioService(getContext());
                break;
            case PAUSE_MESSAGE_TYPE:
                // Pause does nothing until the service has been bound and RadioServiceUtil holds
                // its binder.
                RadioPlayService.RadioPlayBind radioPlayBind = radioServiceUtil.getRadioService();
                if (radioPlayBind != null) {
                    radioPlayBind.stop();
                }
                break;
            // Any other match, and any unmatched URI, changes nothing.
            default:
                break;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports zero affected rows for every call.
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                        String[] selectionArgs) {
        return 0;
    }
}
