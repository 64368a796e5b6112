/*
 * Sends one play-statistics report and discards the reply. statisticsData signs a query made of an
 * app id and a timestamp, appends the signature, and hands the formatted URL to getData with no
 * listener. getPostParams supplies the report body from the play state given to the constructor
 * plus region, client version and device id. parseData only logs the response.
 */
package com.calbedor.main.radio.dataService;

import android.content.Context;

import com.calbedor.main.radio.constant.UrlConstant;
import com.calbedor.main.radio.utils.LogUtil;
import com.calbedor.main.radio.utils.PhoneHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StatisticsServant extends BaseServant {

    private static final String TAG = "StatisticsRequest";
    /**
     * Set once at construction and sent as the playstate parameter; the Context argument is not
     * kept.
     */
    private int playstate  = 0;

    public StatisticsServant(Context context  , int playstate) {
        this.playstate = playstate;
    }


    /**
     * 上报统计数据
     */
    public void statisticsData() {

        List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
        htmlParams.add(new BasicNameValuePair("_appid", "app"));
        // Local clock in seconds, used only if TimeStampHelper's value cannot be read or parsed as
        // a long.
        long timestamp = System.currentTimeMillis() / 1000;
        try {
            timestamp = Long.parseLong(TimeStampHelper.getTimeStamp());
        } catch (Exception e) {
            e.printStackTrace();
        }

        htmlParams.add(new BasicNameValuePair("_timestamp", timestamp + ""));
        // The signature covers only the two parameters added so far, so _sign is appended after it
        // is computed and is never part of its own input.
        String sign = SignHelper.getInterfaceSign(htmlParams, timestamp);
        htmlParams.add(new BasicNameValuePair("_sign", sign));
        URLFormatter urlFormatObject = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL,
                htmlParams,
                UrlConstant.STATISTICS_URL);
        // No listener is passed, so the outcome is visible only through the log line in parseData.
        getData( urlFormatObject.getFormatUrl() , null );
    }

    public int getMethod() {
        return 1;
    }

    public String getCachekey() {
        return null;
    }


    public Map<String, String> getPostParams(){

        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("playstate",  String.valueOf(playstate)));
        params.add(new BasicNameValuePair("provinceid", DataCache.getMyprovinceId()));
        params.add(new BasicNameValuePair("cityid",      "" + DataCache.getMycityid()));

        params.add(new BasicNameValuePair("appid",      "2"));
        params.add(new BasicNameValuePair("version",    AHClientConfig.getInstance().getAhClientVersion()));
        params.add(new BasicNameValuePair("deviceid",   PhoneHelper.getIMEI()));
        params.add(new BasicNameValuePair("platform", "2"));

        return SignHelper.convertNameValuePairToMap(params);
    }

    @Override
    public String parseData(String jsonTxt) throws ApiException {
        LogUtil.d("MARVIN" ,  "统计接口返回结果 : " + jsonTxt );
        // Returns an empty string whatever the server sends; the reply body is only logged.
        return "";
    }

}
