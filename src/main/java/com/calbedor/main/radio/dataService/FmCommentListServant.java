/*
 * Loads one page of comments for a radio program and parses the reply into a RadioCommentBean that
 * holds paging data and a list of Comment objects. The constructor fixes the program id, the last
 * comment id and tp. getRadioCommentList sends them with a page size of 20, lets HttpHttpsManager
 * rewrite the URL and calls getData. parseData always copies returncode and message. On success it
 * reads the paging fields and builds one Comment per list element, and any missing required key
 * aborts the whole page with an ApiException.
 */
package com.calbedor.main.radio.dataService;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.main.radio.beans.Comment;
import com.calbedor.main.radio.beans.RadioCommentBean;
import com.calbedor.main.radio.utils.LogUtil;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.IApiDataListener;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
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

/**
 * 最新列表电台评论请求接口
 * 
 */
public class FmCommentListServant extends BaseServant<RadioCommentBean> {

    private static final String TAG = "FmCommentListRequest";

    /**
     * Stays -1 until the constructor sets it; sent as the p parameter.
     */
    private int radioId = -1;
    // 最后一个回复贴id
    private int lastid = 0;
    // 是否下拉刷新
    private int tp = 1;

    /**
     * The argument order differs from the field order, with lastid before radioid, so swapped
     * arguments would send a comment id as the program id.
     */
    public FmCommentListServant(Context context, int lastid, int radioid, int tp, IApiDataListener mListener) {
        radioId = radioid;
        this.lastid = lastid;
        this.tp = tp;
    }

    public void getRadioCommentList(ResponseListener<RadioCommentBean> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("p", String.valueOf(radioId)));
        // The page size is fixed at 20 per request.
        params.add(new BasicNameValuePair("s", "20"));
        // Both ints become text by concatenation, so lastid 0 is sent as "0".
        params.add(new BasicNameValuePair("lastid", "" + lastid));
        params.add(new BasicNameValuePair("tp", "" + tp));

        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM,
                params, "https://newsnc.app.app-maker.example/reply_v7.2.0/news/radiocomments");

        String url = urlFormatter.getFormatUrl();
        // As in the banner request, the URL requested is the one HttpHttpsManager returns.
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        getData(url, responseListener);
    }

    public String getCachekey() {
        return TAG;
    }


    @Override
    public RadioCommentBean parseData(String jsonTxt) throws ApiException {
        LogUtil.d("RADIO_LOG", "电台评论列表结果 : " + jsonTxt);
        RadioCommentBean mBean = new RadioCommentBean();
        try {
            JSONObject mJsonObject = new JSONObject(jsonTxt);
            int returncode = mJsonObject.getInt("returncode");
            String message = mJsonObject.getString("message");
            mBean.setReturncode(returncode);
            mBean.setMessage(message);
            if (returncode == 0) {
                mJsonObject = mJsonObject.getJSONObject("result");
                // isloadmore and pageid are required even when the list is empty.
                boolean isloadmore = mJsonObject.getBoolean("isloadmore");
                int pageid = mJsonObject.getInt("pageid");
                mBean.setIsloadmore(isloadmore);
                mBean.setPageid(pageid);

                // idlist must be present, since getString throws otherwise, but it is copied only
                // when non-empty, so an empty string leaves the bean's idList unset.
                String idList = mJsonObject.getString("idlist");
                if (!TextUtils.isEmpty(idList)) {
                    mBean.setIdList(idList);
                }

                JSONArray mJsonArray = mJsonObject.getJSONArray("list");
                // mJsonObject is reused for each element below, so after this point it no longer
                // refers to result.
                int size = mJsonArray.length();
                List<Comment> mLists = new ArrayList<Comment>();
                Comment mItemBean = null;
                for (int index = 0; index < size; index++) {
                    mJsonObject = mJsonArray.getJSONObject(index);
                    // Every key from id to sourceisanchor is read with a getter that throws when
                    // the key is missing, so one incomplete element fails the whole page.
                    int id = mJsonObject.getInt("id");
                    int floor = mJsonObject.getInt("floor");
                    int nameid = mJsonObject.getInt("nameid");
                    String name = mJsonObject.getString("name");
                    String namepic = mJsonObject.getString("namepic");
                    String time = mJsonObject.getString("time");
                    String content = mJsonObject.getString("content");
                    boolean isadd = mJsonObject.getBoolean("isadd");

                    int sourcenameId = mJsonObject.getInt("sourcenameid");
                    String sourcename = mJsonObject.getString("sourcename");
                    String sourcecontent = mJsonObject.getString("sourcecontent");
                    // 是否社交
                    int issocialize = mJsonObject.getInt("issocialize");
                    int iscarowner = mJsonObject.getInt("iscarowner");
                    String carname = mJsonObject.getString("carname");
                    String smallimageurl = mJsonObject.getString("smallimageurl");
                    String bigimageurl = mJsonObject.getString("bigimageurl");

                    int upcount = mJsonObject.getInt("upcount");
                    int sourceupcount = mJsonObject.getInt("sourceupcount");

                    // 是否加V用户
                    int isbusinessauth = mJsonObject.getInt("isbusinessauth");
                    // 是否为电台主播
                    int isanchor = mJsonObject.getInt("isanchor");
                    // 被回复者是否为电台主播
                    int sourceisanchor = mJsonObject.getInt("sourceisanchor");

                    // "查看对话"功能
                    boolean showchat = mJsonObject.optBoolean("showchat");
                    // The chat fields use opt getters: a missing showchat gives false, chatcount 0
                    // and radioid an empty string, so a reply without them still parses.
                    int chatcount = mJsonObject.optInt("chatcount");
                    // Kept as a string here, unlike the int radioId sent in the request.
                    String radioid = mJsonObject.optString("radioid");

                    // A new Comment is created for each element, so entries never share an object
                    // even though the variable is declared outside the loop.
                    mItemBean = new Comment();
                    mItemBean.setId(id);
                    mItemBean.setFloor(floor);
                    mItemBean.setUserId(nameid);
                    mItemBean.setUsername(name);
                    mItemBean.setUserHead(namepic);
                    mItemBean.setReplytime(time);
                    mItemBean.setReplycontent(content);
                    mItemBean.setIsadd(isadd);

                    mItemBean.setSourcenameId(sourcenameId);
                    mItemBean.setSourcename(sourcename);
                    mItemBean.setSourcecontent(sourcecontent);

                    // The int flags pass through unchanged; for example iscarowner goes to
                    // setIsCarAuth as an int, with no conversion to boolean.
                    mItemBean.setIsSocialize(issocialize);
                    mItemBean.setIsCarAuth(iscarowner);
                    mItemBean.setCarName(carname);
                    mItemBean.setSmallPicUrl(smallimageurl);
                    mItemBean.setBigPicUrl(bigimageurl);

                    mItemBean.setUpCount(upcount);
                    mItemBean.setSourceUpCount(sourceupcount);

                    // 是否加V用户
                    mItemBean.setIsBusinessAuth(isbusinessauth);
                    // 是否为电台主播
                    mItemBean.setIsanchor(isanchor);
                    mItemBean.setSourceisanchor(sourceisanchor);

                    // “查看对话”功能
                    mItemBean.setShowChat(showchat);
                    mItemBean.setChatCount(chatcount);
                    mItemBean.setRadioId(radioid);

                    mLists.add(mItemBean);
                }
                // The list is set only on success; for a non-zero returncode it is never assigned,
                // and the bean carries only returncode and message.
                mBean.setmLists(mLists);
            }

        } catch (JSONException e) {
            LogUtil.d("RADIO_LOG", "电台评论列表解析失败 ：" + e.getMessage());
            e.printStackTrace();
            // Logged, then wrapped as ApiException -1 with the JSONException as cause.
            throw new ApiException(-1, "parse json faild.", e);
        }
        return mBean;
    }

}
