/*
 * Fetches one day's radio program schedule and turns the JSON reply into a RadioMenuBean that
 * holds a list of RadioProgramBean entries. The constructor sets the read policy: ReadCacheAndNet
 * when cache reading is requested, otherwise ReadNetOnly. getFMMenuList formats the request URL
 * and passes it, with the caller's listener, to the inherited getData. parseDataMakeCache checks
 * the return code and replaces the timestamp with a server-minus-local clock offset. It then
 * builds the program list and returns a ParseResult whose cache flag is the constructor's
 * addCache.
 */
package com.calbedor.main.radio.dataService;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.main.radio.beans.RadioMenuBean;
import com.calbedor.main.radio.beans.RadioProgramBean;
import com.calbedor.main.radio.utils.LogUtil;
import com.calbedor.main.radio.utils.SaveRadioLogUtils;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.IApiDataListener;
import com.calbedor.mainlib.common.util.TimeStampHelper;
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

public class FmMenuServant extends BaseServant<RadioMenuBean> {

    /**
     * getCacheKey returns this constant, so every instance shares one cache key whatever day it
     * requests.
     */
    public static final String TAG = "FmMenuRequest";
    /**
     * Fixed at construction and passed as the cache flag of the ParseResult built in
     * parseDataMakeCache.
     */
    private final boolean  addCache;
    private boolean        readCache;
    /**
     * The constructor always overwrites this initial value, so ReadNetOnly here only describes the
     * starting state.
     */
    private AHBaseServant.ReadCachePolicy mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;

    public FmMenuServant(Context context, IApiDataListener mListener, boolean isReadCache, boolean isAddCache) {
        addCache = isAddCache;
        readCache = isReadCache;
        if (isReadCache) {
            mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadCacheAndNet;
        } else {
            mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
        }
    }

    /**
     * The day is turned into text by concatenation, so day 3 is sent as day=3. The URL is built
     * with HTML_PARAM and PM, and getData sends it with the given listener.
     */
    public void getFMMenuList(ResponseListener<RadioMenuBean> responseListener, int day) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("day", day + ""));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM,
                URLFormatter.EParamInfo.PM, params, "http://api.newsapp.example/radio_v7.2.0/news/radio");
        getData(formatter.getFormatUrl(), responseListener);
    }

    public String getCacheKey() {
        return FmMenuServant.TAG;
    }

    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    /**
     * Fields read with getInt, getString, getLong or getJSONArray are required, and a missing one
     * raises JSONException, which is rethrown as ApiException. Fields read with opt or guarded by
     * has() fall back to 0 or an empty string.
     */
    public AHBaseServant.ParseResult parseDataMakeCache(String Json) throws ApiException {
        LogUtil.d("JIMMY", "节目单请求接口返回结果  : "+ Json);
        RadioMenuBean mBean = new RadioMenuBean();
        try {
            JSONObject mJsonObject  = new JSONObject(Json);
            int mReturnCode = mJsonObject.getInt("returncode");
            String mMessage = mJsonObject.getString("message");
            mBean.setReturncode(mReturnCode);
            mBean.setMessage(mMessage);
            // A nonzero code stops parsing with code -1 and a message such as
            // "returncode=5;message=busy". Because this is not a JSONException, the catch below
            // lets it pass unchanged.
            if (mReturnCode != 0) {//当returnCode不为0时，抛异常
                throw new ApiException(-1, String.format("returncode=%d;message=%s", mReturnCode, mMessage));
            }
            // From here mJsonObject points at the result object; inside the loop it is reassigned
            // again to each list entry.
            mJsonObject    = mJsonObject.getJSONObject("result");
            int mId        = mJsonObject.getInt("id");

            // optInt and optString give 0 and "" when these keys are absent, so a reply without
            // state data still parses.
            int mFmState   = mJsonObject.optInt("state");
            String mStateMessage = mJsonObject.optString("message");
            mBean.setState(mFmState);
            mBean.setStatemessage(mStateMessage);

            String mFmUrl  = mJsonObject.getString("radioinfourl");
            long mTimeStamp   = mJsonObject.getLong("timestamp");

            int mApplyNum = 0;
            if (mJsonObject.has("participantsnum")) {
                mApplyNum = mJsonObject.getInt("participantsnum");
            }
            
            // A non-empty helper timestamp overrides the one in the reply. If it is not numeric,
            // the reply's timestamp is read again, so the value stays the server's own figure.
            String serverTimeStamp = TimeStampHelper.getServerTimeStamp();
            SaveRadioLogUtils.saveRadioLog("RADIO.txt", "serverTimeStamp  :  "+serverTimeStamp);
            if (!TextUtils.isEmpty(serverTimeStamp)) {
                try {
                    mTimeStamp = Long.parseLong(serverTimeStamp);
                    SaveRadioLogUtils.saveRadioLog("RADIO.txt", "timestamp  :  "+mTimeStamp);
                } catch (NumberFormatException e) {
                    LogUtil.d("JIMMY", "服务器时间戳转换异常");
                    mTimeStamp = mJsonObject.getLong("timestamp");
                    SaveRadioLogUtils.saveRadioLog("RADIO.txt", "服务器时间戳转换异常  :  "+mTimeStamp);
                }
            }
            
            // Local time in seconds; the subtraction below assumes the server timestamp is also in
            // seconds.
            long localTimeStamp = System.currentTimeMillis()/1000;
            LogUtil.d("JIMMY", "本机时间戳  :  "+localTimeStamp);
            // The bean's timestamp becomes an offset rather than a time: a server value of 1000
            // and a local value of 990 store 10.
            mTimeStamp = mTimeStamp-localTimeStamp;
            LogUtil.d("JIMMY", "本地与服务器时间差 : "+mTimeStamp);
            
            mBean.setId(mId);
            mBean.setRadioinfourl(mFmUrl);
            mBean.setTimestamp(mTimeStamp);
            mBean.setParticipantsnum(mApplyNum);

            // The list key is required; an empty array yields an empty program list rather than an
            // error.
            JSONArray mJsonArray = mJsonObject.getJSONArray("list");
            int mArraySize = mJsonArray.length();

            List<RadioProgramBean> mLists = new ArrayList<RadioProgramBean>();
            for (int i = 0; i < mArraySize; i++) {
                mJsonObject = mJsonArray.getJSONObject(i);
                RadioProgramBean mPBean = new RadioProgramBean();
                int pId;
                String pTitle;
                String pContent;
                String pAnchor;
                String pGuest;
                String pPosterUrl;
                String pStarttime;  
                String pEndtime;	
                int pType;		
                String pAlbum;	
                int pAlbumId;
                String pShareurl;
                // Each field is read only if present, with 0 or "" as default, so missing keys
                // never abort an entry. A present key of the wrong type still throws from getInt.
                pId = mJsonObject.has("id") ? mJsonObject.getInt("id") : 0;
                pTitle = mJsonObject.has("title") ? mJsonObject.getString("title") : "";
                pContent = mJsonObject.has("content") ? mJsonObject.getString("content") : "";
                pAnchor = mJsonObject.has("anchor") ? mJsonObject.getString("anchor") : "";
                pGuest = mJsonObject.has("honoredguest") ? mJsonObject.getString("honoredguest") : "";
                pPosterUrl = mJsonObject.has("radiopicurl") ? mJsonObject.getString("radiopicurl") : "";
                pStarttime = mJsonObject.has("starttime") ? mJsonObject.getString("starttime") : "";
                pEndtime = mJsonObject.has("endtime") ? mJsonObject.getString("endtime") : "";
                pType = mJsonObject.has("type") ? mJsonObject.getInt("type") : 0;
                pAlbum = mJsonObject.has("album") ? mJsonObject.getString("album") : "";
                pAlbumId = mJsonObject.has("albumid") ? mJsonObject.getInt("albumid") : 0;
                pShareurl=mJsonObject.optString("shareurl");
                
                mPBean.setId(pId);
                mPBean.setTitle(pTitle);
                mPBean.setContent(pContent);
                mPBean.setAnchor(pAnchor);
                mPBean.setRadiopicurl(pPosterUrl);
                mPBean.setStarttime(pStarttime);
                mPBean.setEndtime(pEndtime);
                mPBean.setType(pType);
                mPBean.setAlbum(pAlbum);
                mPBean.setAlbumid(pAlbumId);
                mPBean.setGuest(pGuest);
                mPBean.setShareurl(pShareurl);
                mLists.add(mPBean);
            }
            mBean.setmLists(mLists);
        } catch (JSONException e) {
            LogUtil.d("JIMMY", "电台节目单解析异常 : "+e.getMessage());
            throw new ApiException(-1, "parse json faild.", e);
        }
        // mBean is never null at this point, so whether the result is cached depends only on
        // addCache.
        return new AHBaseServant.ParseResult(this, mBean, mBean != null && addCache);
    }
}
