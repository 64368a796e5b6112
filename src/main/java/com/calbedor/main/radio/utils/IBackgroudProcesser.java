/*
 * A single-method hook that turns one Cursor into another.
 */
package com.calbedor.main.radio.utils;

import android.database.Cursor;

public interface IBackgroudProcesser {
	Cursor processInBackground(Cursor cursor);
}
