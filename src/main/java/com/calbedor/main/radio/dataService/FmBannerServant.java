/*
 * Fetches the radio program shown in the latest-list banner and parses it into a RadioProgramBean.
 * getCurrentPrivateProgram builds a URL without parameters, lets HttpHttpsManager rewrite it and
 * calls the inherited getData. parseData logs the raw reply and always copies returncode and
 * message. It fills the program fields only when the code is 0.
 */
package com.calbedor.main.radio.dataService;

import android.content.Context;

import com.calbedor.main.radio.beans.RadioProgramBean;
import com.calbedor.main.radio.utils.LogUtil;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.IApiDataListener;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新列表电台banner请求接口
 * 
 */
public class FmBannerServant extends BaseServant<RadioProgramBean> {

    /**
     * A fixed instance field that getCachekey returns as the cache key.
     */
    private final String TAG = "FmBannerRequest";

    public FmBannerServant(Context context, IApiDataListener mListener) {
    	
    }

    
    public void getCurrentPrivateProgram(ResponseListener<RadioProgramBean> responseListener) {
        // The list stays empty, so the URL carries only what URLFormatter adds for
        // EParamInfo.PM_V.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM_V,
                params, "https://newsnc.app.app-maker.example/news_v7.2.0/news/curprogram");
        String url = urlFormatter.getFormatUrl();
        // The URL requested is the one HttpHttpsManager returns, not the one URLFormatter built.
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        
        getData(url, responseListener);
    }

    public String getCachekey() {
        return TAG;
    }


    @Override
    public RadioProgramBean parseData(String jsonTxt) throws ApiException {
        // Logs the whole reply text before parsing.
        LogUtil.d("RADIO_LOG", "最新列表电台banner请求接口数据 "+" : " + jsonTxt);
        RadioProgramBean mBean = new RadioProgramBean();
        try {
            JSONObject mJsonObject = new JSONObject(jsonTxt);
            // returncode and message are both required; if either is missing the parse aborts.
            int returncode = mJsonObject.getInt("returncode");
            String message = mJsonObject.getString("message");
            mBean.setReturncode(returncode);
            mBean.setMessage(message);
            // A non-zero code is not an error here: the bean comes back with only returncode and
            // message set, so callers check returncode before using the program fields.
            if (returncode == 0) {
                mJsonObject = mJsonObject.getJSONObject("result");
                // Every program field is required; one missing key, or an id or albumid that can't
                // be read as an int, throws and discards the whole bean.
                int id = mJsonObject.getInt("id");
                String title = mJsonObject.getString("title");
                String anchor = mJsonObject.getString("anchor");
                String starttime = mJsonObject.getString("starttime");
                String endtime = mJsonObject.getString("endtime");
                String radiopicurl = mJsonObject.getString("radiopicurl");
                int albumid = mJsonObject.getInt("albumid");
                String album = mJsonObject.getString("album");

                mBean.setId(id);
                mBean.setTitle(title);
                mBean.setAnchor(anchor);
                mBean.setStarttime(starttime);
                mBean.setEndtime(endtime);
                mBean.setRadiopicurl(radiopicurl);
                mBean.setAlbum(album);
                mBean.setAlbumid(albumid);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d("RADIO_LOG", "最新列表电台解析异常 : " + e.getMessage());
            // Wrapped as ApiException -1 with the JSONException as cause, after logging its
            // message.
            throw new ApiException(-1, "parse json faild.", e);
        }
        return mBean;
    }

}
