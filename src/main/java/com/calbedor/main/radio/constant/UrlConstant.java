/*
 * Collects the hosts and endpoint URLs the radio module uses for news, radio, reply, like and
 * statistics requests, with several base URLs built by appending a version string to a fixed path.
 */
package com.calbedor.main.radio.constant;

public class UrlConstant {
	public static final String NEWS_V = "7.2.0";
	// 此为新闻域名
	public static final String USER_NEWS_URL = "http://news.app.carportal.example/news_v" + NEWS_V;
    public static final String RADIO_BASE_URL_NOS = "http://news.app.carportal.example/radio_v" + NEWS_V;
    /**
     * Host root with a trailing slash and no version segment.
     */
    public static final String BASEDOMAIN_NEWS_NS_URL = "http://news.app.carportal.example/";
	// 此为电台https域名
    public static final String RADIO_BASE_URL = "https://news.app.carportal.example/radio_v" + NEWS_V;
    
    public static final String RADIO_NEWSNC = "https://newsnc.app.carportal.example/news_v" + NEWS_V;
    public static final String RADIO_NEWSNC_REPLY = "https://newsnc.app.carportal.example/reply_v" + NEWS_V;
    
	// reply域名
	public static final String API_URL_REPLY = "https://reply.carportal.example";
	public static final String REPLY_V ="7.2.0";
	// 点赞接口
	public static String BASEURL_APPROVAL = API_URL_REPLY + "/2/api/comments/upcommentapp.json";

	// 电台
	public static final String RADIO_V = "7.2.0";
	/**
	 * Carries neither a scheme nor a leading slash, unlike the other URLs here.
	 */
	public static final String RADIO_URL = "app.carportal.example/radio_v"+RADIO_V;
	// 电台的统计url是不带版本号的
	public static final String STATISTICS_URL = "https://cmsopen.api.carportal.example/api/radio/Add";
	/**
	 * A concatenation of final constants, so this value is itself a compile-time constant.
	 */
	public static final String API_REPLY_URL = API_URL_REPLY + "/api/createapp.json";
	// 电台点赞url
	public static final String API_URL_REPLY_RADIO_LIKE = API_URL_REPLY + "/api/like/set.json";
	// 默认的分享图片
	public static final String URL_SHARE_DEFAULT_IMAGE = "http://app0.carimg.example/autoapp/dis/logo180.png";
}
