/*
 * Keeps the player's current and target states, what it can pause or seek, the duration, the last
 * position and the buffer percentage, and reports changes to registered IStateMonitor listeners.
 * Only setCurrentState and setCurrentItem notify anyone; the other setters just store values. A
 * new target state therefore reaches listeners only with the next current-state change. Each
 * listener hears the current state as soon as it registers.
 */
package com.calbedor.main.radio.beans;

import android.os.Bundle;

import com.calbedor.main.radio.utils.IStateMonitor;

import java.util.ArrayList;

/**
 * 播放器当前的状态，目标状态，用于状态的改变
 */
public class RadioPlayState {
    /**
     * Key under which each state notification carries the target state.
     */
    public static final String EXTRA_TARGET_STATE    = "targetState";

    // all possible internal states
    public static final int    STATE_ERROR            = -1;
    public static final int    STATE_IDLE             = 0;
    public static final int    STATE_PREPARING        = 1;
    public static final int    STATE_PREPARED         = 2;
    public static final int    STATE_PLAYING          = 3;
    public static final int    STATE_PAUSED           = 4;
    public static final int    STATE_PLAYBACK_COMPLETED = 5;

    private int                mCurrentState          = STATE_IDLE;
    private int                mTargetState           = STATE_IDLE;
    private boolean            mCanPause;

    private boolean            mCanSeekBack;
    private boolean            mCanSeekForward;

    private int                mDuration;
    private int                mLatestPosition;
    private int                mCurrentBufferPercentage;

    /**
     * Created on first registration and null until then, which both notify methods check.
     */
    private ArrayList<IStateMonitor> mStateChangeListeners;

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * Notifies every listener right away, in registration order, each with a new Bundle.
     */
    public void setCurrentState(int currentState) {
        this.mCurrentState = currentState;
        onChanged();
    }

    /**
     * Stores nothing; it only passes the item and the live flag on to the listeners.
     */
    public void setCurrentItem(boolean isAlive, RadioPlayList.RadioItem currentItem) {
        onPlayItemChanged(isAlive, currentItem);
    }

    public int getTargetState() {
        return mTargetState;
    }

    /**
     * Does not notify; set it before setCurrentState if listeners should see it in the same
     * notification.
     */
    public void setTargetState(int mTargetState) {
        this.mTargetState = mTargetState;
    }

    public boolean canPause() {
        return mCanPause;
    }

    public void setCanPause(boolean mCanPause) {
        this.mCanPause = mCanPause;
    }

    public boolean canSeekBack() {
        return mCanSeekBack;
    }

    public void setCanSeekBack(boolean mCanSeekBack) {
        this.mCanSeekBack = mCanSeekBack;
    }

    public boolean canSeekForward() {
        return mCanSeekForward;
    }

    public void setCanSeekForward(boolean mCanSeekForward) {
        this.mCanSeekForward = mCanSeekForward;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public int getLatestPosition() {
        return mLatestPosition;
    }

    public void setLatestPosition(int mCurrentPosition) {
        this.mLatestPosition = mCurrentPosition;
    }

    public int getCurrentBufferPercentage() {
        return mCurrentBufferPercentage;
    }

    public void setCurrentBufferPercentage(int mCurrentBufferPercentage) {
        this.mCurrentBufferPercentage = mCurrentBufferPercentage;
    }

    /**
     * 通知监听者状态已改变
     */
    private void onChanged() {
        if (mStateChangeListeners != null) {
            for (IStateMonitor listener : mStateChangeListeners) {
                // 进行通知改变属性
                Bundle extras = new Bundle();
                extras.putInt(EXTRA_TARGET_STATE, getTargetState());
                listener.onStateChanged(getCurrentState(), extras);
            }
        }
    }

    private void onPlayItemChanged(boolean isAlive, RadioPlayList.RadioItem currentItem) {
        if (mStateChangeListeners != null) {
            for (IStateMonitor listener : mStateChangeListeners) {
                // 进行通知改变属性
                listener.onPlayItemChanged(isAlive, currentItem);
            }
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice gets two callbacks per change. The
     * first callback here passes null extras, unlike onChanged, so listeners must handle a null
     * Bundle.
     */
    public void registerStateChangeListener(IStateMonitor listener) {
        if (mStateChangeListeners == null) {
            mStateChangeListeners = new ArrayList<IStateMonitor>();
        }
        mStateChangeListeners.add(listener);
        listener.onStateChanged(getCurrentState(), null);
    }

    /**
     * Removes one occurrence; an unknown listener, or none registered yet, changes nothing.
     */
    public void unRegisterStateChangeListener(IStateMonitor listener) {
        if(mStateChangeListeners != null){
            mStateChangeListeners.remove(listener);
        }
    }
}
