/*
 * Keeps one process-wide handle to the bound radio playback service and manages binding it.
 * bindRadioService requests the binding, and the connection callbacks set or clear mRadioService
 * only when the component is RadioPlayService; until onServiceConnected arrives, getRadioService
 * returns null. unBindRadioService drops the handle, unbinds, stops the service and then pauses
 * matching downloads on a background task. An FM-mode flag and an apply count are just stored for
 * callers.
 */
package com.calbedor.main.radio.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.providers.downloads.DownloadProvider;
import com.calbedor.main.radio.RadioPlayService;
import com.calbedor.main.radio.RadioPlayService.RadioPlayBind;
import com.miravex.autohome.common.downloads.AHDownloadManager;
import com.miravex.autohome.common.downloads.AHDownloadProvider;

import java.util.ArrayList;

public class RadioServiceUtil {
	
	private static final String TAG = "ServiceUtil";
	public static final String RADIO_SERVICE = "radioService";
	
	private static RadioServiceUtil serviceUtil;
	private RadioPlayBind mRadioService;

	/**
	 * volatile, so a value set on one thread is seen by readers on other threads.
	 */
	private volatile boolean is_fm_player = false;
	private ServiceConnection mRadioServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (name.getClassName().equals(RadioPlayService.class.getName())) {
				mRadioService = null;
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The instanceof check keeps a binder of another type from being cast.
			if ( name.getClassName().equals(RadioPlayService.class.getName())
					&& service instanceof RadioPlayBind) {
				mRadioService = (RadioPlayBind)service;
			} 
		}
	};
	
	public int currentApplyCount;

	public static RadioServiceUtil getInstance() {
		// Every call takes the lock, so the null test and the creation cannot interleave across
		// threads.
		synchronized (RadioServiceUtil.class) {
			if (serviceUtil == null)
				serviceUtil = new RadioServiceUtil();
		}
		return serviceUtil;
	}
	
	/**
	 * 获取播放service
	 * @param serviceType
	 * @return
	 */
	public Object getRadioService(String serviceType) {
		if (TextUtils.equals(serviceType, RADIO_SERVICE)) {
			return getRadioService();
		}
		return null;
	}
	
	/**
	 * 获取播放service
	 * @return
	 */
	public RadioPlayBind getRadioService() {
		if (mRadioService == null) {
			// Prints to standard output and still returns null; callers must handle that.
			System.out.print("mRadioService is null");
		}
		return mRadioService;
	}
	
	/**
	 * 绑定service
	 */
	public void bindRadioService(Context context) {
		if (mRadioService == null) {
			// The download provider is set up before binding; BIND_AUTO_CREATE starts the service
			// if it is not running.
			DownloadProvider.init(context, AHDownloadProvider.class);
			LogUtil.d("RadioPlayService", "bindService");
			final Intent intent = new Intent(context, RadioPlayService.class);
			context.bindService(intent,
					mRadioServiceConnection,
					Context.BIND_AUTO_CREATE);
		}

	}
	
	/**
	 * 解绑service
	 */
	public void unBindRadioService(Context context) {
		try {
			LogUtil.d("RadioPlayService", "unBindService");
			// Cleared first so getRadioService returns null at once; if unbindService throws, for
			// example when not bound, the throwable is swallowed and stopping the service and
			// downloads is skipped.
			mRadioService = null;
			context.unbindService(mRadioServiceConnection);
			context.stopService(new Intent(context, RadioPlayService.class));
			new StopAllDownloadsTask(context).execute();
		} catch(Throwable t) {
		}
	}
	
	public class StopAllDownloadsTask extends AsyncTask<Boolean, Void, Integer> {
		
		private Context mContext;
		
		public StopAllDownloadsTask(Context context) {
			mContext = context;
		}

		@Override
		protected Integer doInBackground(Boolean... params) {
			try {
				final AHDownloadManager downloadManager = new AHDownloadManager(mContext);
				final AHDownloadManager.Query query = new AHDownloadManager.Query();
				query.setFilterByStatus(3);
				Cursor cursor = null;
				final ArrayList<Long> downloadIds = new ArrayList<Long>();
				try {
					cursor = downloadManager.query(query);
					// Returns 0 when the query gives no cursor or no rows.
					if (cursor == null || !cursor.moveToFirst()) {
						return 0;
					}
					
					final int indexId = cursor.getColumnIndex("_id");
					
					while (!cursor.isAfterLast()) {
						final long downloadId = cursor.getLong(indexId);
						downloadIds.add(downloadId);
						cursor.moveToNext();
					}
				} finally {
					MoreCloseables.closeQuietly(TAG, cursor);
				}
				
				if (downloadIds.size() > 0) {
					// The boxed ids are copied into a long array for pauseDownload, whose count is
					// returned.
					final long[] ids = new long[downloadIds.size()];
					for (int i = 0; i < ids.length; i++) {
						ids[i] = downloadIds.get(i);
					}
					return downloadManager.pauseDownload(ids);
				}
				
				return 0;
			} catch (Throwable t) {
				
			}
			// Reached only when a throwable was caught above, so null marks failure while 0 means
			// nothing to pause.
			return null;
		}
	}
	
	/**
	 * 是否为FM播放
	 * @return
	 */
	public boolean isIs_fm_player() {
		return is_fm_player;
	}

	/**
	 * 设置是否为FM播放
	 * @param is_fm_player
	 */
	public void setIs_fm_player(boolean is_fm_player) {
		this.is_fm_player = is_fm_player;
	}

	public int getCurrentApplyCount() {
		return currentApplyCount;
	}

	public void setCurrentApplyCount(int currentApplyCount) {
		this.currentApplyCount = currentApplyCount;
	}
}
