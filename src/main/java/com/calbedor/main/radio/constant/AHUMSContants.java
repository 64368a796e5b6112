/*
 * Collects string keys for radio pages, playback events, push notices and their extra parameters,
 * so that callers share one spelling for each. Every member is a public static final String. The
 * compiler copies each value into the classes that use it, so changing a value needs those classes
 * rebuilt.
 */
package com.calbedor.main.radio.constant;

/**
 * Has no constructor of its own, so the implicit public one still lets the class be instantiated
 * even though only its static fields carry meaning.
 */
public class AHUMSContants {

    // 右上角瞬间动词
    public static final String RADIO_ALARM_ACTION = "radio_alarm_action";
    // 分享事件
    public static final String SHARE_EVENT = "share_event";
    // 聊天页面
    public static final String RADIO_CHAT_PAGE = "radio_chat_page";
    // 问答页面
    public static final String RADIO_QUESTION_PAGE = "radio_question_page";

    // 在线电台栏目菜单列表页
    public static final String RADIO_ONLINE_MENU_PAGE = "radio_online_menu_page";
    // 在线电台栏目下电台列表页
    public static final String RADIO_ONLINE_ALBUMS_PAGE = "radio_online_albums_page";
    // 在线电台栏目播放列表页
    public static final String RADIO_ONLINE_PLAY_PAGE = "radio_online_play_page";

    // 电台栏目菜单列表页
    public static final String RADIO_MENU_PAGE = "radio_menu_page";
    // 电台主页
    public static final String RADIO_HOME_PAGE = "radio_home_page";
    // 电台播放页
    public static final String RADIO_PLAY_PAGE = "radio_play_page";
    // 电台节目单
    public static final String RADIO_PLAY_PROGRAM_ALBUM = "radio_play_program_album";
    // 专辑页节目单下载
    public static final String RADIO_PLAY_PROGRAM_DOWNLOAD = "radio_play_program_download";
    // 专辑页节目单下载中
    public static final String RADIO_PLAY_PROGRAM_DOWNLOADING = "radio_play_program_downloading";
    // 专辑页节目单已经下载
    public static final String RADIO_PLAY_PROGRAM_DOWNLOADED = "radio_play_program_downloaded";
    // 预约提醒
    public static final String RADIO_PLAY_REMIND = "radio_play_remind";
    // 电台点播下载列表页
    public static final String RADIO_DOWNLOAD_LIST_PAGE = "radio_download_list_page";
    // 首次播放广播
    public static final String RADIO_PLAY_FIRST = "radio_play_first";
    // 电台停止播放开始
    public static final String RADIO_PLAY_STOP_BEGIN = "radio_play_stop_begin";
    // 电台停止播放结束
    public static final String RADIO_PLAY_STOP_END = "radio_play_stop_end";

    // 额外字段
    public static final String ARTICLE_COMMENT_PAGE = "article_comment_page";
    public static final String CHECK_ALL_COMMENT_CONVERSATION = "check_all_comment_conversation";
    /**
     * The value starts with audio rather than radio, so code comparing against a literal must use
     * audio_play_status, not a string built from the constant's name.
     */
    public static final String RADIO_PLAY_STATUS = "audio_play_status";
    /**
     * The keys from here to ENTRANCE are lowercase parameter names rather than page or event
     * names; each value equals its constant name in lowercase, except SERIES_ID and USER_ID, whose
     * values drop the underscore.
     */
    public static final String SPECID = "specid";
    public static final String TYPEID = "typeid";
    public static final String CITYID = "cityid";
    public static final String PROGRAMID = "programid";
    public static final String OBJECTID = "objectid";
    public static final String OBJECTTYPEID = "objecttypeid";
    public static final String STATUS = "status";
    public static final String PLAYTYPE = "playtype";
    public static final String DATEID = "dateid";
    public static final String USER_ID = "userid";
    public static final String LOT = "lot";
    public static final String LAT = "lat";
    public static final String SERIES_ID = "seriesid";
    public static final String PROGRAMPAGE = "programpage";
    public static final String ALBUMID = "albumid";
    public static final String CLASSID = "classid";
    public static final String ENTRANCE = "entrance";

    // push
    public static final String PUSH_NOTICE_ALERT_VIEW_CLICK = "push_notice_alert_view_click";
    /**
     * The value omits the _show suffix that the constant name carries, so matching must go through
     * this constant rather than a string built from its name.
     */
    public static final String PUSH_NOTICE_ALERT_VIEW_SHOW = "push_notice_alert_view";

    // 用户手动播放
    public static final String USER_AUDIO_PLAY = "user_audio_play";

}
