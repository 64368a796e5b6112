/*
 * Makes a cursor usable by CursorSelector, keyed by one long column. The column index is resolved
 * in swapCursor before the superclass gets the cursor.
 */
package com.calbedor.main.radio.utils;

import android.database.Cursor;

public class RadioTransportSelector extends CursorSelector<Long> {
	
	private final String mColumnName;
	private int mIndex;
	
	public RadioTransportSelector(Cursor c, String columnName) {
		super(c);
		mColumnName = columnName;
	}

	@Override
	protected Long getKey(Cursor c) {
		return c == null? null : c.getLong(mIndex);
	}
	
	@Override
	public void swapCursor(Cursor c) {
		if (c != null) {
			// Throws if the new cursor lacks the column; a null cursor keeps the old index.
			mIndex = c.getColumnIndexOrThrow(mColumnName);
		}
		super.swapCursor(c);
	}

}
