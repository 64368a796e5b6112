/*
 * Sends Runnables to the main thread through one lazily created Handler bound to the main Looper.
 * runOnUiThread runs the action at once when already on that thread. post, postDelayed and
 * removeCallbacks always go through the Handler's queue.
 */
package com.calbedor.main.radio.utils;

import android.os.Handler;
import android.os.Looper;

public class UIThreadHelper {
	
	private static Handler sHandler ;
	
	public static void runOnUiThread(Runnable action) {
		Looper displayLooper = Looper.getMainLooper();
		if (displayLooper != null) {
			Thread thread = Thread.currentThread();
			if (thread != displayLooper.getThread()) {
				// 当前的线程跟UI线程不是同一个线程
				getHandler().post(action) ;
			} else {
				action.run() ;
			}
		}
	}
	
	public static void post(Runnable action) {
		getHandler().post(action);
	}

	public static void postDelayed(Runnable action,long delayedMills){
		getHandler().postDelayed(action,delayedMills) ;
	}
	
	public static void removeCallbacks(Runnable action){
		getHandler().removeCallbacks(action) ;
	}
	
	/**
	 * Synchronized so that concurrent first calls share one Handler; the Handler is rebuilt if its
	 * Looper is not the main one.
	 */
	private static synchronized Handler getHandler() {
		Looper displayLooper = Looper.getMainLooper();
		if ((sHandler == null)
				|| (sHandler.getLooper() != displayLooper)) {
			sHandler = new Handler(displayLooper);
		}

		return sHandler;
	}
}
