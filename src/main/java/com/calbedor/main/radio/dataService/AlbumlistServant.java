/*
 * Fetches the radio album list for one list type and parses it into AlbumEntity objects, deciding
 * as it goes whether the result may be cached. The constructor fixes the list type and the read
 * policy. getAlbumList puts tp into the URL and calls the inherited getData. getReadPolicy and
 * getCacheKey report the policy and the key, and parseDataMakeCache wraps the result of
 * parseJsonData in a ParseResult that carries a cache flag.
 */
package com.calbedor.main.radio.dataService;

import android.content.Context;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.IApiDataListener;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播专辑列表  进入主界面请求接口
 */
public class AlbumlistServant extends BaseServant<List<AlbumEntity>> {

    /** 日志Tag */
    public final static String TAG = "AlbumlistRequest";

    /**
     * Both constructor branches overwrite this, so the initial value never outlasts construction.
     */
    private AHBaseServant.ReadCachePolicy mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;

    /**
     * Only asks for caching; parseDataMakeCache still refuses to cache a null or empty list.
     */
    private final boolean addCache;

    // 列表类型
    private String tp;

    /**
     * readCache true selects ReadCacheAndNet and false selects ReadNetOnly.
     */
    public AlbumlistServant(Context context, IApiDataListener mListener, String type, boolean addCache, boolean readCache) {
        this.addCache = addCache;
        if(readCache) {
            mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadCacheAndNet;
        } else {
            mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
        }
        this.tp = type;
    }

    public void getAlbumList(ResponseListener<List<AlbumEntity>> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // tp is the only parameter, and a null type is added as a null value.
        params.add(new BasicNameValuePair("tp", tp));
        // HTML_PARAM with EParamInfo.PM is the URLFormatter mode here, different from the
        // URL_PARAM form the favorite request uses.
        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM,
                params, "http://news.app.app-maker.example/radio_v7.2.0/News/newsmyradiolist");
        getData(urlFormatter.getFormatUrl(), responseListener);
    }

    /**
     * The key does not include tp, so all list types share one cache key.
     */
    public String getCacheKey(){
        return TAG;
    }

    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    public AHBaseServant.ParseResult parseDataMakeCache(String jsonTxt) throws ApiException {
        List<AlbumEntity> result = parseJsonData(jsonTxt);
        // Example: addCache true with three albums gives needCache true; an empty list with
        // addCache true, or any list with addCache false, gives false.
        boolean needCache = (result != null && !result.isEmpty() && addCache);
        return new AHBaseServant.ParseResult(this, result, needCache);
    }


    /**
     * 解析JSON数据,可能产生异常
     */
    public List<AlbumEntity> parseJsonData(String jsonTxt) throws ApiException {
        List<AlbumEntity> result = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonTxt);
            // message is read before returncode is checked, so a reply without message fails as a
            // parse error even when returncode is 0.
            int returncode = jsonObject.getInt("returncode");
            String message = jsonObject.getString("message");

            if (returncode == 0) {
                jsonObject = jsonObject.getJSONObject("result");
                if (jsonObject != null) {
                    // A missing list key throws JSONException and ends in the parse ApiException;
                    // an empty array gives an empty list, never null, for returncode 0.
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    int count = jsonArray == null ? 0 : jsonArray.length();
                    result = new ArrayList<AlbumEntity>(count);
                    for (int i = 0; i < count; i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        {
                            AlbumEntity album = new AlbumEntity();
                            // Each value becomes text through asString, so a numeric id 123
                            // becomes "123"; a missing key makes get throw and discards the whole
                            // list.
                            album.album_id = asString(jsonObject.get("album_id"));
                            album.album_imgurl = asString(jsonObject.get("album_imgurl"));
                            // The reply keys album_bigImgurl and album_descrition fill
                            // album_imgurl_hd and album_description.
                            album.album_imgurl_hd = asString(jsonObject.get("album_bigImgurl"));
                            album.album_name = asString(jsonObject.get("album_name"));
                            album.album_zannum = asString(jsonObject.get("album_zannum"));
                            album.album_description = asString(jsonObject.get("album_descrition"));
                            album.update_time = asString(jsonObject.get("update_time"));
                            album.type = asString(jsonObject.get("type"));
                            result.add(album);
                        }
                    }
                }
            } else {
                // A non-zero code becomes ApiException -1 with text such as
                // returncode=5;message=xyz.
                throw new ApiException(-1, String.format("returncode=%d;message=%s", returncode, message));
            }
        } catch (JSONException e) {
            throw new ApiException(-1, "parse json faild.", e);
        }
        return result;
    }

    /**
     * Returns null only for a Java null; JSONObject.NULL becomes the string "null" through
     * String.valueOf.
     */
    private String asString(Object o) {
        if (o == null) {
            return null;
        }

        return String.valueOf(o);
    }

}
