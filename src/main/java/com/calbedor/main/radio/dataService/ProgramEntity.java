/*
 * Serializable record of one program episode with a public field for each attribute.
 * getDownloadFileName derives a local file name from the file URL, falls back to title and id, and
 * then replaces characters that VFAT rejects. genContentValues maps the fields onto column names
 * in a ContentValues.
 */
package com.calbedor.main.radio.dataService;

import android.content.ContentValues;
import android.net.Uri;

import java.io.Serializable;

public class ProgramEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 专辑ＩＤ */
	public String album_id;
	/** 节目ＩＤ */
	public String program_id;
	/** 节目标题 */
	public String program_title;
	/** 参与人*／*听过人数 */
	public int program_join_num;
	/** 本期时长 */
	public String program_time_length;
	/** 文件大小 */
	public String program_file_size;
	/**
	 * genContentValues does not write this field; only the text size program_file_size is stored.
	 */
	public long program_file_size_byte;
	/** 文件地址 */
	public String program_fileurl;
	/** 评论量 */
	public int program_comment_num;
	/** 创建时间 */
	public String program_create_time;
	/** 直播节目预约时间 */
	public String program_live_time;
	/** 主播名字 */
	public String anchors;
	/** 受邀嘉宾 */
	public String honoredguest;
	/** 赞量 */
	public int program_zan_num;
	/** 分享地址 */
	public String shareurl;
	/** 分享路径地址 */
	public String sharepathurl;

	

	/**
	 * 替换VFAT文件系统非法文件名字符
	 */
	private static String replaceInvalidVfatCharacters(String filename) {
		// Each run of rejected characters becomes a single underscore: "a", two listed characters,
		// then "b" yields "a_b".
		StringBuffer sb = new StringBuffer();
		boolean isRepetition = false;//去重复 '_'
		char ch;
		for (int i = 0; i < filename.length(); i++) {

			ch = filename.charAt(i);
			// Rejects control codes 0x00 to 0x1F and 0x7F, plus the other listed character codes.
			if ((ch >= 0x00 && ch <= 0x1F) || ch == 0x22 || ch == 0x2A
					|| ch == 0x2F || ch == 0x3A || ch == 0x3C || ch == 0x3E
					|| ch == 0x3F || ch == 0x5C || ch == 0x7C || ch == 0x7F) {

				if (!isRepetition) {
					sb.append('_');// 修改成下划线
					isRepetition = true;
				}

			} else {
				sb.append(ch);
				// Resetting after a kept character lets separate runs of rejected characters each
				// get their own underscore.
				isRepetition = false;
			}
		}
		return sb.toString();
	}

	/**
	 * 获取本地下载文件名
	 */
	 public String getDownloadFileName() {
	     String filename = null;
	     // The URL is percent-decoded first, so encoded names become readable text before the last
	     // segment is taken.
	     String newUrl = Uri.decode(program_fileurl);
	     // The last path segment is used only when the URL does not end in "/" and has no query:
	     // ".../a/b.mp3" gives "b.mp3", while a URL with "?" falls back.
	     if (newUrl != null && !newUrl.endsWith("/") && newUrl.indexOf('?') < 0) {
	         int index = newUrl.lastIndexOf('/') + 1;
	         // lastIndexOf gives -1 when there is no "/", so index is 0 and the fallback is used.
	         if (index > 0) {
	             filename = newUrl.substring(index);
	         }
	     }
	     if (filename == null) {
	         // String.format writes null fields as "null", so a missing title gives "null_12.mp3"
	         // for program_id 12.
	         filename = String.format("%s_%s.mp3", program_title, program_id);
	     }

	     return replaceInvalidVfatCharacters(filename);
	 }


	/**
	 * The keys are column names and differ from the field names, for example program_title goes to
	 * title and sharepathurl goes to pathUrl.
	 */
	public ContentValues genContentValues() {

		ContentValues values = new ContentValues();
		values.put("album_id", album_id);
		values.put("program_id", program_id);
		values.put("title", program_title);
		values.put("join_num", program_join_num);
		values.put("duration", program_time_length);
		values.put("size", program_file_size);
		values.put("url", program_fileurl);
		values.put("comment_num", program_comment_num);
		values.put("create_time", program_create_time);
		values.put("live_time", program_live_time);
		values.put("anchor", anchors);
		values.put("guest", honoredguest);
		values.put("zan_num", program_zan_num);
		values.put("shareurl", shareurl);
		values.put("pathUrl", sharepathurl);
		return values;
	}


}
