/*
 * Posts a new comment or reply and turns the server's answer into a one-item list.
 * getUpCommentData stores its arguments in fields and starts the request with getData.
 * getPostParams builds the form from those fields plus the user agent and the current user's
 * token. parseData maps the returned result object, with its optional quoted reply, onto a
 * Comment. Because the arguments live in instance fields, a second call on the same object
 * overwrites the first call's values.
 */
package com.calbedor.main.radio.dataService;

import android.text.TextUtils;

import com.calbedor.main.radio.beans.Comment;
import com.calbedor.main.radio.beans.ListDataResult;
import com.calbedor.main.radio.constant.UrlConstant;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpCommentServant extends BaseServant<ListDataResult<Comment>> {

	/**
	 * appid	业务编号
	 * objid	新增评论的对象ID
	 * txtcontent	评论内容
	 * TargetReplyId	被回复人的回复ID
	 * replytype	回复的种类
	 * phonetype	手机类型
	 * authorization	用户标识
	 * encoding	编码方式
	 * datatype	数据类型
	 * autohomeua	UA
	 * imgurl	图片地址
	 * rangeobjids	关联对象ID列表
	 */

	private int appid;
	private String objId;
	private String content;
	private String targetReplyId;

	private String imgUrl = "";
	private int replytype = 0;
	private String rangeobjids = "";

	public int getMethod() {
		return 1;
	}

	/**
	 * 发表评论，结果通过responser返回
	 * @param responser
	 */
	public void getUpCommentData(
			int appid, String objid, String content,
			String targetReplyId, int replytype, String rangeobjids,
			ResponseListener<ListDataResult<Comment>> responser){

		// Stored first because getPostParams reads these fields, not the method's arguments.
		this.appid = appid;
		this.objId = objid;
		this.content = content;
		this.targetReplyId = targetReplyId;
		this.replytype = replytype;
		this.rangeobjids = rangeobjids;
		getData(UrlConstant.API_REPLY_URL , responser);
	}

	/**
	 * Must agree with the "encoding" form field below, which also names gb2312.
	 */
	public String getPostParamEncoding() {
		return "gb2312";
	}

	public Map<String, String> getPostParams() {

		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("appid",      "" +  appid));
		params.add(new BasicNameValuePair("objid",      objId));
		params.add(new BasicNameValuePair("txtcontent", content));
		// String concatenation turns a null id into the text "null" rather than leaving the field
		// out.
		params.add(new BasicNameValuePair("TargetReplyId", "" + targetReplyId));
		params.add(new BasicNameValuePair("replytype", "" + replytype));

		params.add(new BasicNameValuePair("phonetype", NetConstant.USER_AGENT));
		params.add(new BasicNameValuePair("authorization", UserHelper.getUser().getUserToken()));
		params.add(new BasicNameValuePair("encoding", "gb2312"));
		params.add(new BasicNameValuePair("datatype", "json"));
		params.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
		// Optional fields are omitted entirely when empty or null, rather than sent blank.
		if(!TextUtils.isEmpty(imgUrl)){
			params.add(new BasicNameValuePair("imgurl", imgUrl));
		}
		if(!TextUtils.isEmpty(rangeobjids)){
			params.add(new BasicNameValuePair("rangeobjids", rangeobjids));
		}
		return SignHelper.makePostParamsWithTimeStamp(params);
	}

	@Override
	public ListDataResult<Comment> parseData(String jsonTxt) throws Exception {
		ListDataResult<Comment> ret = new ListDataResult<Comment>();

		JSONObject root = new JSONObject("" + jsonTxt);

		Comment entity = new Comment();
		// Every field read from result is required; org.json's getInt and getString throw when one
		// is missing or mistyped, so a partial reply fails the whole parse.
		JSONObject result = root.getJSONObject("result");
		entity.setFloor(result.getInt("RFloor"));
		entity.setId(result.getInt("ReplyId"));
		entity.setReplytime(result.getString("replydate"));
		entity.setReplycontent(result.getString("RContent"));
		entity.setUserId(result.getInt("RMemberId"));
		entity.setUsername(result.getString("RMemberName"));

		// The quoted original is optional and is filled in only when the reply carries a Quote
		// object.
		if(result.has("Quote")){
			JSONObject subJson = result.getJSONObject("Quote");
			if(subJson != null){
				entity.setSourcecontent(subJson.getString("RContent"));
				entity.setSmallPicUrl(subJson.getString("ImageUrl"));
				entity.setSourcename(subJson.getString("RMemberName"));
			}
		}
		ret.resourceList.add(entity);
		return  ret;
	}
}
