/*
 * Tracks which list items are selected while an edit mode is on, using an inverted scheme:
 * normally mChecks holds the selected items, but after selectAll it holds the items left out, so
 * counts come from mTotalCount minus the set. Mutators act only in edit mode and call the
 * listener's notifySelectChanged only when the visible selection really changes. Entering or
 * leaving edit mode resets the selection and reports the switch through notifySelectModeChanged.
 * saveState and restoreState carry the mode, total, inversion flag and set through a Bundle.
 * Single mode turns off selectAll, and add replaces any held value.
 */
package com.calbedor.main.radio.utils;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashSet;

public abstract class Selector<T extends Serializable> {
	private static final String SAVED_EDIT_MODE = "selector:edit_mode";
	private static final String SAVED_CHECKED = "selector:checked";
	private static final String SAVED_TOTAL_COUNT = "selector:total_count";
	private static final String SAVED_SELECT_ALL = "selector:select_all";

	private OnSelectChangeListener mListener;
	/**
	 * When true the meaning of mChecks flips: listed items are deselected and every other item
	 * counts as selected.
	 */
	protected boolean mIsSelectAll = false;
	/** @see #add(Serializable) @see #remove(Serializable) @see
	 *      #isSelected(Serializable) */
	private HashSet<T> mChecks = new HashSet<T>();
	/** @see #setTotalCount(int) @see #isAllSelected() */
	private int mTotalCount = 0;

	private boolean mEditMode = false;

	/**
	 * Fixed at construction; in single mode selectAll does nothing and add drops any other value
	 * before adding.
	 */
	protected final boolean mSingleMode;

	protected Selector() {
		mSingleMode = false;
	}

	protected Selector(boolean single) {
		mSingleMode = single;
	}

	protected void notifySelectChanged() {
		if (mListener != null) {
			mListener.notifySelectChanged();
		}
	}

	public interface OnSelectChangeListener {
		void notifySelectChanged();

		void notifySelectModeChanged(boolean isEditMode, boolean isOnRestore);
	}

	public void setListener(OnSelectChangeListener listener) {
		mListener = listener;
	}

	public boolean isEditMode() {
		return mEditMode;
	}

	public boolean enterEditMode() {
		boolean ret = false;
		if (!mEditMode) {
			mEditMode = true;
			// clear runs after the flag is set because clear does nothing outside edit mode, so
			// leftover selection is dropped here.
			clear();
			if (mListener != null) {
				mListener.notifySelectModeChanged(true, false);
			}
			ret = true;
		}
		return ret;
	}

	public boolean enterEditMode(int totalcount) {
		// The total is stored without notification so the listener first hears about the mode
		// change.
		setTotalCount(totalcount);
		return enterEditMode();
	}

	public boolean exitEditMode() {
		boolean ret = false;
		if (mEditMode) {
			// Clearing before the flag drops keeps the reset, and its notification, inside edit
			// mode.
			clear();
			mEditMode = false;
			if (mListener != null) {
				mListener.notifySelectModeChanged(false, false);
			}
			ret = true;
		}
		return ret;
	}

	public boolean selectAll() {
		boolean ret = false;
		if (mEditMode && !mSingleMode) {
			// Returns true only if the visible selection changes. Example: total 5, not inverted,
			// 5 checked gives false, yet the state still becomes inverted with an empty set, which
			// shows the same result.
			if (mIsSelectAll && mChecks.size() > 0 || !mIsSelectAll
					&& getTotalCount() > mChecks.size()) {
				ret = true;
			}
			mIsSelectAll = true;
			mChecks.clear();
			if (ret) {
				notifySelectChanged();
			}
		}
		return ret;
	}

	public int getTotalCount() {
		return mTotalCount;
	}

	/** @see #setTotalCount(int, boolean) */
	protected void setTotalCount(int totalCount) {
		setTotalCount(totalCount, false);
	}

	/**
	 * @param totalCount
	 *            设置数据总数
	 * @param isChangedNotify
	 *            totalCount不同时，是否通知
	 */
	protected void setTotalCount(int totalCount, boolean isChangedNotify) {
		if (totalCount != mTotalCount) {
			mTotalCount = totalCount;
			// Only the inverted state needs this, since its count is total minus exclusions; a
			// normal selection's count does not depend on the total.
			if (isChangedNotify && isEditMode() && mIsSelectAll) {
				notifySelectChanged();
			}
		}
	}

	public boolean clear() {
		boolean ret = false;
		if (mEditMode) {
			// Mirror of selectAll: inverted with total 3 and 3 exclusions already shows nothing
			// selected, so no change is reported.
			if (mIsSelectAll && getTotalCount() > mChecks.size()
					|| !mIsSelectAll && mChecks.size() > 0) {
				ret = true;
			}
			mIsSelectAll = false;
			mChecks.clear();
			if (ret) {
				notifySelectChanged();
			}
		}
		return ret;
	}

	public boolean setSelected(T value, boolean selected) {
		boolean ret = false;
		if (mEditMode && value != null) {
			// Selecting in inverted mode removes an exclusion and deselecting in normal mode
			// removes a selection; the other two cases add. Repeated calls leave the set unchanged
			// and send no notification.
			if (mIsSelectAll && selected || !mIsSelectAll && ! selected) {
				ret = remove(value);
			} else {
				ret = add(value);
			}
			if (ret) {
				notifySelectChanged();
			}
		}
		return ret;
	}

	public boolean isSelected(T value) {
		boolean ret = false;
		if (mEditMode && value != null) {
			ret = mChecks.contains(value);
			if (mIsSelectAll) {
				// In inverted mode membership means deselected, so the answer flips.
				ret = !ret;
			}
		}
		return ret;
	}

	protected boolean add(T value) {
		// In single mode a different incoming value clears the set first, so add keeps it at one
		// value.
		if (mSingleMode && !mChecks.isEmpty() && !mChecks.contains(value)) {
			for (T v : mChecks) {
				remove(v);
			}
		}
		return mChecks.add(value);
	}

	protected boolean remove(T value) {
		return mChecks.remove(value);
	}

	protected HashSet<T> copyChecks() {
		// Returns a copy so callers cannot change the internal set.
		return new HashSet<T>(mChecks);
	}

	protected boolean clearChecks() {
		// Unlike clear, this ignores edit mode and the inversion flag and only empties the set.
		boolean ret = !mChecks.isEmpty();
		if (ret) {
			mChecks.clear();
			notifySelectChanged();
		}
		return ret;
	}

	public boolean isAllSelected() {
		boolean ret = false;
		// A total of 0 never counts as all selected; otherwise both representations are checked.
		if (mEditMode && getTotalCount() > 0) {
			if (mIsSelectAll && mChecks.isEmpty()) {
				ret = true;
			} else if (!mIsSelectAll && mChecks.size() == getTotalCount()) {
				ret = true;
			}
		}
		return ret;
	}

	public int getCount() {
		int ret = 0;
		if (!mEditMode) {
			ret = 0;
		} else if (mIsSelectAll) {
			// Example: total 10 with 2 exclusions gives 8 selected.
			ret = getTotalCount() - mChecks.size();
		} else {
			ret = mChecks.size();
		}
		return ret;
	}

	public void saveState(Bundle outState) {
		if (outState != null) {
			outState.putBoolean(SAVED_EDIT_MODE, mEditMode);
			outState.putInt(SAVED_TOTAL_COUNT, mTotalCount);
			outState.putBoolean(SAVED_SELECT_ALL, mIsSelectAll);
			// The set goes in as a Serializable, which is why T is bounded by Serializable.
			outState.putSerializable(SAVED_CHECKED, mChecks);
		}
	}

	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(SAVED_EDIT_MODE)) {
				boolean old = mEditMode;
				mEditMode = savedInstanceState.getBoolean(SAVED_EDIT_MODE);
				if (old != mEditMode && mListener != null) {
					// The mode callback fires, flagged as a restore, before the total and
					// selection below are restored.
					mListener.notifySelectModeChanged(mEditMode, true);
				}
			}
			if (savedInstanceState.containsKey(SAVED_TOTAL_COUNT)) {
				mTotalCount = savedInstanceState.getInt(SAVED_TOTAL_COUNT);
			}
			if (savedInstanceState.containsKey(SAVED_SELECT_ALL)) {
				mIsSelectAll = savedInstanceState.getBoolean(SAVED_SELECT_ALL);
			}
			if (savedInstanceState.containsKey(SAVED_CHECKED)) {
				@SuppressWarnings("unchecked")
				HashSet<T> set = (HashSet<T>) savedInstanceState
						.getSerializable(SAVED_CHECKED);
				mChecks.clear();
				mChecks.addAll(set);
			}
			// A keyless field keeps its current value; selection is reported only when there is a
			// positive total and something selected.
			if (mTotalCount > 0 && (mIsSelectAll || !mChecks.isEmpty())) {
				notifySelectChanged();
			}
		}
	}

}
