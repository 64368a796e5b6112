/*
 * Appends debug text to files in an AUTOHOME_LOG folder on external storage. saveRadioLog writes
 * only when the client config reports debug mode, storage is mounted and the folder exists or can
 * be made; each call opens the file, appends the text plus CRLF and closes it. getCurrentDate
 * gives callers an hourly file name.
 */
package com.calbedor.main.radio.utils;

import android.os.Environment;
import android.util.Log;

import com.calbedor.mainlib.common.constant.AHClientConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 保存收音机log 到SD卡
 */
public class SaveRadioLogUtils {

	private static final String TAG = "JIMMY";
	/**
	 * Computed once when the class loads, from the external storage path at that moment.
	 */
	private static final String LOG_PATH = Environment.getExternalStorageDirectory().getPath() + "/AUTOHOME_LOG";

	/**
	 * 获取当前日期，精确到小时。 如 2015_09_01_12.txt
	 * @return
	 */
	public static String getCurrentDate() {
		// Uses the default locale and time zone; every call within one hour yields the same name,
		// so those logs share a file.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH");// 设置日期格式
		String mDate = df.format(new Date()).replace(" ", "_");
		return mDate.replace("-", "_") + ".txt";
	}

	/**
	 * 能够写数据到SD卡中
	 * 
	 * @return 返回真，在sd卡中可以写东西 返回假，在sd卡中不可以写东西
	 */
	private static boolean isCanWriteContentTOSD() {
		String en = Environment.getExternalStorageState();
		// Only the fully mounted state counts as writable; a read-only mount returns false.
		if (Environment.MEDIA_MOUNTED.equals(en)) {// 说明在sd卡可以进行读取和写操作

			return true;
		} else {
			return false;
		}
	}

	private static boolean isCreateDirs() {
		Log.d(TAG, "mSDPath : " + LOG_PATH);
		File mFile = new File(LOG_PATH);
		if (mFile.exists()) {
			return true;
		} else {
			// mkdirs also creates missing parents; false here skips the write.
			return mFile.mkdirs();

		}
	}

	/**
	 * 把文件写到SD卡的AUTOHOME_LOG目录下面
	 * 
	 * @param fileName
	 *            文件名
	 * @param logContent
	 *            文件内容
	 */
	public static final void saveRadioLog(String fileName, String logContent) {

		if (AHClientConfig.getInstance().isDebug()) {

			if (isCanWriteContentTOSD()) {

				// 如果没有小目录，先创建小目录在写内容

				if (isCreateDirs()) {
					// 如果小目录下面没有这个文件在创建此文件
					File mFile = new File(LOG_PATH, fileName);
					FileWriter mFileWriter = null;
					try {
						// Append mode keeps earlier lines and creates the file if it is absent.
						mFileWriter = new FileWriter(mFile, true);
						mFileWriter.write(logContent);// 写内容
						mFileWriter.write("\r\n");// 换行
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Runs even after a failed write, so the writer is not left open.
						MoreCloseables.closeQuietly(TAG, mFileWriter);// 关闭输出流
					}

				}
			}
		}
	}

	private static final boolean ping() {

		try {
			String ip = "www.baidu.com";// ping 的地址，可以换成任何一种可靠的外网
			Process p = Runtime.getRuntime().exec("ping -c 1 -w 100 " + ip);// ping网址1次

			// PING的状态
			int status = p.waitFor();
			if (status == 0) {
				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
			return false;
		} catch (InterruptedException e) {
			return false;
		}
	}
}
