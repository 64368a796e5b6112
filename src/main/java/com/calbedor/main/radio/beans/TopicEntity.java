/*
 * Holds one forum topic entry as a mutable bean: callers fill it through setters or public fields
 * and read it back through getters, and no code here links any two fields. The three JUMP_
 * constants name the values expected in jumpTo, whose default of 0 equals JUMP_TOPIC. Most fields
 * are private behind get/set or is/set pairs. isClosed, isHavePic and isJingHuaTopic are public,
 * so other code can write them directly without going through an accessor.
 */
package com.calbedor.main.radio.beans;

import com.miravex.autohome.business.car.bean.BaseEntity;

/**
 * Inherits from BaseEntity; nothing declared here overrides a method or calls into the superclass.
 */
public class TopicEntity extends BaseEntity{
	
	/** topic */
	public static final int JUMP_TOPIC = 0;
	
	/** advertisement */
	public static final int JUMP_ADPAGE = 1;
	
	/** browser */
	public static final int JUMP_BROWSER = 2;	
	
	/**是否关闭 */
	public boolean isClosed=false;
	
	/** 是否含有图片 */
	public int isHavePic = 0;
	
	/**是否为精华 */
	public int isJingHuaTopic = 0;
	
	/**帖子所属板块ID */
	private int bbsId;
	
	/**帖子ID */
	private int topicId;
	
	/**帖子所属板块 */
	private String bbsType;
	
	/**帖子标题 */
	private String title;
	
	/**帖子所属类型 */
	private String topicType;
	
	/**作者帖子用户名 */
	private String postUserName;
	
	/**浏览数量 */
	private int viewCounts;
	
	/**回复数量 */
	private int replyCounts = 0;
	
	/**最后回复日期 */
	private String lastReplyDate;
	
	/** 是否快速回复 */
	private int isView;
	
	/** 回复楼层 */
	private String replyid = "";
	
	/** 发帖时间 */
	private String postTopicDate;
	
	/**
	 * Kept apart from bbsId and bbsType, and setting one of the three never updates the others, so
	 * a caller that changes the board must set each one itself.
	 */
	private String bbsName;
	
	/**
	 * Defaults to 0, so an unset position cannot be told apart from position zero.
	 */
	private int posindex;
	
	/** 楼层 */
	private int floor = 0;
	
	/** 标题描述 */
	private String redtitle;
	
	/** 图片地址 */
	private String imgUrl;
	
	/** 主帖状态是否已读 */
	private boolean haveRead;
	
	/** 跳转类型 */
	private int jumpTo = 0;
	
	/** 是否是广告 */
	private boolean isAD;
	
	/** 跳转地址 */
	private String jumpUrl;
	
	/** 搜索的key */
	private String keyword;
	
	private boolean searchClub = false;
	
	/**
	 * Separate from the int isHavePic field above: the boolean and the int are stored
	 * independently and may disagree unless the caller sets both.
	 */
	private boolean hasPic = false;
	
	private boolean isSearchJingXuan = false;
	
	/** 是否是问答 */
	private int	isask;
	
	/** 是否是已解决 */
	private int isresolve;
	
	/** 是否是置顶帖 */
	private int isopuptopic;
	
	
	/**
	 * Reads the same public field that other code may assign directly, so it returns whatever was
	 * written last by either route.
	 */
	public int getIsHavePic() {
		return isHavePic;
	}

	public void setIsHavePic(int isHavePic) {
		this.isHavePic = isHavePic;
	}

	public boolean isSearchJingXuan() {
		return isSearchJingXuan;
	}

	public void setSearchJingXuan(boolean isSearchJingXuan) {
		this.isSearchJingXuan = isSearchJingXuan;
	}

	public boolean isHasPic() {
		return hasPic;
	}

	public void setHasPic(boolean hasPic) {
		this.hasPic = hasPic;
	}

	public boolean isSearchClub() {
		return searchClub;
	}

	public void setSearchClub(boolean searchClub) {
		this.searchClub = searchClub;
	}

	public String getBbsName() {
		return bbsName;
	}

	public void setBbsName(String bbsName) {
		this.bbsName = bbsName;
	}

	public int getPosindex() {
		return posindex;
	}

	public void setPosindex(int posindex) {
		this.posindex = posindex;
	}

	public String getPostTopicDate() {
		return postTopicDate;
	}

	public void setPostTopicDate(String postTopicDate) {
		this.postTopicDate = postTopicDate;
	}

	public int getBbsId() {
		return bbsId;
	}

	public void setBbsId(int bbsId) {
		this.bbsId = bbsId;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public String getBbsType() {
		return bbsType;
	}

	public void setBbsType(String bbsType) {
		this.bbsType = bbsType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopicType() {
		return topicType;
	}

	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}

	public String getPostUserName() {
		return postUserName;
	}

	public void setPostUserName(String postUserName) {
		this.postUserName = postUserName;
	}

	public int getViewCounts() {
		return viewCounts;
	}

	public void setViewCounts(int viewCounts) {
		this.viewCounts = viewCounts;
	}

	public int getReplyCounts() {
		return replyCounts;
	}

	public void setReplyCounts(int replyCounts) {
		this.replyCounts = replyCounts;
	}

	public String getLastReplyDate() {
		return lastReplyDate;
	}

	public void setLastReplyDate(String lastReplyDate) {
		this.lastReplyDate = lastReplyDate;
	}

	public int getIsView() {
		return isView;
	}

	public void setIsView(int isView) {
		this.isView = isView;
	}

	/**
	 * The field is initialised to an empty string, so callers get a non-null value until
	 * setReplyid stores null.
	 */
	public String getReplyid() {
		return replyid;
	}

	public void setReplyid(String replyid) {
		this.replyid = replyid;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public String getRedtitle() {
		return redtitle;
	}

	public void setRedtitle(String redtitle) {
		this.redtitle = redtitle;
	}

	/**
	 * Accessor for the public isClosed field; Java allows the method and the field to share a name
	 * because methods and fields live in separate namespaces.
	 */
	public boolean isClosed() {
		return isClosed;
	}

	public void setClosed(boolean isClosed) {
		this.isClosed = isClosed;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public boolean isHaveRead() {
		return haveRead;
	}

	public void setHaveRead(boolean haveRead) {
		this.haveRead = haveRead;
	}

	public int getJumpTo() {
		return jumpTo;
	}

	/**
	 * Stores any int without checking it against JUMP_TOPIC, JUMP_ADPAGE or JUMP_BROWSER, so a
	 * value outside 0 to 2 is kept as given.
	 */
	public void setJumpTo(int jumpTo) {
		this.jumpTo = jumpTo;
	}

	public boolean isAD() {
		return isAD;
	}

	public void setAD(boolean isAD) {
		this.isAD = isAD;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getIsask() {
		return isask;
	}

	public void setIsask(int isask) {
		this.isask = isask;
	}

	public int getIsresolve() {
		return isresolve;
	}

	public void setIsresolve(int isresolve) {
		this.isresolve = isresolve;
	}

	public int getIsopuptopic() {
		return isopuptopic;
	}

	public void setIsopuptopic(int isopuptopic) {
		this.isopuptopic = isopuptopic;
	}

	
}
