/*
 * Requests one page of an album's program list and merges the parsed reply into the caller's
 * AlbumEntity. The constructor copies the album id, page index, page size and sort order into
 * public fields. getProgramList turns those fields into query parameters, formats the request URL
 * with URLFormatter and passes it, with the listener, to the inherited getData. parseData checks
 * returncode, updates album-level fields, and builds ProgramEntity objects from the list array.
 * Depending on the page index, it then replaces or extends the album's programEntities, while the
 * static as* helpers coerce loosely typed JSON values.
 */
package com.calbedor.main.radio.dataService;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramListServant extends BaseServant<AlbumEntity>
{
    private static final String TAG = "ProgramListServant";
    /** 按照时间排序 */
    public static final int ORDERBY_TIME = 0;
    /** 按照热度排序 */
    public static final int ORDERBY_HOT = 1;
    /** 专辑id */
    public String aid;
    /** 页码 */
    public int p;
    /** 一页显示的记录条数 */
    public int s;
    /** 排序 */
    public int tp;
    /**
     * The caller's album: parseData writes into this same instance and returns it, so the caller
     * sees the merged result in its own object.
     */
    private final AlbumEntity albumEntity;

    public ProgramListServant(final AlbumEntity outAlbumEntity, final Context context, int pageIndex, int pageSize,
                              int orderBy)
    {
        this.albumEntity = outAlbumEntity;
        // Only album_id is read here; the remaining album fields are filled later by parseData.
        aid = outAlbumEntity.album_id;
        p = pageIndex;
        s = pageSize;
        tp = orderBy;
    }

    /**
     * Returns null only for a Java null; org.json's JSONObject.NULL becomes the text "null"
     * through String.valueOf.
     */
    public static String asString(Object ele)
    {
        return (ele == null) ? null : String.valueOf(ele);
    }

    /**
     * Numbers pass through unchanged, and other values are parsed from their text, first as a long
     * and then as a double. For example "12" gives Long 12, while "3.5" fails the long parse and
     * gives Double 3.5. "abc" fails both parses, so NumberFormatException reaches the caller,
     * where parseData wraps it in ApiException. A Java null yields defaultValue.
     */
    public static Number asNumber(Object ele, Number defaultValue)
    {
        Number result = defaultValue;
        if (ele != null) {
            if (ele instanceof Number) {
                result = (Number) ele;
            } else {
                String value = ele.toString();
                try {
                    result = Long.parseLong(value);
                } catch (NumberFormatException e) {
                    result = Double.parseDouble(value);
                }
            }
        }
        return result;
    }

    /**
     * Boolean values pass through, and numbers are true when their int value is non-zero: 2 gives
     * true, while 0.5 truncates to 0 and gives false. Anything else goes through
     * Boolean.parseBoolean, so only the text "true" in any letter case is true and "1" is false.
     */
    public static boolean asBoolean(Object ele, boolean defaultValue)
    {
        boolean result = defaultValue;
        if (ele != null) {
            if (ele instanceof Boolean) {
                result = (Boolean) ele;
            } else if (ele instanceof Number) {
                result = (((Number) ele).intValue() != 0);
            } else {
                String value = ele.toString();
                result = Boolean.parseBoolean(value);
            }
        }
        return result;
    }

    /**
     * 获取专辑节目列表
     * @param responseListener
     */
    public void getProgramList(ResponseListener<AlbumEntity> responseListener)
    {
        // Parameters are read from the public fields at call time, so changes made after
        // construction reach the request.
        List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
        htmlParams.add(new BasicNameValuePair("aid", aid));
        htmlParams.add(new BasicNameValuePair("p", String.valueOf(p)));
        htmlParams.add(new BasicNameValuePair("s", String.valueOf(s)));
        htmlParams.add(new BasicNameValuePair("tp", String.valueOf(tp)));
        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.HTML_PARAM,
                URLFormatter.EParamInfo.PM,
                htmlParams, "http://news.app.example/radio_v7.2.0/News/newsonewradiolist");
        String url = formatter.getFormatUrl();
        getData(url, responseListener);
    }


    public String getCachekey()
    {
       return "ProgramListServant";
    }

    /**
     * Every key read with get, getInt, getString, getJSONObject or getJSONArray must be present,
     * or org.json throws JSONException. That exception is reported as ApiException with code -1,
     * the same code used for a non-zero returncode.
     */
    @Override
    public AlbumEntity parseData(String data) throws ApiException{
        try {
            JSONObject jsonObj = new JSONObject(data);
            int returncode = jsonObj.getInt("returncode");
            String message = jsonObj.getString("message");
            if (returncode != 0) {
                throw new ApiException(-1,
                        String.format("returncode=%d;message=%s", returncode, message));
            }
            jsonObj = jsonObj.getJSONObject("result");
            albumEntity.album_zannum = asString(jsonObj.get("radiozancount"));
            albumEntity.pageCount = asNumber(jsonObj.get("pagecount"), 0).intValue();
            albumEntity.rowCount = asNumber(jsonObj.get("rowcount"), 0).intValue();
            albumEntity.pageIndex = asNumber(jsonObj.get("pageindex"), 0).intValue();
            albumEntity.content = asString(jsonObj.get("content"));
            // The description is filled from content only when the caller had none, so an existing
            // description is kept.
            if (TextUtils.isEmpty(albumEntity.album_description)) {
                albumEntity.album_description = albumEntity.content;
            }
            albumEntity.album_imgurl = asString(jsonObj.get("albumimgage"));
            albumEntity.albumname = asString(jsonObj.get("albumname"));
            if (jsonObj != null) {
                JSONArray items = jsonObj.getJSONArray("list");
                final int count = (items == null ? 0 : items.length());
                List<ProgramEntity> radioItems = new ArrayList<ProgramEntity>(count);
                for (int i = 0; i < count; ++i) {
                    jsonObj = items.getJSONObject(i);
                    ProgramEntity programEntity = new ProgramEntity();
                    // Each program takes its album id from the requested album, not from the item
                    // JSON.
                    programEntity.album_id = albumEntity.album_id;
                    programEntity.program_id = asString(jsonObj.get("program_id"));
                    programEntity.program_title = asString(jsonObj.get("program_title"));
                    programEntity.program_join_num = asNumber(jsonObj.get("program_join_num"), 0).intValue();
                    programEntity.program_time_length = asString(jsonObj.get("program_time_length"));
                    programEntity.program_file_size = asString(jsonObj.get("program_file_size"));
                    programEntity.program_file_size_byte = asNumber(jsonObj.get("program_file_sizeByte"), 0).longValue();
                    programEntity.program_fileurl = asString(jsonObj.get("program_fileurl"));
                    programEntity.program_live_time = asString(jsonObj.get("program_live_time"));
                    programEntity.program_comment_num = asNumber(jsonObj.get("program_comment_num"), 0).intValue();
                    programEntity.program_create_time = asString(jsonObj.get("program_create_time"));
                    programEntity.honoredguest = asString(jsonObj.get("honoredguest"));
                    programEntity.shareurl = asString(jsonObj.get("shareurl"));
                    JSONArray anchors = jsonObj.getJSONArray("anchor");
                    final int anchorsCount = (anchors == null ? 0 : anchors.length());
                    // Anchor usernames are joined with single spaces and the trailing space is
                    // trimmed: anchors A and B give "A B", and an empty array gives "".
                    String strAnchors = "";
                    for (int j = 0; j < anchorsCount; j++) {
                        jsonObj = anchors.getJSONObject(j);
                        String userName = asString(jsonObj.get("username"));
                        strAnchors += userName + " ";
                    }
                    programEntity.anchors = strAnchors.trim();
                    radioItems.add(programEntity);
                }
                // Page 1 replaces earlier programs, while any other page index appends. Loading
                // pages 1, 2, 3 in order therefore accumulates all items, and a repeated page 2 is
                // appended a second time.
                if (albumEntity.programEntities == null) {
                    albumEntity.programEntities = new ArrayList<ProgramEntity>();
                }
                if (albumEntity.pageIndex == 1) {
                    albumEntity.programEntities.clear();
                }
                albumEntity.programEntities.addAll(radioItems);
            }
        } catch (JSONException | NumberFormatException e) {
            throw new ApiException(-1, "parse json faild.", e);
        }
        return albumEntity;
    }

}
