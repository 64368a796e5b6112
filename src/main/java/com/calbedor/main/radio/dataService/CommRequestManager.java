/*
 * Supplies a seconds-based timestamp string, synchronised to the server by storing the
 * server-minus-local offset once in SpHelper and applying it on later calls.
 */
package com.calbedor.main.radio.dataService;

import android.text.TextUtils;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.net.ApiException;

public class CommRequestManager {
	private static CommRequestManager mCommRequestManager=new CommRequestManager();
	
	public static synchronized  CommRequestManager getInstance() {
		if (mCommRequestManager == null) {
			mCommRequestManager = new CommRequestManager();
		}
		return mCommRequestManager;
	}
	
	/**
	 * 时间戳（秒值），已保存服务器与本地的差值时用本地时间加差值计算
	 * @param appId 未使用
	 * @return
	 * @throws ApiException
	 */
	public String getTimeStamp(String  appId) throws ApiException {
		long nativeStamp10 = 0;
		// The default of 0 is never applied, because the stored offset is only read when
		// containsClubSubTimeStamp reports that one exists.
		long subStamp = SpHelper.getClubSubTimeStamp(0L);
		boolean isHas = SpHelper.containsClubSubTimeStamp();
		String timestamp = null;
		if (!isHas) {
			// 1、上来获取时间戳
			timestamp = RadioRequestManager.getInstance().getServerTimestamp();
			// Only a 10-character value is treated as epoch seconds.
			if (timestamp != null && timestamp.length() == 10) {
				try {
					nativeStamp10 = System.currentTimeMillis() / 1000;
					long serverTime10 = Long.parseLong(timestamp);
					long subResult = serverTime10 - nativeStamp10;
					// For example, server 1000000100 and local 1000000000 store an offset of 100.
					SpHelper.commitClubSubTimeStamp(subResult);
					return timestamp;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			try {
				// If the server returned nothing, local seconds are used and no offset is saved,
				// so the server is asked again next call.
				if (TextUtils.isEmpty(timestamp)) {//本地时间戳 ，这里转成秒处理
					timestamp = (System.currentTimeMillis() / 1000) + "";
				}
				return timestamp;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			// Local seconds plus the stored offset, so 1000000050 becomes 1000000150.
			nativeStamp10 = System.currentTimeMillis() / 1000 + subStamp;
			timestamp = nativeStamp10 + "";
			return timestamp;
		}
		return timestamp;
	}
}
