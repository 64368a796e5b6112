/*
 * Wraps a cursor so that getExtras returns one copy of the wrapped extras, made on the first call;
 * callers can change that copy.
 */
package com.calbedor.main.radio.utils;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;

/**
 * The wrapper cursor with extras.
 */
public class ExtraCursor extends CursorWrapper {

	private Bundle mExtras = null;

	public ExtraCursor(Cursor cursor) {
		super(cursor);
	}

	@Override
	public Bundle getExtras() {
		// Later calls return the same copy, so changes to the wrapped cursor's extras after the
		// first call are not seen.
		if (mExtras == null) {
			Bundle bundle = super.getExtras();
			mExtras = new Bundle(bundle);
		}
		return mExtras;
	}

}
