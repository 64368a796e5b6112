/*
 * Carries one user's personal-centre profile as public fields, together with the user's review
 * list, topic list, medal icons and unread-message data; toString renders every field into one
 * string.
 */
package com.calbedor.main.radio.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 个人中心
 * </p>
 * 
 */
public class UserInfo implements Serializable {
	/**
	 * Fixed at 1 so that Java serialization treats differently built copies of the class as
	 * compatible; serializing an instance also needs the ListDataResult and UnReadMsgListEntity
	 * values it holds to be serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 用户ID
	 */
	public int memberid;
	/**
	 * 论坛ID
	 */
	public int userid;
	/**
	 * 用户昵称
	 */
	public String name;
	/**
	 * 性别
	 */
	public String sex;
	/**
	 * 积分
	 */
	public int integral;
	/**
	 * 小图
	 */
	public String minpic;
	/**
	 * 大图
	 */
	public String maxpic;
	/**
	 * 所在地
	 */
	public String areaname;
	/**
	 * 城市id
	 */
	public int cityid;
	/**
	 * 城市名字
	 */
	public String cityname;
	/**
	 * 省份id
	 */
	public int provinceid;
	/**
	 * 省份名字
	 */
	public String provincename;
	/**
	 * 是否是车主
	 */
	public int iscarowner;
	/**
	 * 我的车
	 */
	public String mycarname;
	/**
	 * 是否手机认证
	 */
	public int isphoneauth;
	/**
	 * 注册日期
	 */
	public String regtime;
	/**
	 * 权限
	 */
	public int authority;
	/**
	 * 勋章数量
	 */
	public int medalsnum;
	/**
	 * 是否是商家认证
	 */
	public int isbusinessauth;
	/**
	 * 印章
	 */
	public int stampcount;
	
	/** 
	 * 用户是否有发帖资格
	 */
	public int allowpost;	
	
	/** 
	 * 添加好友标记
	 */
	public int friendFlag;
	
	/** 
	 * 用户身份
	 */
	public int position;
	
	/**
	 * 他的口碑帖子
	 */
	public ListDataResult<KoubeiResultEntity.KoubeiEntity> koubeilist = new ListDataResult<KoubeiResultEntity.KoubeiEntity>();
	
	/**
	 *讨论贴子
	 */
	public ListDataResult<TopicEntity> topiclist = new ListDataResult<TopicEntity>();
	
	/**
	 * 勋章图标
	 */
	public List<String> medalslist  = new ArrayList<String>();
	
	/**
	 * 消息列表
	 */
	public UnReadMsgListEntity unreadnum;
	
	/**
	 * 是否使用的缓存数据 
	 */
	public boolean isFromCache;

	/**
	 * The three collections start non-null, so they print their own toString output, while
	 * unreadnum has no initialiser and prints as "null" until it is assigned.
	 */
	@Override
	public String toString() {
		return "UserInfo [memberid=" + memberid + ", userid=" + userid
				+ ", name=" + name + ", sex=" + sex + ", integral=" + integral
				+ ", minpic=" + minpic + ", maxpic=" + maxpic + ", areaname="
				+ areaname + ", cityid=" + cityid + ", cityname=" + cityname
				+ ", provinceid=" + provinceid + ", provincename="
				+ provincename + ", iscarowner=" + iscarowner + ", mycarname="
				+ mycarname + ", isphoneauth=" + isphoneauth + ", regtime="
				+ regtime + ", authority=" + authority + ", medalsnum="
				+ medalsnum + ", isbusinessauth=" + isbusinessauth
				+ ", stampcount=" + stampcount + ", allowpost=" + allowpost 
				+ ", friendFlag=" + friendFlag +", position=" + position 
				+ ", koubeilist=" + koubeilist 
				+ ", topiclist=" + topiclist 
				+ ", medalslist=" + medalslist 
				+ ", unreadnum=" + unreadnum 
				+ ", isFromCache=" + isFromCache  + "]";
	}

	
}
