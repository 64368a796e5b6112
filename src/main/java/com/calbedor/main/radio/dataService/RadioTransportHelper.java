package com.calbedor.main.radio.dataService;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.utils.MoreCloseables;
import com.calbedor.main.radio.utils.SQLUtility;
import com.miravex.autohome.common.downloads.AHDownloadManager;

import java.io.File;
import java.util.List;

public class RadioTransportHelper
{
    private static final String TAG = "RadioTransportHelper";
    
    private static final String SCHEME = "content";
    private static final String AUTHORITY = "com.miravex.autohome.radio";


    public static final Uri getBaseUri() {
        return getUri(null);
    }

    public static final Uri getUri(String albumId) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SCHEME);
        builder.authority(AUTHORITY);
        if (!TextUtils.isEmpty(albumId)) {
            builder.appendPath(albumId);
        }
        return builder.build();
    }

    /**
     * The two path segments are the album and program ids, which fillRadioItemData, getAlbumId and
     * getProgramId require as exactly two segments. Uri.Builder encodes parameter values, so
     * titles containing & or / survive the round trip. Text parameters are added only when
     * non-empty, while size is always appended.
     */
    public static String genDownloadExtra(final ProgramEntity programEntity, final String albumName) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SCHEME);
        builder.authority(AUTHORITY);
        builder.appendPath(programEntity.album_id);
        builder.appendPath(programEntity.program_id);
        if (!TextUtils.isEmpty(programEntity.program_live_time)) {
            builder.appendQueryParameter("live_time", programEntity.program_live_time);
        }

        if (!TextUtils.isEmpty(albumName)) {
            builder.appendQueryParameter("album_title", albumName);
        }
        if (!TextUtils.isEmpty(programEntity.program_title)) {
            builder.appendQueryParameter("title", programEntity.program_title);
        }
        if (!TextUtils.isEmpty(programEntity.shareurl)) {
            builder.appendQueryParameter("shareurl", programEntity.shareurl);
        }
        if (!TextUtils.isEmpty(programEntity.program_fileurl)) {
            builder.appendQueryParameter("pathUrl", programEntity.program_fileurl);
        }

        builder.appendQueryParameter("size", programEntity.program_file_size);
        return builder.build().toString();
    }

    /**
     * Nothing is written unless the extras parse to this scheme and authority. Each field is set
     * only when its parameter occurs exactly once, so a missing or repeated parameter keeps the
     * item's existing value. An exception while reading parameters is swallowed, leaving the
     * fields assigned up to that point.
     */
    public static void fillRadioItemData(RadioPlayList.RadioItem outRadioItem, String extras) {
        if (outRadioItem == null || TextUtils.isEmpty(extras)) {
            return;
        }
        Uri uri = Uri.parse(extras);
        if (TextUtils.equals(uri.getAuthority(), AUTHORITY) &&
                TextUtils.equals(uri.getScheme(), SCHEME)) {
            List<String> pathSegments = uri.getPathSegments();
            // A URI with other than two segments, such as one from getUri, leaves albumId and
            // programId unchanged.
            if (pathSegments != null && pathSegments.size() == 2) {
                outRadioItem.albumId = pathSegments.get(0);
                outRadioItem.programId = pathSegments.get(1);
            }
            try {
                List<String> liveTimes = uri.getQueryParameters("live_time");
                List<String> albumTitles = uri.getQueryParameters("album_title");
                List<String> titles = uri.getQueryParameters("title");

                List<String> shareUrls = uri.getQueryParameters("shareurl");

                List<String> pathUrls = uri.getQueryParameters("pathUrl");

                if (liveTimes != null && liveTimes.size() == 1) {
                    outRadioItem.liveTime = liveTimes.get(0);
                }
                if (albumTitles != null && albumTitles.size() == 1) {
                    outRadioItem.albumName = albumTitles.get(0);
                }
                if (titles != null && titles.size() == 1) {
                    outRadioItem.programTitle = titles.get(0);
                }
                if (shareUrls != null && shareUrls.size() == 1) {
                    outRadioItem.shareurl = shareUrls.get(0);
                }
                if (pathUrls != null && pathUrls.size() == 1) {
                    outRadioItem.sharePathUrl = pathUrls.get(0);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * These check neither scheme nor authority, and an extras string with one or three path
     * segments gives null.
     */
    public static String getAlbumId(String extras) {
        Uri uri = Uri.parse(extras);
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments != null && pathSegments.size() == 2) {
            return pathSegments.get(0);
        }
        return null;
    }
    public static String getProgramId(String extras) {
        Uri uri = Uri.parse(extras);
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments != null && pathSegments.size() == 2) {
            return pathSegments.get(1);
        }
        return null;
    }
    
    public static String getAlbumTitle(String extras) {
        return getParameter(extras, "album_title");
    }
    
    public static String getProgramLiveTime(String extras) {
        return getParameter(extras, "live_time");
    }

    public static String getProgramSize(String extras) {
        return getParameter(extras, "size");
    }

    /**
     * Returns null when the parameter is absent or repeated, or when parsing throws.
     */
    private static String getParameter(String extras, String name) {
        String result = null;
        try {
            Uri uri = Uri.parse(extras);
            List<String> list = uri.getQueryParameters(name);
            if (list != null && list.size() == 1) {
                result = list.get(0);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static AHDownloadManager.Query getRadioTransQuery(int statusFlags) {
        return getRadioTransQuery(statusFlags, null);
    }

    public static AHDownloadManager.Query getRadioTransQuery(int statusFlags, String albumId) {
        AHDownloadManager.Query query = new AHDownloadManager.Query();
        query.setFilterByStatus(statusFlags);
        final Uri uri = getUri(albumId);
        String uriString = uri.toString();
        String selection = SQLUtility.getSelectionWithTemplate("%s LIKE '%s'", "extras", uriString + "/%");
        query.addSelectionPart(selection);

        query.orderBy(1, new String[]{"_id"});
        return query;
    }

    /**
     * 添加下载
     * @param downloadManager
     * @param albumTitle
     * @param programEntity
     * @param downloadRootDir
     * @param downloadDelay
     * @param networkType
     * @return
     */
    public static boolean insertDownloadTask(AHDownloadManager downloadManager, String albumTitle, ProgramEntity programEntity, File downloadRootDir, boolean downloadDelay, int networkType)
    {
        String fileUrl = programEntity.program_fileurl;
        String extension = getFileExtension(fileUrl);
        // The name joins album title, live time and title with underscores, plus the URL's
        // extension. toFileName replaces slashes so titles cannot create subdirectories: album
        // "A/B", time "0801", title "T" and a URL ending ".mp3" give "A_B_0801_T.mp3".
        String fileName = toFileName(String.format("%s_%s_%s.%s", albumTitle, programEntity.program_live_time, programEntity.program_title, extension));
        String title = String.format("%s %s %s", albumTitle, programEntity.program_live_time, programEntity.program_title);
        String description = albumTitle;

        AHDownloadManager.Request request = new AHDownloadManager.Request(Uri.parse(fileUrl));
        request.setAllowedOverRoaming(false);
        // networkType 1 maps to network flags 2 and any other value to 3; the meaning of these
        // flags belongs to AHDownloadManager.
        if (networkType == 1) {
            request.setAllowedNetworkTypes(2);
        } else {
            request.setAllowedNetworkTypes(3);
        }
        request.setNoIntegrity(true);
        Uri destinationUri = Uri.fromFile(new File(downloadRootDir, fileName));
        request.setDestinationUri(destinationUri);
        request.setDownloadDelay(downloadDelay);
        request.setTitle(title);
        request.setDescription(description);
        // These extras are what the LIKE queries and the parse methods later read back.
        String extras = genDownloadExtra(programEntity, albumTitle);
        request.setExtras(extras);
        long enqueue = downloadManager.enqueue(request);
        // True when the manager returns a positive download id.
        return enqueue > 0;
    }

    /**
     * 是否有新的下载项
     * @param ahDownloadManager
     * @param time 时间戳
     * @return
     */
    public static boolean hasNewDownloads(AHDownloadManager ahDownloadManager, long time)
    {
        boolean result = false;
        AHDownloadManager.Query query = new AHDownloadManager.Query();
        query.setFilterByStatus(8);
        String uri = RadioTransportHelper.getBaseUri().toString();
        String selection = SQLUtility.getSelectionWithTemplate("%s LIKE '%s'", "extras", uri + "/%");
        // The comparison is strictly greater, so a download whose lastmod equals time is not
        // counted as new.
        String lastModSelection = String.format("%s>%s", "lastmod", String.valueOf(time));
        query.addSelectionPart(selection);
        query.addSelectionPart(lastModSelection);
        Cursor cursor = null;
        try {
            cursor = ahDownloadManager.query(query);
            // A null cursor counts as no match.
            if (cursor == null) {
                result = false;
            } else {
                result = cursor.getCount() > 0;
            }
        } finally {
            MoreCloseables.closeQuietly(TAG, cursor);
        }
        return result;
    }

    /**
     * 是否是节目项
     * @param ahDownloadManager
     * @param id 下载项id
     * @return
     */
    public static boolean isProgramItem(AHDownloadManager ahDownloadManager, long id)
    {
        // True only when the id exists, has status filter 8 and carries radio extras, so non-radio
        // downloads with that status give false.
        boolean result = false;
        AHDownloadManager.Query query = new AHDownloadManager.Query();
        query.setFilterById(new long[]{id});
        query.setFilterByStatus(8);
        String uri = RadioTransportHelper.getBaseUri().toString();
        String selection = SQLUtility.getSelectionWithTemplate("%s LIKE '%s'", "extras", uri + "/%");
        query.addSelectionPart(selection);
        Cursor cursor = null;
        try {
            cursor = ahDownloadManager.query(query);
            if (cursor == null) {
                result = false;
            } else {
                result = cursor.getCount() > 0;
            }
        } finally {
            MoreCloseables.closeQuietly(TAG, cursor);
        }
        return result;
    }

    /**
     * 获取下载项的extra
     * @param ahDownloadManager
     * @param id
     * @return
     */
    public static String getProgramItemExtra(AHDownloadManager ahDownloadManager, long id)
    {
        String result = null;
        AHDownloadManager.Query query = new AHDownloadManager.Query();
        query.setFilterById(new long[]{id});
        query.setFilterByStatus(8);
        String uri = RadioTransportHelper.getBaseUri().toString();
        String selection = SQLUtility.getSelectionWithTemplate("%s LIKE '%s'", "extras", uri + "/%");
        query.addSelectionPart(selection);
        Cursor cursor = null;
        try {
            cursor = ahDownloadManager.query(query);
            // Null is returned when the cursor is null or no row passes the id, status and extras
            // filters; otherwise the first row's extras are read.
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("extras"));
            }
        } finally {
            MoreCloseables.closeQuietly(TAG, cursor);
        }
        return result;
    }

    private static String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * Takes the text after the last dot, so "x/y.mp3" gives "mp3". A null or empty URL, a URL with
     * no dot, or a dot at index 0 all give "".
     */
    public static String getFileExtension(String fileUrl) {
        String result = "";
        int separator = (TextUtils.isEmpty(fileUrl) ? -1 : fileUrl.lastIndexOf("."));
        if (separator > 0) {
            result = fileUrl.substring(separator + 1);
        }
        return result;
    }
}
