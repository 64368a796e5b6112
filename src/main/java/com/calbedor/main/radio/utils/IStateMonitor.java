/*
 * Callbacks for a playback state change with extras, and for a change of the current item.
 */
package com.calbedor.main.radio.utils;

import android.os.Bundle;

import com.calbedor.main.radio.beans.RadioPlayList;

public interface IStateMonitor {
	void onStateChanged(int newState, Bundle extras);
	void onPlayItemChanged(boolean isRadioItem, RadioPlayList.RadioItem item);
}
