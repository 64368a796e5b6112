/*
 * Static helpers that format play lengths and broadcast times, and that compare or convert date
 * strings; each method stands alone and they share no state. Every parsing method builds its own
 * SimpleDateFormat on each call. A parse failure is printed and turned into a fallback result (an
 * empty string, false or -1) rather than thrown. Parsing follows SimpleDateFormat's default
 * lenient rules and the device's default time zone.
 */
package com.calbedor.main.radio.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *@ClassName TimeHelper
 */
public  class TimeHelper {
	
	/**
	 * 音频播放 计算时间
	 * @param second
	 * @return
	 */
	public static String timeLength(int second) {
		// Splits a second count into hours, minutes and seconds, and shows hours only when they
		// are non-zero. For example, 3725 gives 01:02:05 and 125 gives 02:05.
		int theTime = second;// 秒
		int theTime1 = 0;// 分
		int theTime2 = 0;// 小时
		if (theTime >= 3600) {
			theTime2 = theTime / 3600;
			theTime = theTime - theTime2 * 3600;
		}
		if (theTime >= 60 && theTime < 3600) {
			theTime1 = theTime / 60;
			theTime = theTime - theTime1 * 60;
		}
		StringBuilder sb = new StringBuilder();
		if (theTime2 != 0) {
			sb.append(String.format("%02d", theTime2) + ":");
		}
		sb.append(String.format("%02d", theTime1) + ":");
		sb.append(String.format("%02d", theTime));
		return sb.toString() ;
	}
	
	
	/**
	 * 获取FM上下电台开始和结束时间
	 * @param starttime
	 * @param endtime
	 * @return
	 */
	public static String getFMStartEndTime(String starttime, String endtime) {
		// Both times must be non-empty, or the result is empty. Each time is cut to its hour and
		// minute, so a start at 08:00 and an end at 09:30 give 08:00-09:30. A time that fails to
		// parse becomes empty on its own side of the dash.
		String fmStartEndTime = "";
		if(!TextUtils.isEmpty(starttime) && !TextUtils.isEmpty(endtime)){
			String beginTime = formatTime(starttime);
			String endTime = formatTime(endtime);
			LogUtil.d("JIMMY", "开始时间 : "+beginTime+"  结束时间 : "+endTime);
			fmStartEndTime = beginTime+"-"+endTime;
		}
		return fmStartEndTime;
	}
	
	private static String formatTime(String time){
		// A new formatter is made on each call because SimpleDateFormat keeps mutable state. parse
		// reads only the leading yyyy-MM-dd HH:mm part, so trailing seconds in the input are
		// ignored.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date mDate = null;
		try {
            mDate = mSimpleDateFormat.parse(time);
            if(mDate == null) return "";
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
	    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	    return timeFormat.format(mDate);
	}
		
	/**
	 * 判断当前时间是不是在 startime - endtime 期间范围内
	 * @param  strDate 要处理的时间   strDateBegin 开始时间   strDateEnd 结束时间
	 * @return boolean  true 在范围内   false 不在范围内
	 * 
	 */
	public static boolean isInDates(String strDate,String strDateBegin,String strDateEnd) {
		Calendar curCal = Calendar.getInstance();  
		Calendar startCal = Calendar.getInstance();  
		Calendar endCal = Calendar.getInstance();  
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			curCal.setTime(sdf.parse(strDate));
			startCal.setTime(sdf.parse(strDateBegin));
			endCal.setTime(sdf.parse(strDateEnd));
			
			boolean isDate;
			// Both bounds are exclusive: a time equal to the start or the end counts as outside.
			// Any string that fails to parse also gives false.
			if(startCal.before(curCal) && endCal.after(curCal)){
				 isDate = true;
			}else{
				 isDate = false;
			}
			return isDate;
		} catch (ParseException e) {
			 e.printStackTrace();
		}
		
		return false ;
	}


	/**
	 * 判断当前时间是不是在 startime - endtime 期间范围内
	 * @param  strDate 要处理的时间   strDateBegin 开始时间   strDateEnd 结束时间
	 * @return boolean  true 在范围内   false 不在范围内
	 *
	 */
	public static boolean isInDatesHHmm(String strDate,String strDateBegin,String strDateEnd) {
		Calendar curCal = Calendar.getInstance();
		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		// Only hour and minute are parsed, so all three times fall on the same day. A range whose
		// end is earlier in the day than its start, such as 23:00 to 01:00, therefore contains no
		// time. The bounds are exclusive, as in isInDates.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		try {
			curCal.setTime(sdf.parse(strDate));
			startCal.setTime(sdf.parse(strDateBegin));
			endCal.setTime(sdf.parse(strDateEnd));

			boolean isDate;
			if(startCal.before(curCal) && endCal.after(curCal)){
				isDate = true;
			}else{
				isDate = false;
			}
			return isDate;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return false ;
	}
		
	/**
	 * 判断targetDate是否在date之前
	 * @param targetDate
	 * @return
	 */
	public static boolean isBeforeDate(String date,String targetDate){
		Calendar curCal = Calendar.getInstance();
		Calendar startCal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			curCal.setTime(sdf.parse(date));
			startCal.setTime(sdf.parse(targetDate));
			// True only when targetDate is strictly earlier than date; equal times or a parse
			// failure give false.
			return startCal.before(curCal);
		} catch (ParseException e) {
			 e.printStackTrace();
		}
		 return false ;
	}
	/**
	 * 根据时间获取毫秒数
	 * @return
	 */
	public static long dateToMilliseconds(String date, String format) {
		SimpleDateFormat sdf ;
		// A null or empty pattern falls back to yyyy-MM-dd HH:mm:ss, the same full format that
		// isInDates and isBeforeDate parse.
		if(TextUtils.isEmpty(format)){
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}else {
			sdf = new SimpleDateFormat(format);
		}
        Date convertedDate = null;
	    // Stays -1 when parsing fails; otherwise it holds epoch milliseconds for the time read in
	    // the default time zone.
	    long milliseconds = -1 ;
        try {  
             convertedDate = sdf.parse(date);  
             milliseconds = convertedDate.getTime();
             LogUtil.d("JIMMY", "date  :  "+date +"  millionSeconds : "+milliseconds);
        } catch (ParseException e) {  
             e.printStackTrace();  
        }
        return milliseconds;
	}

	/**
	 * 根据时间获取毫秒数
	 * @return
	 */
	public static long dateToMilliseconds(String date) {
		// Passes a null pattern, which selects the yyyy-MM-dd HH:mm:ss default.
		return dateToMilliseconds(date, null);
	}

}
