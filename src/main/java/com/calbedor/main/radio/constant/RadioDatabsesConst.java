/*
 * Gives column names for program, favourite and album records, plus the two int codes stored in
 * the favourite type column. Extending BaseColumns adds the standard _ID and _COUNT names. Every
 * field in an interface is implicitly public static final.
 */
package com.calbedor.main.radio.constant;

import android.provider.BaseColumns;

public interface RadioDatabsesConst extends BaseColumns{
	
	//program
	public static final String PROGRAM_ID = "program_id";
	public static final String PROGRAM_TITLE = "title";
	public static final String PROGRAM_CONTENT = "content";
	public static final String PROGRAM_GUEST = "guest";
	public static final String PROGRAM_ANCHOR = "anchor";
    public static final String PROGRAM_LIVE_TIME = "live_time";
	/**
	 * Has the same value, album_id, as ALBUM_ID below, so either constant yields the same column
	 * name.
	 */
	public static final String PROGRAM_ALBUM_ID = "album_id";
	public static final String PROGRAM_ALBUM_TITLE = "album_title";
	public static final String PROGRAM_START_TIME = "start_time";
	public static final String PROGRAM_END_TIME = "end_time";
	public static final String PROGRAM_CREATE_TIME = "create_time";
	public static final String PROGRAM_ZAN_NUM = "zan_num";
	public static final String PROGRAM_COMMENT_NUM = "comment_num";
	public static final String PROGRAM_IMGURL = "imgurl";
	public static final String SHAREPATHURL = "pathUrl";
	public static final String PROGRAM_DURATION = "duration";
	public static final String PROGRAM_DOWNLOAD_ID = "dowload_id";
	public static final String PROGRAM_PLAY_POSITION = "play_position";
	public static final String PROGRAM_URL = "url";
	public static final String PROGRAM_SIZE = "size";
	public static final String PROGRAM_SIZE_BYTE = "size_byte";
	public static final String PROGRAM_JOIN_NUM = "join_num";
	public static final String CALIBRATION_TIME = "calibration_time";


	// 单集收藏
    public static final String ALBUM_OR_PROGRAM_ID = "album_or_program_id";
    // 类型： 1 专辑， 0 单集
	public static final String FAV_TYPE = "type";
    /** 收藏类型：0 单集 */
    public static final int FAV_TYPE_PROGRAM = 0;
    /** 收藏类型：1 专辑 */
    public static final int FAV_TYPE_ALBUM = 1;
    public static final String ALBUM_IMGURL_HD = "imgurl_hd";
	/**
	 * ALBUM_IMGURL and PROGRAM_IMGURL both resolve to imgurl, and FAV_TYPE and ALBUM_TYPE both
	 * resolve to type, so identical names appear in different column sets.
	 */
	public static final String ALBUM_IMGURL = "imgurl";
	public static final String FAV_SYNCED = "is_synced";

	//album
	public static final String ALBUM_ID = "album_id";
	public static final String ALBUM_NAME = "name";
	public static final String ALBUM_LATEST_UPDATE_TIME = "latest_update_time";
	public static final String ALBUM_DESCRIPTION = "description";
    public static final String ALBUM_TYPE = "type";
    public static final String ALBUM_IS_NEW = "is_new";
	/**
	 * Same string as PROGRAM_ZAN_NUM, and END_TIME below matches PROGRAM_END_TIME; changing one
	 * constant's value leaves its twin unchanged.
	 */
	public static final String ALBUM_ZANNUM = "zan_num";
	public static final String SHAREURL = "shareurl";
    public static final String IS_LIVE_PROGRAM = "is_live_program";
	public static final String END_TIME = "end_time";
	public static final String REMIND_TIME = "remind_time";
	public static final String NOTIFICATION_TEXT = "notification_text";

}
