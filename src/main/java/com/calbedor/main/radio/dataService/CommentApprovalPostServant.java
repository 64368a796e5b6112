/*
 * Posts a like for one radio comment reply and parses the JSON reply into a CommonResultEntity.
 * postApproval stores the app and reply ids in fields and then calls getData with the approval
 * URL. getMethod supplies the request method, which the code comment marks as POST, and
 * getPostParams supplies the form body built from those fields. The fields must therefore be set
 * before the body is built, which is why postApproval assigns them first.
 */
package com.calbedor.main.radio.dataService;

import com.calbedor.main.radio.constant.UrlConstant;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.SignHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 电台评论点赞请求接口
 *
 */
public class CommentApprovalPostServant extends BaseServant<CommonResultEntity> {

    private int appId;
    private int replyId;

    /**
     * The fields are assigned before getData so that getPostParams sends these ids; the listener
     * passed is null, so no callback is handed the result.
     */
    public void postApproval(int appId, int replyId){
        this.appId=appId;
        this.replyId=replyId;
        getData(UrlConstant.BASEURL_APPROVAL, null);
    }

    // POST 请求
    public int getMethod(){
        // 1 is the method code, which the comment above marks as POST.
        return  1;
    }

    public Map<String, String> getPostParams()
    {
        // Unlike the favorite request, _appid here is "app" and no timestamp goes into the list
        // itself; the map returned comes from SignHelper.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("_appid","app"));
        nameValuePairs.add(new BasicNameValuePair("appid",Integer.toString(appId)));
        nameValuePairs.add(new BasicNameValuePair("replyid",Integer.toString(replyId)));
        nameValuePairs.add(new BasicNameValuePair("sessionid",DeviceHelper.getIMEI()));
        nameValuePairs.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));

        return SignHelper.makePostParamsWithTimeStamp(nameValuePairs);
    }

    @Override
    public CommonResultEntity parseData(String jsonTxt) throws JSONException{
        CommonResultEntity objModel = new CommonResultEntity();
        // Nothing is caught here, so null text (parsed as "null"), malformed JSON and a
        // non-numeric returncode propagate to the caller as JSONException or
        // NumberFormatException.
        JSONObject jt = new JSONObject("" + jsonTxt);
        int returnCode = Integer.parseInt(jt.getString("returncode"));
        objModel.setReturnCode(returnCode);
        if (returnCode != 0) {
            objModel.setMessage(jt.getString("message"));
        }

        return objModel;
    }

    /**
     * Returns null, so this request has no cache key.
     */
    public String getCachekey() {
        return null;
    }
}
