/*
 * Requests a user's profile and parses it into a UserInfo with medals, topics, koubei entries and
 * unread-message counts. The constructor stores the request parameters, and getUserInfo sends them
 * as URL parameters through the inherited getData. parseData returns null for a null response or a
 * return code other than "0". After a full parse, and only when caching was requested at
 * construction, it stores the raw response in HttpCacheManager under getCachekey.
 */
package com.calbedor.main.radio.dataService;

import android.content.Context;

import com.calbedor.main.radio.beans.KoubeiResultEntity;
import com.calbedor.main.radio.beans.TopicEntity;
import com.calbedor.main.radio.beans.UnReadMsgEntity;
import com.calbedor.main.radio.beans.UnReadMsgListEntity;
import com.calbedor.main.radio.beans.UserInfo;
import com.calbedor.main.radio.utils.LogUtil;
import com.calbedor.main.radio.utils.RadioServiceUtil;
import com.calbedor.main.radio.utils.SaveRadioLogUtils;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.HttpCacheManager;
import com.calbedor.mainlib.common.net.IApiDataListener;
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

public class MyInfoServant extends BaseServant<UserInfo> {
    /**
     * Set once in the constructor and read only by getUserInfo when it builds the URL.
     */
    private int  tId;
    private int  userId;
    private String userAuth;
    private int  pageindex;
    private int  pagesize;
    /**
     * When true, parseData stores the raw response in HttpCacheManager after a successful parse.
     */
    private boolean    mIsAddCache;


    /**
     * Copies the paging and identity values into fields; getUserInfo sends them as u, au, p, s and
     * tid.
     */
    public MyInfoServant(Context mContext, int mUserId, int tid, String mUserAuth, int mPageindex,int mPagesize, IApiDataListener mListener,boolean isAddCache) {
        tId = tid;
        userId = mUserId;
        userAuth = mUserAuth;
        pageindex = mPageindex;
        pagesize = mPagesize;
        this.mIsAddCache = isAddCache;
    }

    @Override
    public UserInfo parseData(String response) throws ApiException {
        LogUtil.d("JIMMY", "用户信息接口返回  ： " + response);
        SaveRadioLogUtils.saveRadioLog("userinfo.txt", "用户信息接口返回  ：     "+response);
        // A null response yields null without an exception, so the caller must handle a null
        // UserInfo.
        if (response == null) {
            return null;
        }

        // user stays null unless the return code is "0", so a server-side error code reaches the
        // caller as null rather than as an ApiException.
        UserInfo user = null;
        try {
            JSONObject json = new JSONObject(response);
            String returncode = json.getString("returncode");
            if (returncode.equals("0")) {
                user = new UserInfo();
                // Marks the object as built from a live response.
                user.isFromCache = false;
                JSONObject result = json.getJSONObject("result");
                // userid, name, areaname, iscarowner and the other getInt/getString fields are
                // required; a missing one aborts the whole parse as ApiException.
                user.userid = result.getInt("userid");
                user.name = result.getString("name");
                if (result.has("sex")) {
                    user.sex = result.getString("sex");
                }
                user.areaname = result.getString("areaname");
                user.iscarowner = result.getInt("iscarowner");
                // isphoneauth, isbusinessauth and allowpost keep whatever value UserInfo starts
                // with when the server omits them.
                if (result.has("isphoneauth"))
                    user.isphoneauth = result.getInt("isphoneauth");
                if (result.has("isbusinessauth"))
                    user.isbusinessauth = result.getInt("isbusinessauth");
                if (result.has("allowpost"))
                    user.allowpost = result.getInt("allowpost");

                user.minpic = result.getString("minpic");
                user.maxpic = result.getString("maxpic");
                user.regtime = result.getString("regtime");
                user.integral = result.getInt("integral");
                user.authority = result.getInt("authority");
                user.mycarname = result.getString("mycarname");
                // The server key flag is stored as friendFlag.
                user.friendFlag = result.getInt("flag");
                if (result.has("stampcount")) {
                    user.stampcount = result.getInt("stampcount");
                }
                user.medalsnum = result.getInt("medalsnum");
                if (result.has("medalslist")) {

                    // Fetches the same result object again from the top-level JSON; each medal
                    // contributes only its imgurl.
                    JSONArray xunzhangArray = json.getJSONObject("result")
                            .getJSONArray("medalslist");

                    for (int i = 0; i < xunzhangArray.length(); i++) {
                        JSONObject objxz = xunzhangArray.getJSONObject(i);
                        String url = objxz.getString("imgurl");
                        user.medalslist.add(url);
                    }
                }
                // The topic block needs rowcount, pagecount and list once present. Each entry's
                // ispic and istopictype are stored as raw integers.
                if (result.has("topiclist")) {
                    user.topiclist.Total = result.getJSONObject("topiclist").getInt(
                            "rowcount");
                    user.topiclist.pageCount = result.getJSONObject("topiclist").getInt(
                            "pagecount");

                    JSONArray topicArray = result.getJSONObject("topiclist").getJSONArray(
                            "list");

                    for (int i = 0; i < topicArray.length(); i++) {
                        JSONObject object = topicArray.getJSONObject(i);
                        TopicEntity topicEntity = new TopicEntity();
                        topicEntity.isHavePic = object.getInt("ispic");
                        topicEntity.isJingHuaTopic = object.getInt("istopictype");
                        topicEntity.setTitle(object.getString("title"));
                        topicEntity.setTopicId(object.getInt("topicid"));
                        topicEntity.setBbsName(object.getString("bbsname"));
                        topicEntity.setBbsId(object.getInt("bbsid"));
                        topicEntity.setBbsType(object.getString("bbstype"));
                        topicEntity.setReplyCounts(object.getInt("replynum"));
                        topicEntity.setPostTopicDate(object.getString("posttime"));

                        user.topiclist.resourceList.add(topicEntity);
                    }
                }
                if (result.has("koubei_list")) {
                    // optJSONArray gives null when koubei_list is not an array, so the loop is
                    // skipped instead of throwing. Each entry inside still needs every listed key.
                    JSONArray koubeiArray = result.optJSONArray("koubei_list");
                    if (koubeiArray  != null) {
                        for (int i = 0; i < koubeiArray.length(); i++) {
                            JSONObject object = koubeiArray.getJSONObject(i);
                            KoubeiResultEntity.KoubeiEntity koubeiEntity = new KoubeiResultEntity.KoubeiEntity();
                            koubeiEntity.setId(object.getInt("koubei_id"));
                            koubeiEntity.setTitle(object.getString("koubei_title"));
                            koubeiEntity.setPosttime(object.getString("time"));
                            koubeiEntity.setZan_num(object.getString("zan_num"));
                            koubeiEntity.setJoin_num(object.getString("join_num"));
                            koubeiEntity.setSeriesid(object.getInt("seriesid"));
                            koubeiEntity.setSeriesname(object.getString("seriesname"));
                            koubeiEntity.setSpecId(object.getInt("specid"));
                            koubeiEntity.setSpecname(object.getString("specname"));
                            user.koubeilist.resourceList.add(koubeiEntity);
                        }
                    }
                }
                // An UnReadMsgListEntity is attached whenever unreadnum exists, even if it has
                // neither total nor list; then those fields keep their defaults.
                if(result.has("unreadnum")){
                    JSONObject unreadObj = result.getJSONObject("unreadnum");
                    UnReadMsgListEntity mUnReadMsgListEntity = new UnReadMsgListEntity();
                    if (unreadObj.has("total")) {
                    	mUnReadMsgListEntity.setTotal(unreadObj.getInt("total"));
                    }
                    if (unreadObj.has("list")) {
                    	ArrayList<UnReadMsgEntity> unReadMsgArrList = new ArrayList<UnReadMsgEntity>();
                    	JSONArray unReadMsgArray = unreadObj.getJSONArray("list");
                    	for (int i = 0; i < unReadMsgArray.length(); i++) {
							JSONObject unreadJsonObj = unReadMsgArray.getJSONObject(i);
							UnReadMsgEntity mUnReadMsgEntity = new UnReadMsgEntity();
							mUnReadMsgEntity.setTypeId(unreadJsonObj.getInt("typeid"));
							mUnReadMsgEntity.setCount(unreadJsonObj.getInt("count"));
							unReadMsgArrList.add(mUnReadMsgEntity);
						}
                    	mUnReadMsgListEntity.setMsgList(unReadMsgArrList);
                    }
                    user.unreadnum = mUnReadMsgListEntity;
            	}
                
                // Reached only after every earlier step succeeded, so a failed parse never writes
                // to the cache. The raw response text is stored with the current time in
                // milliseconds.
                if(mIsAddCache){
                    HttpCacheManager.getInstance().addCache(getCachekey(), response, String.valueOf(System.currentTimeMillis()), 0);
                }
            }
        } catch (JSONException e) {
            // Any JSON error, including a missing required key, surfaces as ApiException code
            // -20002 with the original exception kept as cause.
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return user;
    }

    /**
     * Values are turned into text by concatenation, so a null userAuth is sent as "null". fc is
     * read from RadioServiceUtil when this method runs, not at construction.
     */
    public void getUserInfo(ResponseListener<UserInfo> responseListener) {
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        urlParams.add(new BasicNameValuePair("u", "" + userId));
        urlParams.add(new BasicNameValuePair("au", "" +userAuth));
        urlParams.add(new BasicNameValuePair("p", "" + pageindex));
        urlParams.add(new BasicNameValuePair("s", "" + pagesize));
        urlParams.add(new BasicNameValuePair("tid", "" + tId));
        urlParams.add(new BasicNameValuePair("fc", "" +RadioServiceUtil.getInstance().getCurrentApplyCount()));
        // Parameters go into the URL using the A_PM_V parameter set.
        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.A_PM_V, urlParams,
                "https://api.newsapp.example/news_v7.2.0/user/GetUserInfo.ashx");
        getData(formatter.getFormatUrl(), responseListener);
    }

    /**
     * The key is constant, so cached responses for different users or pages share one entry.
     */
    public String getCachekey() {
        return "MyInfoServant";
    }
}
