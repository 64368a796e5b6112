/*
 * Defines string constants that name tracked events in the radio screens, grouped by screen: most
 * groups pair one ASCII key, such as "v470_radio_radio_chatPage", with a set of Chinese labels for
 * the actions on that screen. Labels are written as hyphen-joined paths that start with the module
 * (电台), then the screen, then the action, so "电台-聊天室-发表" reads radio, chat room, post. The prefix
 * in a constant's name (V470, V495, V400) matches the prefix inside the key string of the same
 * group. All members are public static final Strings.
 */
package com.calbedor.main.radio.constant;

/**
 * Holds no state and no methods; only the values matter, and because they are compile-time
 * constants the compiler inlines them, so editing one reaches a calling class only after that
 * class is recompiled.
 */
public class UMengConstants {

    /**
     * 电台播放页-返回
     */
    public static final String V470_RADIO_RADIO_PLAYPAGE_BACK = "电台-播放页-返回";
    /**
     * 电台播放页-进节目单
     */
    public static final String V470_RADIO_RADIO_PLAYPAGE_MENU = "电台-播放页-进节目单";
    /**
     * 电台播放页-进聊天室
     */
    public static final String V470_RADIO_RADIO_PLAYPAGE_CHAT = "电台-播放页-进聊天室";
    /**
     * 电台-播放页-听直播
     */
    public static final String V470_RADIO_RADIO_PLAYPAGE_LISTENTOLIVE = "电台-播放页-听直播";
    /**
     * 电台-播放页-暂停
     */
    public static final String V470_RADIO_RADIO_PLAYPAGE_PAUSE = "电台-播放页-暂停";
    /**
     * 电台-播放页-播放
     */
    public static final String V470_RADIO_RADIO_PLAYPAGE_PLAY = "电台-播放页-播放";
    /**
     * 电台-播放页-流量访问提醒
     */
    public static final String V470_RADIO_RADIO_PLAYPAGE_REMIND_MOBILE_NETWORK = "电台-播放页-流量访问提醒";
    /**
     * 电台-播放页-流量访问提醒-继续收听
     */
    public static final String V470_RADIO_RADIO_PLAYPAGE_REMIND_MOBILE_NETWORK_CONTINUE = "电台-播放页-流量访问提醒-继续收听";

    /**
     * 电台来源
     */
    public static final String V470_RADIO_RADIO_PLAYFROM_KEY = "v470_radio_radio_playFrom";
    /**
     * 电台来源-首页
     */
    public static final String V470_RADIO_RADIO_PLAYFROM_NEWESTLIST = "电台来源-首页";
    /**
     * 电台来源-发现
     */
    public static final String V470_RADIO_RADIO_PLAYFROM_DISCOVERY = "电台来源-发现";
    /**
     * Key for the download-list group; the DOWNLOADLIST constants after it are its labels,
     * covering back, edit, select all, select one, cancel edit, delete, pause all, the downloading
     * and downloaded entries, and the empty-list link to go and download.
     */
    public static final String V495_RADIO_RADIO_DOWNLOADLIST = "v495_radio_radio_downloadList";
    /**
     * 电台-下载列表-返回
     */
    public static final String V495_RADIO_RADIO_DOWNLOADLIST_BACK = "电台-下载列表-返回";
    /**
     * 电台-下载列表-编辑
     */
    public static final String V495_RADIO_RADIO_DOWNLOADLIST_EDITS = "电台-下载列表-编辑";
    /**
     * 电台-下载列表-编辑-全选
     */
    public static final String V495_RADIO_RADIO_DOWNLOADLIST_EDITS_SELECTALL = "电台-下载列表-编辑-全选";
    /**
     * 电台-下载列表-编辑-选中
     */
    public static final String V495_RADIO_RADIO_DOWNLOADLIST_EDITS_SELECT = "电台-下载列表-编辑-选中";
    /**
     * 电台-下载列表-取消编辑
     */
    public static final String V495_RADIO_RADIO_DOWNLOADLIST_CANCELEDITS = "电台-下载列表-取消编辑";
    /**
     * 电台-下载列表-编辑-删除
     */
    public static final String V495_RADIO_RADIO_DOWNLOADLIST_DELETE = "电台-下载列表-编辑-删除";
    /**
     * 电台-下载列表-全部暂停
     */
    public static final String V495_RADIO_RADIO_DOWNLOADLIST_PAUSEALL = "电台-下载列表-全部暂停";
    /**
     * 电台-下载列表-下载中
     */
    public static final String V495_RADIO_RADIO_DOWNLOADLIST_DOWNLOADING = "电台-下载列表-下载中";
    /**
     * 电台-下载列表-空列表-去下载
     */
    public static final String V495_RADIO_RADIO_DOWNLOADLIST_ENTERDOWNLOAD = "电台-下载列表-空列表-去下载";
    /**
     * 电台-下载列表-已下载
     */
    public static final String V495_RADIO_RADIO_DOWNLOADLIST_DOWNLOADED = "电台-下载列表-已下载";
    /**
     * Key for the on-demand play page group; its labels cover download, entering chat, like, the
     * page itself, next and previous programme, pause, play, cancel and the programme list, each
     * written under 点播播放页.
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPLAYPAGE_KEY = "v495_radio_radio_onDemandPlayPage";
    /**
     * 电台-点播-下载
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPLAYPAGE_DOWNLOAD = "电台-点播播放页-下载";
    /**
     * 电台-点播-进聊天室
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPLAYPAGE_ENTERCHAT = "电台-点播播放页-进聊天室";
    /**
     * 电台-点播-赞
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPLAYPAGE_LIKE = "电台-点播播放页-赞";
    /**
     * 电台-点播播放页
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPLAYPAGE_PAGE = "电台-点播播放页";
    /**
     * 电台-点播-下个节目
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPLAYPAGE_PLAYNEXT = "电台-点播播放页-下个节目";
    /**
     * 电台-点播-上个节目
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPLAYPAGE_PLAYPREVIOUS = "电台-点播播放页-上个节目";
    /**
     * 电台-点播-暂停
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPLAYPAGE_PAUSE = "电台-点播播放页-暂停";
    /**
     * 电台-点播播放页-播放
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPLAYPAGE_PLAY = "电台-点播播放页-播放";
    /**
     * 电台-点播播放页-取消
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPLAYPAGE_CANCEL = "电台-点播播放页-取消";
    /**
     * 电台-点播-节目单
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPLAYPAGE_PROGRAMLIST = "电台-点播播放页-节目单";
    /**
     * Key for the on-demand page group, whose labels follow the programme list down into an
     * album's programme list: clicking an album, more, showing the list, sorting by popularity or
     * by time, single download, and batch download with its select-one, select-many and cancel
     * steps.
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPAGE_KEY = "v495_radio_radio_onDemandPage";
    /**
     * 电台-点播-点击专辑
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPAGE_PROGRAMLIST_CLICKALBUM = "电台-点播页-节目单-专辑点击";
    /**
     * 电台-点播-节目单-更多
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPAGE_PROGRAMLIST_MORE = "电台-点播页-节目单-更多";
    /**
     * 电台-点播页-节目单-专辑节目列表
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPAGE_PROGRAMLIST_ALBUMLIST_SHOW = "电台-点播页-节目单-专辑节目列表";
    /**
     * 电台-点播页-节目单-专辑节目列表-按热门
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPAGE_PROGRAMLIST_ALBUMLIST_BYPOPULARITY = "电台-点播页-节目单-专辑节目列表-按热门";
    /**
     * 电台-点播页-节目单-专辑节目列表-按时间
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPAGE_PROGRAMLIST_ALBUMLIST_BYTIME = "电台-点播页-节目单-专辑节目列表-按时间";
    /**
     * 电台-点播页-节目单-专辑节目列表-单个下载
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPAGE_PROGRAMLIST_ALBUMLIST_SINGLEDOWNLOAD = "电台-点播页-节目单-专辑节目列表-单个下载";
    /**
     * 电台-点播页-节目单-专辑节目列表-批量下载
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPAGE_PROGRAMLIST_ALBUMLIST_BATCHDOWNLOAD = "电台-点播页-节目单-专辑节目列表-批量下载";
    /**
     * 电台-点播页-节目单-专辑节目列表-批量下载-选中单个
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPAGE_PROGRAMLIST_ALBUMLIST_BATCHDOWNLOAD_SINGLE = "电台-点播页-节目单-专辑节目列表-批量下载-选中单个";
    /**
     * 电台-点播页-节目单-专辑节目列表-批量下载-选中多个
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPAGE_PROGRAMLIST_ALBUMLIST_BATCHDOWNLOAD_MULTI = "电台-点播页-节目单-专辑节目列表-批量下载-选中多个";
    /**
     * 电台-点播页-节目单-专辑节目列表-批量下载-取消
     */
    public static final String V495_RADIO_RADIO_ONDEMANDPAGE_PROGRAMLIST_ALBUMLIST_BATCHDOWNLOAD_CANCEL = "电台-点播页-节目单-专辑节目列表-批量下载-取消";
    /**
     * Key for the chat room group; it shares the V470 prefix with the play page labels, while the
     * download and on-demand groups use V495. Its labels cover asking the host a question (send,
     * cancel, resend after failure), listen-while-chatting, my chats, posting and reposting after
     * failure, the input box, back, opening another user's page, pull-to-refresh and load-more.
     */
    public static final String V470_RADIO_RADIO_CHATPAGE_KEY = "v470_radio_radio_chatPage";
    /**
     * 电台-聊天室-提问
     */
    public static final String V470_RADIO_RADIO_CHATPAGE_QUESTION = "电台-聊天室-给主持人提问";
    /**
     * 电台-聊天室-提问-发送
     */
    public static final String V470_RADIO_RADIO_CHATPAGE_QUESTION_SEND = "电台-聊天室-给主持人提问-发送";
    /**
     * 电台-聊天室-提问-取消
     */
    public static final String V470_RADIO_RADIO_CHATPAGE_QUESTION_CANCEL = "电台-聊天室-给主持人提问-取消";
    /**
     * 电台-聊天室-提问-发送失败重新发送
     */
    public static final String V470_RADIO_RADIO_CHATPAGE_QUESTION_RESEND = "电台-聊天室-给主持人提问-发送失败重新发送";
    /**
     * 电台-聊天室-边听边聊
     */
    public static final String V470_RADIO_RADIO_CHATPAGE_LISTEN_CHAT = "电台-聊天室-边听边聊";
    /**
     * 电台-聊天室-我的聊天
     */
    public static final String V470_RADIO_RADIO_CHATPAGE_MY_TALKS = "电台-聊天室-我的聊天";
    /**
     * 电台-聊天室-发表
     */
    public static final String V470_RADIO_RADIO_CHATPAGE_SEND = "电台-聊天室-发表";
    /**
     * 电台-聊天室-发表失败重新发送
     */
    public static final String V470_RADIO_RADIO_CHATPAGE_RESEND = "电台-聊天室-发表失败重新发送";
    /**
     * 电台-聊天室-输入框
     */
    public static final String V470_RADIO_RADIO_CHATPAGE_EDITTEXT = "电台-聊天室-输入框";
    /**
     * 电台-聊天室-返回
     */
    public static final String V470_RADIO_RADIO_CHATPAGE_BACK = "电台-聊天室-返回";
    /**
     * 电台-聊天室-进他人主页
     */
    public static final String V470_RADIO_RADIO_CHATPAGE_PERSONAL_HOMEPAGE = "电台-聊天室-进他人主页";
    /**
     * 电台-聊天室-下拉刷新
     */
    public static final String V470_RADIO_RADIO_CHATPAGE_LIST_REFRESH = "电台-聊天室-下拉刷新";
    /**
     * 电台-聊天室-上拉加载
     */
    public static final String V470_RADIO_RADIO_CHATPAGE_LIST_LOADMORE = "电台-聊天室-上拉加载";
    /**
     * Key for a group outside the radio screens, prefixed v400_other, that records where a login
     * or registration was started from.
     */
    public static final String V400_OTHER_LOGIN_REGISTER_KEY = "v400_other_login_register";
    /**
     * Label under that key marking the radio chat room as the source; it starts with 登录注册来源
     * (login/register source) instead of 电台 like the other labels.
     */
    public static final String V400_OTHER_LOGIN_REGISTER_FROM_RADIO_CHAT = "登录注册来源-电台聊天室";
}
