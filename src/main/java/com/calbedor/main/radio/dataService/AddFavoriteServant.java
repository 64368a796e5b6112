/*
 * Sends a "like" for one object on behalf of the current user and turns the JSON reply into a
 * CommonResultEntity. The constructor stores the four request values. addFavorite combines them
 * with a fresh timestamp, the user's token and a device identifier, formats them into a URL and
 * passes that URL with the caller's listener to the inherited getData. parseData overrides the
 * base method to read the reply's return code, and getCachekey supplies the fixed tag as the cache
 * key.
 */
package com.calbedor.main.radio.dataService;

import android.content.Context;

import com.calbedor.main.radio.utils.PhoneHelper;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.IApiDataListener;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收藏
 */
public class AddFavoriteServant extends BaseServant<CommonResultEntity> {

    /**
     * getCachekey returns this, so every instance of this request has the same cache key whatever
     * its parameters.
     */
    private static final String TAG = "AddFavoriteRequest";

    /**
     * Sent as the appid, liketype, objid and secobj parameters; the ints go through
     * Integer.toString and the strings are passed as they are, so a null objid or secobj goes into
     * its pair as null.
     */
    int appid;
    int liketype;
    String objid;
    String secobj;

    /**
     * Only stores the values that addFavorite later sends; no request is made here.
     */
    public AddFavoriteServant(Context context, IApiDataListener mListener, int appid,int liketype,String objid,String secobj) {
        this.appid = appid;
        this.liketype = liketype;
        this.objid = objid;
        this.secobj = secobj;
    }

    public void addFavorite(ResponseListener<CommonResultEntity> responseListener) {
        // A null listener makes the call a no-op: no parameters are built and nothing is
        // requested.
        if (responseListener == null) {
            return;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Taken on every call, so calling addFavorite twice on one instance sends two different
        // _timestamp values.
        String timestamp = TimeStampHelper.getTimeStamp();
        User user = UserHelper.getUser();
        String userToken = null;
        // When UserHelper returns no user, authorization is sent as an empty string rather than
        // left out, so the list always holds the same nine pairs.
        if (user == null) {
            userToken = "";
        } else {
            userToken = user.getUserToken();
        }

        params.add(new BasicNameValuePair("_appid", "app.android"));
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        params.add(new BasicNameValuePair("appid", Integer.toString(appid)));
        params.add(new BasicNameValuePair("liketype", Integer.toString(liketype)));
        params.add(new BasicNameValuePair("objid", objid));
        params.add(new BasicNameValuePair("secobj", secobj));
        // The device identifier from PhoneHelper is what goes out as the session id.
        params.add(new BasicNameValuePair("sessionid", PhoneHelper.getIMEI()));
        params.add(new BasicNameValuePair("authorization", userToken));
        params.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
        // URLFormatter merges the list into the endpoint using URL_PARAM with EParamInfo.NULL, and
        // getFormatUrl yields the full request URL.
        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, "https://reply.app-maker.example/api/like/set.json");
        getData(urlFormatter.getFormatUrl(), responseListener);
    }

    @Override
    public CommonResultEntity parseData(String jsonTxt) throws ApiException {
        CommonResultEntity objModel = null;
        try {
            objModel = new CommonResultEntity();
            // Prefixing an empty string turns a null jsonTxt into the text "null", which
            // JSONObject rejects with JSONException, so null input ends in the same ApiException
            // as malformed JSON.
            JSONObject jt = new JSONObject("" + jsonTxt);
            // returncode is read as text and then parsed, so both 0 and "0" give 0; a non-numeric
            // value throws NumberFormatException, which is caught below.
            int returnCode = Integer.parseInt(jt.getString("returncode"));
            objModel.setReturnCode(returnCode);
            // message is read only for failures, so a failure reply without a message key becomes
            // a parse error.
            if (returnCode != 0) {
                objModel.setMessage(jt.getString("message"));
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            // Bad JSON and bad return codes both end as ApiException -20002 carrying the cause, so
            // a successful call never returns null.
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return objModel;
    }

    public String getCachekey() {
        return TAG;
    }

}
