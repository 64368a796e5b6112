/*
 * Helpers that close or release cursors, asset descriptors, Closeables, HTTP requests and HTTP
 * entities without throwing. A null argument is ignored. A failure is logged as a warning only
 * when logTag is non-empty, and LogUtil writes it only in debug mode.
 */
package com.calbedor.main.radio.utils;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.net.SocketException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 用于关闭资源。
 * 
 *
 */
public class MoreCloseables {

	/**
	 * 安全的关闭Cursor(忽略所有异常)。
	 * 
	 * @param logTag
	 *            记录预警日志的Tag，若为空，则不记录预警
	 * @param cursor
	 *            对象
	 */
	public static void closeQuietly(String logTag, Cursor cursor) {
		if (cursor != null) {
			try {
				// Catches Throwable, so runtime exceptions from close are swallowed too.
				cursor.close();
			} catch (Throwable t) {
				if (!TextUtils.isEmpty(logTag)) {
					LogUtil.w(logTag, "Error on close.", t);
				}
			}
		}
	}
	
	/**
	 * 安全的关闭资源(忽略所有异常)。
	 * 
	 * @param logTag
	 *            记录预警日志的Tag，若为空，则不记录预警
	 * @param afd
	 *            对象
	 */
	public static void closeQuietly(String logTag, AssetFileDescriptor afd) {
		if (afd != null) {
			try {
				// Only IOException is caught here, so unchecked exceptions from close still reach
				// the caller. The Closeable overload works the same way.
				afd.close();
			} catch (IOException e) {
				if (!TextUtils.isEmpty(logTag)) {
					LogUtil.w(logTag, "Error on close.", e);
				}
			}
		}
	}

		/**
		 * 安全的关闭资源(忽略所有异常)。
		 * 
		 * @param logTag
		 *            记录预警日志的Tag，若为空，则不记录预警
		 * @param closeable
		 *            对象
		 */
	public static void closeQuietly(String logTag, Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				if (!TextUtils.isEmpty(logTag)) {
					LogUtil.w(logTag, "Error on close.", e);
				}
			}
		}
	}

		/**
		 * 安全的关闭Http请求(忽略所有异常)。
		 * 
		 * @param logTag
		 *            记录预警日志的Tag，若为空，则不记录预警
		 * @param httpRequest
		 *            HTTP方法调用
		 */
	public static void closeQuietly(String logTag, HttpRequestBase httpRequest) {
		if (httpRequest != null) {
			try {
				// Aborts the request instead of closing it, which stops any exchange still in
				// progress.
				httpRequest.abort();
			} catch (Throwable t) {
				if (!TextUtils.isEmpty(logTag)) {
					LogUtil.w(logTag, "Error on abort.", t);
				}
			}
		}
	}

		/**
		 * 安全的消费Http实体内容(忽略所有异常)。
		 * 
		 * @param logTag
		 *            记录预警日志的Tag，若为空，则不记录预警
		 * @param httpEntity
		 *            HTTP实体。
		 */
	public static void closeQuietly(String logTag, HttpEntity httpEntity) {
		if (httpEntity != null) {
			try {
				// consumeContent releases the entity's content so its resources are freed.
				httpEntity.consumeContent();
			} catch (SocketException se) {
				// Socket errors are ignored silently.
			} catch (Throwable t) {
				if (!TextUtils.isEmpty(logTag)) {
					LogUtil.w(logTag, "Error on consumeContent.", t);
				}
			}
		}
	}

}
