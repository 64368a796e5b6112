/*
 * Extends the support CursorLoader so the cursor it loads in the background can be passed through
 * an optional processor before delivery.
 */
package com.calbedor.main.radio.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

/**
 * 在后台加载出Cursor后，交给IBackgroudProcesser做额外处理
 */
public class SupportCursorLoaderWarper extends CursorLoader {

	private IBackgroudProcesser mBackgroudProcesser;
	
	public SupportCursorLoaderWarper(Context context, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}

	public SupportCursorLoaderWarper(Context context) {
		super(context);
	}
	
	/**
	 * Returns this so it can be chained after the constructor; set it before the load starts.
	 */
	public SupportCursorLoaderWarper setBackgroudProcesser(IBackgroudProcesser backgroudProcesser) {
		mBackgroudProcesser = backgroudProcesser;
		return this;
	}
	
	@Override
	public Cursor loadInBackground() {
		Cursor cursor = super.loadInBackground();
		if (mBackgroudProcesser != null) {
			// Runs on the loader's background thread, and the processor's return value replaces
			// the original cursor.
			cursor = mBackgroudProcesser.processInBackground(cursor);
		}
		return cursor;
	}
}
