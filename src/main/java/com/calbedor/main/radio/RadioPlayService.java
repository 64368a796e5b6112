/*
 * Runs audio playback of a radio play list inside a service, driving one MediaPlayer through a
 * RadioPlayState object whose state changes feed back into a notification, a content-change
 * notice, a broadcast and analytics events. Bound clients call RadioPlayBind and notification
 * buttons reach onStartCommand, and both routes funnel into _play, _start, _pause and _stop. _play
 * builds a fresh player through _openMediaPlayer, which prepares asynchronously, and onPrepared
 * then starts playback if the target state is still playing. Audio focus, call state, noisy output
 * and connectivity events pause playback and record the cause in mPausedBy, so only the matching
 * event resumes it. A Timer re-reads the current live program when its slot ends, and a
 * CountDownTimer runs a sleep alarm whose state lives in static fields.
 */
package com.calbedor.main.radio;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.calbedor.main.radio.activities.RadioPlayerActivity;
import com.calbedor.main.radio.activities.RadioTransparentActivity;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.beans.RadioPlayState;
import com.calbedor.main.radio.dataService.AlbumEntity;
import com.calbedor.main.radio.dataService.RadioTransportHelper;
import com.calbedor.main.radio.dataService.StatisticsTask;
import com.calbedor.main.radio.utils.IStateMonitor;
import com.calbedor.main.radio.utils.LogUtil;
import com.calbedor.main.radio.utils.MoreCloseables;
import com.calbedor.main.radio.utils.NetworkHelpers;
import com.calbedor.main.radio.utils.RadioServiceUtil;
import com.calbedor.main.radio.utils.RadioUmsParams;
import com.calbedor.main.radio.utils.SQLUtility;
import com.calbedor.main.radio.views.UmsRadioPV;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.RemoteViewHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.miravex.autohome.common.downloads.AHDownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.LangUtils;

public class RadioPlayService extends Service {
	protected static final String TAG = "RadioPlayService";
	/**
	 * Network preference levels, ordered so a larger value allows more: isNetOkForOnlinePlay
	 * treats 0 as no network, values above 1 as allowing mobile data and values above 2 as
	 * allowing roaming.
	 */
	public static final int NETTYPE_NO_NETWORK = 0;
	public static final int NETTYPE_NO_MOBILE = 1;
	public static final int NETTYPE_NO_ROAMING = 2;
	public static final int NETTYPE_ALL = 3;
	/**
	 * Action of the broadcast sent by notifyThroughBroadCast, which carries the FM_IS_PLAYING and
	 * FM_IS_NET_PLAYING booleans below as extras.
	 */
	public static final String PLAY_STATUS_ACTION = "org.autohome.palyer.pause";
	public static final String PLAYER_SOURCE = "RADIO_PLAYER_SOURCE";
	public static final String FM_IS_PLAYING = "fm_is_playing";
	public static final String FM_IS_NET_PLAYING = "fm_is_net_playing";//是因为无网络，系统暂停
	/**
	 * Actions handled by onStartCommand; the notification's PendingIntents send the first two back
	 * to this service.
	 */
	public static final String ACTION_PLAY_NEXT = "action_play_next";
	public static final String ACTION_PAUSE_OR_START = "action_pause_or_start";
	public static final String ACTION_STOP_SELF = "action_stop_self";
	/**
	 * One id serves notify, startForeground and cancel, so each update replaces the same
	 * notification instead of adding another.
	 */
	public static final int RADIO_PLAY_NOTIFY_ID = 101; 
	private RadioPlayList mPlayList;
	private MediaPlayer mMediaPlayer;
	private RadioPlayState mPlayState;
	/**
	 * Set by _seekTo while not yet in a playback state and by _pause; onPrepared seeks to it, and
	 * _play and openRadio clear it before opening a new item.
	 */
	private int mSeekWhenPrepared; // recording the seek position while preparing
	private AHDownloadManager mDownloadManager;
	/**
	 * Set by _openMediaPlayer from whether the url starts with "http"; the connectivity receiver
	 * ignores network changes while this is false.
	 */
	private boolean isOnLinePlay = true;
	/**
	 * Starts at NETTYPE_NO_MOBILE, so online playback is refused on mobile data until _setNetType
	 * changes the level.
	 */
	private int mNetType = NETTYPE_NO_MOBILE;
	/**
	 * Causes stored in mPausedBy. Each resume path checks for its own cause, e.g. the call-idle
	 * event restarts only after PAUSED_BY_PHONE_STATE, and _start resets the value to PAUSE_NOT.
	 */
	private static final int PAUSE_BY_USER = 0;
	private static final int PAUSED_BY_TRANSIENT_LOSS_OF_FOCUS = 1;
	private static final int PAUSED_BY_NET = 2;
	private static final int PAUSED_BY_PHONE_STATE = 3;
	private static final int PAUSED_BY_BECOMING_NOISY = 4;
	private static final int PAUSE_NOT = -1;
	private int mPausedBy = PAUSE_NOT;
	private Notification mNotify;
	private NotificationManager mNotificationManager;
	/**
	 * Position in ms saved when the connectivity receiver stops playback; playCurrent and
	 * _getCurrentPosition use it only while mPausedBy is PAUSED_BY_NET.
	 */
	private int mLatestStopPosition;
	private String pvLabel=null;
	private boolean pvFirst = false;
	
	public static boolean DOWNLOAD_ON_WIFI_ONLY = true;
	private RadioPlayBind mBind;
	/**
	 * 闹钟定时装置--------begin------------------------------
	 */
	public static long currSecond = -2L; //-2表示未开始，-1表示完整播放，其余为倒计时毫秒数
	public static int radio_alarm_list_selectindex = 0;//闹钟--选择列表的索引
	CountDownTimer countdowntimer=null;
	/**
	 * True when no page-view session is open: beginPv clears it and endPv sets it, so each begun
	 * session is ended at most once.
	 */
	private boolean isEnd;
	  public interface OnProgressListener {
	     void onProgress(String value);
	  }
	 
	   /**
	    * Receives alarm progress: "mm:ss" text on each tick, "-1" when the alarm waits for the
	    * current item to end, and "-2" when the alarm is off or has fired.
	    */
	   private OnProgressListener onProgressListener;
	 
	    public void setOnProgressListener(OnProgressListener onProgressListener){
	        LogUtil.e("this is setOnProgressListener");
	        this.onProgressListener = onProgressListener;
	    }

	private CountDownTimer alarmCountDownTimer;
	/**
	 * Returns the latest tick text kept in time, which is empty after the alarm is reset or has
	 * finished.
	 */
	public String getProgress() {
		return time.toString();
	}
	/**
	 * 闹钟定时装置--------end------------------------------
	 */

    private void notifyStateChange(int state) {
        // Only the playing state maps to true; every other state, paused and preparing included,
        // is published as false.
        boolean isPlaying = false;
        if(RadioPlayState.STATE_PLAYING == state) {
            isPlaying = true;
        }
        
        Uri uri = Uri.parse("autohome://com.calbedor.main.radio.data.messages/getstatemessage/")
                .buildUpon()
                .appendQueryParameter("isPlaying", String.valueOf(isPlaying))
                .build();
        
        // Observers registered for this URI learn of each state change through the content
        // resolver without binding to the service.
        getContentResolver().notifyChange(uri, null);
    }

	/**
	 * Registers this service's own monitor on the new state object, so every later state change
	 * refreshes the notification, then subscribes to connectivity, noisy-audio, headset,
	 * call-state and download broadcasts that onDestroy removes again.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		latestTimeOfShowInsufficientSpaceDialog = 0;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mDownloadManager = new AHDownloadManager(this);
		mPlayState = new RadioPlayState();
		mPlayState.registerStateChangeListener(mStateMonitor);
		mBind = new RadioPlayBind();
		
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mIntentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		mIntentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		registerReceiver(mReceiver, mIntentFilter);
		
		TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.DOWNLOAD_START_OR_COMPLETE");
		registerReceiver(mDownloadBroadcastReceiver, intentFilter);
		
		LogUtil.d(TAG, "onCreate");
	}
	
	/**
	 * A pause-or-start press pauses when playing or preparing to play; otherwise a paused player
	 * resumes without preparing again, a loaded list restarts its current position from 0, and
	 * with no list the player is stopped.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null) {
			String action = intent.getAction();
			if(TextUtils.equals(ACTION_PAUSE_OR_START, action)) {
				if(isPlayingorPreparePlaying()) { 
					_pause(PAUSE_BY_USER);
				} else {
					if(mPlayState.getCurrentState() == RadioPlayState.STATE_PAUSED) {
						_start(true);
					} else if(mPlayList != null) {
						// Reports playing at once, before the asynchronous prepare started by
						// _play has finished.
						notifyThroughBroadCast(false, true);
						_play(mPlayList.getPlayPosition(), 0);
					} else {
						_stop();
					}
				}
			} else if(TextUtils.equals(ACTION_PLAY_NEXT, action)) {
				// Next acts only when the list has a later item; otherwise the press does nothing.
				if(_hasNext()) {
					_play(mPlayList.getPlayPosition() + 1, 0);
				}
			} else if(TextUtils.equals(ACTION_STOP_SELF, action)) {
				stopSelf();
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The static fields outlive the service in the process, so the setting and the alarm are
		// reset here.
		DOWNLOAD_ON_WIFI_ONLY = true;//销毁重置
		currSecond = -2L;
		radio_alarm_list_selectindex = 0;
		// _stop runs while mPlayList is still set, because it checks _isAlivePlay to post the stop
		// statistic.
		_stop();
		mPlayList = null;
		// Only this service's monitor is removed; monitors that clients registered through the
		// binder are left on the state object.
		mPlayState.unRegisterStateChangeListener(mStateMonitor);
		mNotificationManager.cancel(RADIO_PLAY_NOTIFY_ID);
		unregisterReceiver(mReceiver);
		unregisterReceiver(mDownloadBroadcastReceiver);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (alarmCountDownTimer != null) {
            alarmCountDownTimer.cancel();
            alarmCountDownTimer = null;
        }
		LogUtil.d(TAG, "onDestroy");
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBind;
	}
	
	/**
	 * Binder handed out by onBind; its methods call the service's private methods directly, so
	 * they act on the same fields that the broadcast, timer and player callbacks change.
	 */
	public class RadioPlayBind extends Binder {
		/**
		 * 当页面Fragment销毁，销毁后，页面Fragment也回调
		 */
		public long getRadioAlarmSelectListIndex(){
		  return radio_alarm_list_selectindex;
		}

		/**
		 * 记录选择索引的位置：这样当销毁后，页面Fragment也回调可以做到状态保存
		 */
		public void setRadioAlarmSelectListIndex(int index){
			radio_alarm_list_selectindex = index;
		}

		/**
		 * 获取闹钟开启、停止状态----当界面重新返回时候需要需要判断
		 * @return
		 */
		public long getRadioAlarmStatus(){
			 return currSecond;
		}
		/**
		 * 闹钟---键盘时间
		 * @param onProgressListener
		 */
		public void setProgressListener(OnProgressListener onProgressListener){
			setOnProgressListener(onProgressListener);
		}

         public String getAlarmProgress(){
           return getProgress();
         }

        /**
         * 闹钟---开启
         */
		public void startAlarmTime(long millis) {
			startAlarmTimer(millis);

		}
		
		public void start(RadioPlayList playList, int startPosition) {
			openRadio(playList, startPosition);
		}

		public void setRadio(RadioPlayList playList,int startPosition) {
			RadioPlayService.this.setRadio(playList,startPosition);
		}
		
		/**
		 * Acts only while a live list is loaded. The same stream URL swaps in the new list without
		 * restarting the stream and reschedules the program-change timer from its schedule; a
		 * different URL restarts playback at position 0 through openRadio.
		 */
		public void updateFmPlayList(RadioPlayList playList) {
			if(_isAlivePlay() && playList != null) {
				if(TextUtils.equals(playList.getFMUrl(), mPlayList.getFMUrl())) {
					mPlayList = playList;
					startTimer(mPlayList.getNextRadioItemTimeSpan(System.currentTimeMillis()));
				} else {
					openRadio(playList, 0);
				}
			}
		}
		
		public void updateAlbumPlayList(AlbumEntity album, boolean isMergeToTail) {
			// Without a loaded list the album is dropped; isMergeToTail is passed through
			// unchanged.
			if(mPlayList != null) {
				mPlayList.mergeProgramFromSortedAlbum(album, isMergeToTail);
			}
		}
		
		/**
		 * Returns false with no list; otherwise returns _play's result, which is false when the
		 * position cannot be set or the network setting blocks online play.
		 */
		public Boolean playNext() {
			return mPlayList != null ? _play(mPlayList.getPlayPosition() + 1, 0) : false;
		}
		
		public Boolean playPre() {
			return mPlayList != null ? _play(mPlayList.getPlayPosition() - 1, 0) : false;
		}
		
		public boolean playCurrent() {
			// Resumes from the saved position only after a network stop; every other pause cause
			// restarts the item from 0.
			return mPlayList != null ? _play(mPlayList.getPlayPosition(), mPausedBy == PAUSED_BY_NET ? mLatestStopPosition : 0) : false;
		}
		
		public boolean play(int index) {
			// Accepts indices 0 through size - 1, e.g. a list of 5 accepts 0 to 4.
			return mPlayList != null && index >= 0 && index < mPlayList.size() ? _play(index, 0) : false;
		}
		
		public void pause() {
			_pause(PAUSE_BY_USER);
		}
		
		public void stop() {
			_stop();
		}
		
		/**
		 * A paused player restarts in place, an idle one replays the current item through a new
		 * prepare, and any other state is left unchanged.
		 */
		public void resume() {
			if(mPlayState.getCurrentState() == RadioPlayState.STATE_PAUSED) {
				_start(true);
			} else if(mPlayState.getCurrentState() == RadioPlayState.STATE_IDLE) {
				playCurrent();
			}
		}
		
		public boolean canSeekBackward() {
			return false;
		}
		
		public int getBufferPercentage() {
			return RadioPlayService.this.getBufferPercentage();
		}
		
		public boolean hasNext() {
			return _hasNext();
		}
		
		public boolean hasPre() {
			return _hasPre();
		}
		
		public int getDuration() {
			return _getDuration();
		}
		
		public int getCurrentPosition() {
			return _getCurrentPosition();
		}
		
		public void seekTo(int pos) {
			_seekTo(pos);
		}

		public boolean isPlaying() {
			return isPlayingorPreparePlaying();
		}
		
		public void registerStateChangeListener(IStateMonitor stateMonitor) {
			if(mPlayState != null) {
				mPlayState.registerStateChangeListener(stateMonitor);
			}
		}
		
		public void unRegisterStateChangeListener(IStateMonitor stateMonitor) {
			if(mPlayState != null) {
				mPlayState.unRegisterStateChangeListener(stateMonitor);
			}
		}
		
		public RadioPlayList.RadioItem getCurrentPlayItem() {
			return _getCurrentPlayItem();
		}
		
		public RadioPlayList getRadioPlayList() {
			return _getRadioPlayList();
		}
		
		/**
		 * 返回当前播放列表是否为空。由于FM流或者公开课返回的播放列表包含RadioItem可能为null
		 * @return 当前播放列表是否为空
		 */
		public boolean isPlayListEmpty() {
			// Checks only the list reference, not how many items it holds.
			return mPlayList == null;
		}
		
		public int getNetType() {
			return _getNetType();
		}
		
		public void setNetType(int netType) {
			_setNetType(netType);
		}
		
		public boolean isOnLineRadio() {
			return _isOnLineRadio();
		}
		
		/**
		 * 如果下载成功后，可能会删除音乐，则调用此方法进行处理。
		 * 为了简单起见，这里只处理下载列表和播放列表
		 */
		public void removeDownloadedProgram(String... programIds) {
			RadioPlayList radioPlayList = getRadioPlayList();
			if(radioPlayList != null && radioPlayList.getRadioType() == RadioPlayList.RADIO_TYPE_OFFLINE) {
				RadioPlayList.RadioItem currentPlayItem = getCurrentPlayItem();
				boolean delCurrentPlayItem = false;
				for(String id : programIds) {
					if(currentPlayItem != null && TextUtils.equals(currentPlayItem.programId, id)) {
						delCurrentPlayItem = true;
					} else {
						radioPlayList.removeRadioItem(id);
					}
				}
				
				if(delCurrentPlayItem) {
					if(hasNext()) {
						playNext();
						radioPlayList.removeRadioItem(currentPlayItem.programId);
					} else {
						stop();
						radioPlayList.removeRadioItem(currentPlayItem.programId);
						// After removal the state is told the item now at the list's position,
						// which may differ from the stopped one or be null.
						mPlayState.setCurrentItem(false, getCurrentPlayItem());
					}
				}
			}
		}
	}
	
	//打开电台播放
	private void openRadio(RadioPlayList playList, int startPosition) {
		mSeekWhenPrepared = 0;
		if(playList != null && startPosition >= 0 && startPosition <= playList.size() - 1) {
			mPlayList = playList;
			_play(startPosition, 0);
		} else {
			mPlayList = null;
		}
	}
	//切换电台
	public void setRadio(RadioPlayList playList, int startPosition) {
		if(playList != null && startPosition >= 0 && startPosition <= playList.size() - 1) {
			playList.setPlayPosition(startPosition);
			mPlayList = playList;
		} else {
			mPlayList = null;
		}
	}
	
	/**
	 * Does nothing for a null or empty url. Each call discards any previous player and builds a
	 * new one, storing seekTo as the latest position that onPrepared uses when no other seek is
	 * pending.
	 */
	private void _openMediaPlayer(String url, int seekTo) {
		if(url != null && !TextUtils.isEmpty(url)) {
			if(url.toLowerCase().startsWith("http")) {
				isOnLinePlay = true;
			} else {
				isOnLinePlay = false;
			}
			if(mMediaPlayer != null) {
				// The old player is released before the new one is built, so two players never
				// hold the audio output together.
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			try {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnPreparedListener(mPreparedListener);
				mPlayState.setDuration(-1);
				mPlayState.setLatestPosition(seekTo);
				mMediaPlayer.setOnCompletionListener(mCompletionListener);
				mMediaPlayer.setOnErrorListener(mErrorListener);
				mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
				mMediaPlayer.setOnInfoListener(mInfoListener); 
				mPlayState.setCurrentBufferPercentage(0);
				mMediaPlayer.setDataSource(url);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// prepareAsync returns at once; _start(false) then marks the state PREPARING with
				// target PLAYING, so onPrepared starts playback when buffering is done.
				mMediaPlayer.prepareAsync();
				_start(false);
			} catch (IOException ex) {
				LogUtil.w(TAG, "Unable to open content: " + url, ex);
				mPlayState.setCurrentState(RadioPlayState.STATE_ERROR);
				mPlayState.setTargetState(RadioPlayState.STATE_ERROR);
				mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				return;
			} catch (IllegalArgumentException ex) {
				LogUtil.w(TAG, "Unable to open content: " + url, ex);
				mPlayState.setCurrentState(RadioPlayState.STATE_ERROR);
				mPlayState.setTargetState(RadioPlayState.STATE_ERROR);
				mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				return;
			}
		}
	}

	/**
	 * Ignores values outside 0..3 and repeats of the current level. When the new level no longer
	 * allows the current network, playing online content is paused as a user pause, which no
	 * network event resumes; e.g. an album playing on mobile data pauses when the level drops to
	 * NETTYPE_NO_MOBILE.
	 */
	private void _setNetType(int netType) {
		if (netType >= NETTYPE_NO_NETWORK && netType <= NETTYPE_ALL) {
			if(netType != mNetType) {
				mNetType = netType;
				if (mPlayList != null && !isNetOkForOnlinePlay(netType)) {
					int radioType = mPlayList.getRadioType();
					if(radioType != RadioPlayList.RADIO_TYPE_OFFLINE && isPlayingorPreparePlaying()) {
						_pause(PAUSE_BY_USER);
					}
				}
			}
		}
	}
	
	private int _getNetType() {
		return mNetType;
	}

	/**
	 * Requests focus and clears mPausedBy on each call, even when the network check then fails.
	 * With isPrepared false it only marks PREPARING and target PLAYING, because isInPlaybackState
	 * is still false; with true it starts the player. Returns true only when MediaPlayer.start was
	 * called.
	 */
	private boolean _start(boolean isPrepared){
		boolean isPlaying = false;
		AudioManager mAudioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
		mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		mPausedBy = PAUSE_NOT;
		if (!_isOnLineRadio() || isNetOkForOnlinePlay(mNetType)) {
			if(!isPrepared) {
				mPlayState.setCurrentState(RadioPlayState.STATE_PREPARING);
			}
			notifyThroughBroadCast(false, true);
			mPlayState.setTargetState(RadioPlayState.STATE_PLAYING);
			// The state object learns the current item before playback starts, live or not.
			mPlayState.setCurrentItem(_isAlivePlay(), _getCurrentPlayItem());
			if(isInPlaybackState()) {
				// Live streams post a start statistic and schedule a check for when the current
				// program slot ends; other lists cancel any pending check.
				if(_isAlivePlay()) {
					new StatisticsTask(this, 0).execute();
					startTimer(mPlayList.getNextRadioItemTimeSpan(System.currentTimeMillis()));
				} else {
					cancelTimer();
				}
				mMediaPlayer.start();
				mPlayState.setCurrentState(RadioPlayState.STATE_PLAYING);
				mPlayState.setDuration(mPlayState.getDuration());
				beginPv();//开始播放
				createPlayRadioPV(mPlayList);
				isPlaying = true;
			}
		} 
		return isPlaying;
	}
	/**
	 * Returns true once a new player has been requested, before preparing finishes. Live lists
	 * ignore position and reopen the stream; other lists open only when setPlayPosition accepts
	 * the position.
	 */
	private boolean _play(int position, int seekTo){
		boolean isPlaying = false;
		// With online content and a disallowed network, playback stops, but online lists still
		// move to the chosen item and refresh the notification so it shows the selection while
		// nothing plays.
		if (_isOnLineRadio() && !isNetOkForOnlinePlay(mNetType)) {
			_stop();
			int radioType = mPlayList.getRadioType();
			if(radioType == RadioPlayList.RADIO_TYPE_ONLINE_ALBUM || radioType == RadioPlayList.RADIO_TYPE_ONLINE_ALIVE) {
				mPlayList.setPlayPosition(position);
				mPlayState.setCurrentItem(_isAlivePlay(), _getCurrentPlayItem());
				updateNotification();
			}
		} else {

			if (mPlayList != null && mPlayList.getRadioType() != RadioPlayList.RADIO_TYPE_UNKNOWN) {
				if (mPlayList.getRadioType() == RadioPlayList.RADIO_TYPE_ONLINE_ALIVE) {
					_openMediaPlayer(_getCurrentPlayUrl(), seekTo);
					isPlaying = true;
				} else {
					if (mPlayList.setPlayPosition(position)) {
						mSeekWhenPrepared = 0;
						_openMediaPlayer(_getCurrentPlayUrl(), seekTo);
						isPlaying = true;
					}
				}
			}
		}
		return isPlaying;
	}
	private void _pause(int pausedBy){			
		// The broadcast and target PAUSED are set even while preparing, so onPrepared later leaves
		// a still-buffering player paused instead of starting it.
		notifyThroughBroadCast(pausedBy == PAUSED_BY_NET, false);
		mPausedBy = pausedBy;
		if(isInPlaybackState() && mMediaPlayer.isPlaying()) {
			if(_isAlivePlay()) {
				new StatisticsTask(this, 2).execute();
			}
			// Saves the position so a later prepare of this player path can seek back to it.
			mSeekWhenPrepared = _getCurrentPosition();
			mMediaPlayer.pause();
			mPlayState.setCurrentState(RadioPlayState.STATE_PAUSED);
		}
		mPlayState.setTargetState(RadioPlayState.STATE_PAUSED);
		// false keeps the notification visible after leaving the foreground.
		stopForeground(false);
		endPv();//暂停播放
	}
	
	/**
	 * Focus is abandoned, the timer cancelled and the broadcast sent in every case; states change
	 * to IDLE and the notification leaves the foreground only when a player exists. Playing again
	 * needs _play to build a new player.
	 */
	private void _stop(){	
		notifyThroughBroadCast(false, false);
		// 停止直播节目切换的定时统计
		cancelTimer();
		((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
		if(mMediaPlayer != null) {
			// The stop statistic is posted before release because isPlaying reads the player.
			if(_isAlivePlay() && isPlaying()) {
				new StatisticsTask(this, 2).execute();
			}
			
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mPlayState.setCurrentState(RadioPlayState.STATE_IDLE);
			mPlayState.setTargetState(RadioPlayState.STATE_IDLE);
			stopForeground(true);
		}
	}
	
	/**
	 * Live lists pick the item by wall-clock time, so the result changes as program slots pass;
	 * other lists use the list's play position.
	 */
	private RadioPlayList.RadioItem _getCurrentPlayItem() {
		RadioPlayList.RadioItem currentItem = null;
		if(mPlayList == null) {
			currentItem = null;
		} else if(!mPlayList.isAlivePlay()) {
			currentItem = mPlayList.getCurrentPlayItem();
		} else if(mPlayList.isAlivePlay()) {
			currentItem = mPlayList.getRadioItem(System.currentTimeMillis());
		}
		
		return currentItem;
	}
	
	private boolean _isAlivePlay() {
		boolean isAliveRadio = false;
		if(mPlayList != null) {
			isAliveRadio = mPlayList.isAlivePlay();
		}
		
		return isAliveRadio;
	}
	
	private RadioPlayList _getRadioPlayList() {
		return mPlayList;
	}
	
	/**
	 * Non-live lists report "0" as the radio id in statistics.
	 */
	private String _getRadioId() {
		String radioId = "0";
		if(_isAlivePlay()) {
			radioId = String.valueOf(mPlayList != null ? mPlayList.getRadioId() : 0);
		}
		
		return radioId;
	}
	
	/**
	 * Live lists return the stream URL. Online album items prefer the local path of a completed
	 * download and fall back to item.path; offline items use item.path. Returns null with no list
	 * or no current item.
	 */
	private String _getCurrentPlayUrl() {
		String url = null;
		if(mPlayList != null) {
			if(mPlayList.isAlivePlay()) { 
				url = mPlayList.getFMUrl();
			} else {
				RadioPlayList.RadioItem item = _getCurrentPlayItem();
				if(item != null && mPlayList.getRadioType() == RadioPlayList.RADIO_TYPE_ONLINE_ALBUM) {
					File file = getDownloadedFile(item.path);
					if(file != null && file.exists()) {
						return file.getAbsolutePath();
					}
				}
				if(item != null) { 
					url = item.path;
				}
			}
		}

		return url;
	}
	
	private boolean _hasNext() {
		return mPlayList != null ? mPlayList.hasNext() : false;
	}
	
	private boolean _hasPre() {
		return mPlayList != null ? mPlayList.hasPre() : false;
	}
	
	/**
	 * Caches the player's duration in the state once positive; outside a playback state it returns
	 * the cached value, which _openMediaPlayer resets to -1 until the new item reports one.
	 */
	private int _getDuration() {
		int duration = -1;
		if (isInPlaybackState()) {
			duration = mPlayState.getDuration();
			
			if (duration > 0) {
				return duration;
			}
			
			duration = mMediaPlayer.getDuration();
			mPlayState.setDuration(duration);
		} else {
			duration = mPlayState.getDuration();
		}
		
		return duration;
	}
	
	/**
	 * Outside a playback state this returns the network stop position while paused by network,
	 * else 0.
	 */
	private int _getCurrentPosition() {
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() 
				: (mPausedBy == PAUSED_BY_NET ? mLatestStopPosition : 0);
	}
	
	/**
	 * Live streams are never seeked, yet the pending seek is still cleared. Before a playback
	 * state the target is kept for onPrepared; onPrepared itself calls this after setting
	 * PREPARED, so its seek applies at once.
	 */
	private void _seekTo(int msec) {
		LogUtil.d(TAG, String.format("seak to %d", msec));
		if (isInPlaybackState()) {
			if(!_isAlivePlay()) {
				mMediaPlayer.seekTo(msec);
			}
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	/**
	 * True for any state other than ERROR, IDLE and PREPARING while a player exists, i.e. only
	 * when calls such as start, pause and getCurrentPosition are valid on the player.
	 */
	private boolean isInPlaybackState() {
		int currentState = mPlayState.getCurrentState();
		return (mMediaPlayer != null && currentState != RadioPlayState.STATE_ERROR
				&& currentState != RadioPlayState.STATE_IDLE && currentState != RadioPlayState.STATE_PREPARING);
	}
	
	private boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer != null && mMediaPlayer.isPlaying();
	}
	
	/**
	 * Counting preparing-with-target-playing as playing lets a pause press or focus loss during
	 * buffering pause the item.
	 */
	private boolean isPlayingorPreparePlaying() {
		int currentState = mPlayState.getCurrentState();
		int targetState = mPlayState.getTargetState();
		return isPlaying() || (currentState == RadioPlayState.STATE_PREPARING && targetState == RadioPlayState.STATE_PLAYING);
	}
	
	private int getBufferPercentage() {
		return mMediaPlayer != null ? mPlayState.getCurrentBufferPercentage() : 0;
	}
	
	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		// Returning true keeps MediaPlayer from also invoking the completion listener, so an error
		// does not advance to the next item.
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
			LogUtil.d(TAG, "[mErrorListener] error:" + framework_err + "," +impl_err);
			pvFirst = false;
			mPlayState.setCurrentState(RadioPlayState.STATE_ERROR);
			mPlayState.setTargetState(RadioPlayState.STATE_ERROR);
			notifyThroughBroadCast(false, false);
			return true;
		}
	};
	
	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			LogUtil.d(TAG, "[BufferingUpdateListener] percent:" + percent);
			mPlayState.setCurrentBufferPercentage(percent);
		}
	};
	
	/**
	 * Buffering starts and ends count as stalls only after the first-play event and while playing,
	 * so the initial buffering of an item is not reported. Returns false so default handling
	 * continues.
	 */
	private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() { 
		
		@Override 
		public boolean onInfo(MediaPlayer mp, int what, int extra) { 
			switch (what) { 
			case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING: 
				LogUtil.d(TAG, "[InfoListener] onInfo:MEDIA_INFO_VIDEO_TRACK_LAGGING");
				break; 
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				if(pvFirst&&mPlayState.getCurrentState()==RadioPlayState.STATE_PLAYING){
					LogUtil.i(TAG, ">>>>>卡顿开始...");
					UmsRadioPV.pvBlockStart(_getCurrentPlayItem(), _getRadioId(), _isAlivePlay()?1:2);
				}
				LogUtil.d(TAG, "[InfoListener] onInfo:MEDIA_INFO_BUFFERING_START");
				break; 
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				if(pvFirst&&mPlayState.getCurrentState()==RadioPlayState.STATE_PLAYING){
					LogUtil.i(TAG, ">>>>>卡顿结束！！！");
					UmsRadioPV.pvBlockEnd(_getCurrentPlayItem(), _getRadioId(), _isAlivePlay()?1:2);
				}
				LogUtil.d(TAG, "[InfoListener] onInfo:MEDIA_INFO_BUFFERING_END");
				break; 
			case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING: 
				LogUtil.d(TAG, "[InfoListener] onInfo:MEDIA_INFO_BAD_INTERLEAVING");
				break; 
			case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE: 
				LogUtil.d(TAG, "[InfoListener] onInfo:MEDIA_INFO_NOT_SEEKABLE");
				break; 
			case MediaPlayer.MEDIA_INFO_METADATA_UPDATE: 
				LogUtil.d(TAG, "[InfoListener] onInfo:MEDIA_INFO_METADATA_UPDATE");
				break; 
			case MediaPlayer.MEDIA_INFO_UNKNOWN: 
				LogUtil.d(TAG, "[InfoListener] onInfo:MEDIA_INFO_UNKNOWN");
				break; 
			default:
				LogUtil.d(TAG, "[InfoListener] what:"+what); 
			} 
			return false; 
		} 
	};
	/**
	 * Updates the shared RadioServiceUtil flag before broadcasting, so code reading the flag and
	 * broadcast receivers see the same value.
	 */
	private void notifyThroughBroadCast(boolean isNetPause, boolean isPlaying) {
		LogUtil.d("RADIO","音乐播放状态  : "+isPlaying);
		RadioServiceUtil.getInstance().setIs_fm_player(isPlaying);
		Intent mIntent = new Intent(PLAY_STATUS_ACTION);
		mIntent.putExtra(FM_IS_PLAYING, isPlaying);
		mIntent.putExtra(FM_IS_NET_PLAYING, isNetPause);
		sendBroadcast(mIntent);
	}
	
	private static final int MSG_START_TIMER = 0;
	/**
	 * Builds the notification once and reuses it, refreshing its remote views on each call;
	 * nothing is shown when there is no current item.
	 */
	private void updateNotification() {
		if(mNotify == null) {
			Intent mIntent = new Intent(this,RadioPlayerActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 1, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setTicker("汽车之家音频"); 
			builder.setSmallIcon(ResUtil.getLibDrawableResource(this, "ahlib_notification_icon"));
			builder.setContentIntent(contentIntent);
			builder.setWhen(System.currentTimeMillis());
			mNotify = builder.build();
			RemoteViews view = RemoteViewHelper.createRadioServiceRemoteViews(getApplicationContext());
			mNotify.contentView = view; 
		} 

		RemoteViews remoteViews = mNotify.contentView;

		RadioPlayList.RadioItem currentItem = _getCurrentPlayItem();
		if(currentItem != null) {
			boolean isAlivePlay = _isAlivePlay();
			String radioTitle;
			String titlePlay;
			// Live streams show a fixed title with the program title, falling back to the album
			// name; other lists show the album as title.
			if(isAlivePlay) {
				radioTitle = "汽车之家音频";
				titlePlay = currentItem != null ? currentItem.programTitle : "";
				titlePlay = TextUtils.isEmpty(titlePlay) ? currentItem.albumName : titlePlay;
			} else {
				titlePlay = currentItem != null ? currentItem.programTitle : "";
				radioTitle = currentItem != null ? currentItem.albumName : "";
			}
			Intent intent = new Intent(this, RadioPlayService.class);
			intent.setAction(ACTION_PAUSE_OR_START);
			PendingIntent pausePIntent = PendingIntent.getService(this, 0, intent,	PendingIntent.FLAG_UPDATE_CURRENT);
			boolean isPlaying = isPlayingorPreparePlaying();
			boolean hasNext = _hasNext();
			Intent nextintent = new Intent(this,RadioPlayService.class);
			nextintent.setAction(ACTION_PLAY_NEXT);
			// Both service PendingIntents use request code 0 but different actions, so they stay
			// separate intents rather than replacing each other.
			PendingIntent nextPIntent = PendingIntent.getService(this,0, nextintent, PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteViewHelper.changeRadioServiceRemoteViews(remoteViews,
					getApplicationContext(), titlePlay, radioTitle,
					pausePIntent, isPlaying,isAlivePlay,hasNext,nextPIntent);

			// A playing or preparing notification cannot be swiped away; otherwise it clears when
			// tapped.
			mNotify.flags = isPlayingorPreparePlaying() ? Notification.FLAG_NO_CLEAR : Notification.FLAG_AUTO_CANCEL;
			// The service enters the foreground only while the player is actually playing;
			// preparing only posts the notification.
			if (isPlaying()) {
				startForeground(RADIO_PLAY_NOTIFY_ID, mNotify);
			}
			mNotificationManager.notify(RADIO_PLAY_NOTIFY_ID, mNotify);

			LogUtil.d(TAG, String.format("currentState:%d;targetState:%d", mPlayState.getCurrentState(), mPlayState.getTargetState()));
		}
	}
	
	/**
	 * Only http URLs are looked up: the download manager is queried for rows whose uri equals url
	 * under the status filter given, and the first row's local file is returned only if it exists
	 * as a regular file. The cursor is closed in finally even when the query throws.
	 */
	private File getDownloadedFile(String url) {
		File result = null;
		if(url.toLowerCase().startsWith("http")) {
			AHDownloadManager.Query query = new AHDownloadManager.Query();
			query.addSelectionPart(SQLUtility.equals("uri", url))
			.setFilterByStatus(8);
			Cursor cursor = null;
			try {
				cursor = mDownloadManager.query(query);
				if(cursor != null && cursor.moveToFirst()) {
					String path = cursor.getString(cursor.getColumnIndex("local_filename"));
					File file = new File(path);
					if(file.exists() && file.isFile()) {
						result = file;
					}
				}
			} finally {
				MoreCloseables.closeQuietly(TAG, cursor);
			}
		}
		
		return result;
	}

	/**
	 * For level 2 (NETTYPE_NO_ROAMING) mobile data is allowed since 2 > 1 but roaming is not since
	 * 2 > 2 is false. The nested checks only choose which reason is logged.
	 */
	private boolean isNetOkForOnlinePlay(int nettype) {
		boolean result = true;
		if(nettype <= NETTYPE_NO_NETWORK) {
			result = false;
			LogUtil.d(TAG, "The network by user config can't be used.");
		} else {
			NetworkInfo netInfo = NetworkHelpers.getNetworkInfo(this);
			// 按用户设置判断：大于1允许移动网络，大于2允许漫游
			if(!NetworkHelpers.isNetworkAvailable(netInfo, nettype > NETTYPE_NO_MOBILE, nettype > NETTYPE_NO_ROAMING)) {
				result = false;
				if(!NetworkHelpers.isNetworkAvailable(netInfo, true, true)) {
					LogUtil.d(TAG, "The network is disconnect.");
				} else if(!NetworkHelpers.isNetworkAvailable(netInfo, true, false)) {
					LogUtil.d(TAG, "The network can't used on roaming.");
				} else {
					LogUtil.d(TAG, "The network can't used on mobile.");
				}
			}
		}
		return result;
	}

	/**
	 * With no list loaded the content counts as online, so network checks still apply.
	 */
	private boolean _isOnLineRadio() {
		boolean isOnLine = true;
		if(mPlayList != null) {
			int radioType = mPlayList.getRadioType();
			isOnLine = radioType == RadioPlayList.RADIO_TYPE_ONLINE_ALIVE || radioType == RadioPlayList.RADIO_TYPE_ONLINE_ALBUM;
		}
		return isOnLine;
	}
	
	///// radio playing state machine callback
	IStateMonitor mStateMonitor = new IStateMonitor() {

		@Override
		public void onStateChanged(int state, Bundle extraDate) {
            notifyStateChange(state);

            switch(state) {
			case RadioPlayState.STATE_ERROR:
				pvFirst = false;
				LogUtil.i(TAG, "---->RadioPlayState.STATE_ERROR");
				SpHelper.commitBoolean("radiopaly",false);
				updateNotification();
				break;
			case RadioPlayState.STATE_PREPARING:
				pvFirst = false;
				LogUtil.i(TAG, "---->RadioPlayState.STATE_PREPARING");
				updateNotification();
				break;
			case RadioPlayState.STATE_PREPARED:
				pvFirst = false;
				LogUtil.i(TAG, "---->RadioPlayState.STATE_PREPARED");
				updateNotification();
				break;
			case RadioPlayState.STATE_PLAYING:
				// pvFirst is reset on error, preparing, prepared and completion, but not on pause.
				// A resume therefore does not report a new first frame.
				if(!pvFirst) {
						LogUtil.i(TAG, "---->首帧播放开始... ");
						UmsRadioPV.pvFirstPlay(_getCurrentPlayItem(),
								_getRadioId(), _isAlivePlay() ? 1 : 2);
						pvFirst = true;
					}
				if(mPlayState.getTargetState() == RadioPlayState.STATE_PLAYING && mPlayState.getCurrentState() == RadioPlayState.STATE_PLAYING) {
				}
				
				SpHelper.commitBoolean("radiopaly",true);
				LogUtil.i(TAG, "---->RadioPlayState.STATE_PLAYING");
				updateNotification();
				break;
			case RadioPlayState.STATE_PAUSED:
				
				LogUtil.i(TAG, "---->RadioPlayState.STATE_PAUSED");
				SpHelper.commitBoolean("radiopaly",false);
				updateNotification();
				break;
			case RadioPlayState.STATE_PLAYBACK_COMPLETED:
				pvFirst = false;
				LogUtil.i(TAG, "---->RadioPlayState.STATE_PLAYBACK_COMPLETED");
				SpHelper.commitBoolean("radiopaly",false);
				updateNotification();
				break;
			}
		}

		@Override
		public void onPlayItemChanged(boolean playAlive, RadioPlayList.RadioItem currItem) {

		}
	};

	///--------------------------------------
	///common timer use for alive use.
	private StringBuffer time = new StringBuffer();
	/**
	 * For 125500 ms: 125 s gives "02:05". Minutes are not capped at 59, so 3700000 ms gives
	 * "61:40".
	 */
	public String getMinuteBySecond(long millisUntilFinished) {
		long min=0;
		StringBuffer buffer = new StringBuffer();
		long totalSeconds = millisUntilFinished/SECOND;
		long sec = totalSeconds%60;
		min = totalSeconds/60;
		if(min <= 9){
			buffer.append("0"+min+":");
		}else{
			buffer.append(min+":");
		}
		
		if(sec <= 9){
			buffer.append("0"+sec);
		}else{
			buffer.append(sec);
		}
		
		return buffer.toString();
	}
	
	private Timer timer = null;
	private TimerTask timerTask=null;
	/**
	 * Built with the service's own thread looper, so Timer callbacks are handed back to that
	 * thread before touching player state. With no current item it rechecks in 10 s; otherwise it
	 * posts a change statistic if playing and schedules the next slot end.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_TIMER:
				LogUtil.d(TAG, "alive program changed.");
				RadioPlayList.RadioItem radioItem = _getCurrentPlayItem();
				mPlayState.setCurrentItem(_isAlivePlay(), radioItem);
				if(radioItem == null) {
					startTimer(10000);
				} else {
					if(isPlaying()) {
						new StatisticsTask(RadioPlayService.this, 1).execute();
					}
					
					startTimer(mPlayList.getNextRadioItemTimeSpan(System.currentTimeMillis()));
				}
				//闹钟设为播完当前节目时，暂停播放
				if (currSecond == -1){
					_pause(PAUSE_BY_USER);
					currSecond = -2;
					onProgressListener.onProgress("-2");
				}
				break;
			}
		}
	};

	/**
	 * Millisecond units shared by the program timer, the alarm ticks and the insufficient-space
	 * throttle.
	 */
	private final long SECOND = 1000;
	private final long MINUTE = 60*SECOND;
	private final long HOUR = 60*MINUTE;
	private final long DAY = 24*HOUR;

	/**
	 * Cancels any pending check first; non-positive durations schedule nothing. A new Timer is
	 * made each time since a cancelled Timer cannot take new tasks.
	 */
	private void startTimer(long duration) {
		cancelTimer();
		if(duration > 0) {
			// The extra second lands the check just inside the next slot, so the time lookup
			// returns the new program; e.g. 90000 fires after 91000 ms.
			duration += SECOND;
			timer = new Timer();
			timerTask= new TimerTask() {
				@Override
				public void run() {
					// Dropping any queued message first keeps one program change from being
					// handled twice.
					handler.removeMessages(MSG_START_TIMER);
					handler.sendEmptyMessage(MSG_START_TIMER);
				}
			};
			timer.schedule(timerTask, duration);
		}
	}
	
	private void cancelTimer() {
		if(timer != null) {
			timer.cancel();
			timerTask.cancel();
		}
	}
	
	/**
	 * Permanent, transient and duck losses are all stored as a transient-focus pause, so a later
	 * gain resumes playback in each case.
	 */
	private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				LogUtil.v(TAG, "AudioFocus: received AUDIOFOCUS_GAIN");
				if (mPlayState.getCurrentState() == RadioPlayState.STATE_PAUSED && mPausedBy == PAUSED_BY_TRANSIENT_LOSS_OF_FOCUS) {
					_start(true);
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				LogUtil.v(TAG, "AudioFocus: received AUDIOFOCUS_LOSS");
				if(isPlayingorPreparePlaying()) {
					_pause(PAUSED_BY_TRANSIENT_LOSS_OF_FOCUS);
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				LogUtil.v(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
				if(isPlayingorPreparePlaying()) {
					_pause(PAUSED_BY_TRANSIENT_LOSS_OF_FOCUS);
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				LogUtil.v(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
				if(isPlayingorPreparePlaying()) {
					_pause(PAUSED_BY_TRANSIENT_LOSS_OF_FOCUS);
				}
				break;
			default:
				LogUtil.e(TAG, "Unknown audio focus change code");
			}
		}
	};
	
	/**
	 * mSeekWhenPrepared wins when nonzero; otherwise the position stored by _openMediaPlayer is
	 * used. After a network stop at 42000 ms, playCurrent passes 42000, and this seeks there
	 * before starting or staying paused by target state.
	 */
	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer mp) {
			LogUtil.d(TAG, "[OnPreparedListener]onPrepared");
			mPlayState.setCurrentState(RadioPlayState.STATE_PREPARED);
			mPlayState.setCanPause(true);
			mPlayState.setCanSeekBack(true);
			mPlayState.setCanSeekForward(true);
			int seekToPosition = mSeekWhenPrepared;
			if(mPlayState.getLatestPosition() > 0 && seekToPosition == 0) {
				seekToPosition = mPlayState.getLatestPosition();
			}
			if(seekToPosition != 0) {
				_seekTo(seekToPosition);
			}
			if(mPlayState.getTargetState() == RadioPlayState.STATE_PLAYING) {
				_start(true);
			} else if(mPlayState.getTargetState() == RadioPlayState.STATE_PAUSED) {
				mPlayState.setCurrentState(RadioPlayState.STATE_PAUSED);
			}
		}
	};

	/**
	 * Treats an end within one second of the duration as normal, e.g. 179400 of 180000 differs by
	 * 600. A normal end honours a pending end-of-item alarm or moves on; an early end moves on if
	 * a next item exists, else stops and closes the page-view session.
	 */
	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			int current = _getCurrentPosition();
			int total = _getDuration();
			LogUtil.d(TAG, "[OnCompletionListener]" + String.format("onCompletion:current=%d,total=%d", current, total));
			mPlayState.setCurrentState(RadioPlayState.STATE_PLAYBACK_COMPLETED);
			mPlayState.setTargetState(RadioPlayState.STATE_PLAYBACK_COMPLETED);

			if (Math.abs(current - total) < SECOND) {
				/**
				 * 闹钟---计时----本条目播完----停止
				 */

                if (currSecond == -1){
                    _pause(PAUSE_BY_USER);
                    currSecond = -2;
                    onProgressListener.onProgress("-2");
                }else {
					_play(mPlayList.getPlayPosition() + 1, 0);
				}
			} else {
				//异常处理--------
				if(_hasNext()) {
					_play(mPlayList.getPlayPosition() + 1, 0);
				} else {
					_stop();
					endPv();//播放完自动停止 ------统计
				}
			}
		}
	};
	
	/**
	 * Noisy output pauses with its own cause, which no handler here resumes. On connectivity
	 * changes a network-caused pause resumes once the level allows the network; when the level
	 * forbids the current network but some network exists, the position is saved and playback
	 * stopped, with a notice shown if the app is in front.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null) {
				String action = intent.getAction();
				if(TextUtils.equals(action, AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
					if(isPlayingorPreparePlaying()) {
						_pause(PAUSED_BY_BECOMING_NOISY);
					}
				} else if(TextUtils.equals(action, BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
				} else if(TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
					if(isOnLinePlay) {
						if(isNetOkForOnlinePlay(mNetType)) {
							if (mPlayState.getCurrentState() == RadioPlayState.STATE_PAUSED && mPausedBy == PAUSED_BY_NET) {
								_start(true);
							}
						} else if(isNetOkForOnlinePlay(NETTYPE_ALL) && isPlayingorPreparePlaying() && isOnLinePlay) {
							mLatestStopPosition = _getCurrentPosition();
							// mPausedBy is set before _stop and _stop leaves it, so playCurrent
							// later resumes from the saved position.
							mPausedBy = PAUSED_BY_NET;
							_stop();
							if(isAtFront(RadioPlayService.this, -1)) {
								Intent dialogIntent = new Intent(RadioPlayService.this, RadioTransparentActivity.class);
								dialogIntent.setAction(RadioTransparentActivity.ACTION_SHOW_RADIO_PAUSED_BY_NET);
								dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(dialogIntent);
							}
						}
					}
				}
			}
		}
	};
	
	/**
	 * Ringing and off-hook pause with the phone cause; returning to idle restarts only when that
	 * cause is still recorded.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					if(mPausedBy == PAUSED_BY_PHONE_STATE) {
						_start(true);
					}
					break;
				
				case TelephonyManager.CALL_STATE_RINGING:
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if(isPlayingorPreparePlaying()) {
						_pause(PAUSED_BY_PHONE_STATE);
					}
					break;
			}
		}
	};
	
	/**
	 * Success posts a download analytics event from a background task, with exceptions inside it
	 * dropped. The insufficient-space notice appears at most once per five minutes and only with
	 * the app in front; the time is stored only when it is shown.
	 */
	private BroadcastReceiver mDownloadBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if(TextUtils.equals(action, "android.intent.action.DOWNLOAD_START_OR_COMPLETE")) {
				final Bundle bundle = intent.getExtras();
				final long id = bundle.getLong("extra_download_id");
				final int state = bundle.getInt("extra_download_state_original");
				// 198: 存储空间不足；200: 下载成功
				if(state == 198) {
					long currTime = System.currentTimeMillis();
					
					if(Math.abs(currTime - latestTimeOfShowInsufficientSpaceDialog) > 5*MINUTE) {
						if(isAtFront(RadioPlayService.this, -1)) {
							Intent dialogIntent = new Intent(RadioPlayService.this, RadioTransparentActivity.class);
							dialogIntent.setAction(RadioTransparentActivity.ACTION_SHOW_INSUFFICIENT_SPACE_ERROR);
							dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(dialogIntent);
							latestTimeOfShowInsufficientSpaceDialog = System.currentTimeMillis();
							LogUtil.d(TAG, "show insufficient space dialog!");
						}
					}
				} else if(state == 200) {
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							try {
								String programExtra = RadioTransportHelper.getProgramItemExtra(mDownloadManager, id);
								if(!TextUtils.isEmpty(programExtra)) {
									String programId = RadioTransportHelper.getProgramId(programExtra);
									String albumId = RadioTransportHelper.getAlbumId(programExtra);
									
									RadioUmsParams umsParams = new RadioUmsParams();
									umsParams.put("programid", programId, 1);
									umsParams.put("albumid", albumId, 2);
									UmsAnalytics.postEventWithParams("radio_play_program_downloaded", umsParams);
								}
							} catch(Exception e) {
							}
							
							return null;
						}
						
					}.execute();
				}
			}
		}
	};
	
	/**
	 * Reads the single top task; true when its top activity belongs to this package and taskId is
	 * -1 or matches. Any exception, such as a missing permission, yields false.
	 */
	public static boolean isAtFront(Context context, int taskId) {
		boolean isAtFront = false;
		try {
			List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
			if(tasks != null && tasks.size() > 0) {
				ActivityManager.RunningTaskInfo task = tasks.get(0);
				String topPackage =  task.topActivity.getPackageName();
				isAtFront = LangUtils.equals(topPackage, context.getPackageName());
				if(isAtFront) {
					if(taskId == -1 || taskId == task.id) {
						return true;
					}
				}
				isAtFront = false;
			} 
		} catch(Exception e) {
			LogUtil.e(TAG, e.getMessage());
		}
		
		return isAtFront;
	}
	
	/**
	 * Zero at creation makes the first insufficient-space event pass the five-minute throttle.
	 */
	long latestTimeOfShowInsufficientSpaceDialog = 0;

    public void endPv() {
        if (pvLabel != null && !isEnd) {
            UmsAnalytics.pvEnd(pvLabel);
            isEnd=true;
        }
    }

    /**
     * Closes any open session first. createPvParamsPlay sets pvLabel before pvBegin reads it; with
     * no current item no session opens and isEnd keeps its value.
     */
    private void beginPv() {
        if(!isEnd){
            endPv();
        }

        RadioPlayList.RadioItem mRadioItem = _getCurrentPlayItem();
        if(mRadioItem!=null){
            RadioUmsParams params  = createPvParamsPlay(mRadioItem.albumId,
                    mRadioItem.programId, _getRadioId(), _isAlivePlay() ? 1 : 2);
            UmsAnalytics.pvBegin(pvLabel, params);
            isEnd=false;
        }
    }

    /**
     * Posts one play event for each start, taking the item at the list's play position and
     * location from LocationHelper; empty ids are sent when there is no item.
     */
    private void createPlayRadioPV(RadioPlayList mPlayList){

        RadioPlayList.RadioItem radioItem = mPlayList.getCurrentPlayItem();
        RadioUmsParams params = new RadioUmsParams();
        String programId = "";
        String albumId = "";
        if (radioItem != null) {
            programId = radioItem.programId;
            albumId = radioItem.albumId;
        }
        params.put("programid", programId, 1);
        params.put("albumid", albumId, 2);
        params.put("playtype", mPlayList.isAlivePlay() ? "1" : "2", 3);
        params.put("lat", LocationHelper.getInstance().getCurrentLatitude(), 4);
        params.put("lot", LocationHelper.getInstance().getCurrentLongitude(), 5);
        params.put("cityid", LocationHelper.getInstance().getCurrentCityId(), 6);
        params.put("dateid", _getRadioId(), 7);
        UmsAnalytics.postEventWithParams("user_audio_play", params);
    }

    private RadioUmsParams createPvParamsPlay(String albumid,
                                              String programid, String dateid,int playType) {
        RadioUmsParams params = new RadioUmsParams();
        params.put("programid", programid, 1);
        params.put("albumid", albumid, 2);
        params.put("playtype",playType+"", 3);
        params.put("lat", SpHelper.getLocalLa(), 4);
        params.put("lot", SpHelper.getLocalLo(), 5);
        params.put("cityid", ""+ DataCache.getMycityid(), 6);
        params.put("dateid", dateid, 7);
        pvLabel = "audio_play_status";
        return params;
    }

	/**
	 * 闹钟---计时----开始
	 */
	private void startAlarmTimer(long millis) {
		// millis is the countdown length in milliseconds. Values below -2, and -3 through any
		// other negative except -1 and -2, are ignored without changing the alarm.
		if (millis>=0||millis==-1||millis==-2) {
			currSecond = millis;
			time.setLength(0);
			if (alarmCountDownTimer != null) {
				alarmCountDownTimer.cancel();
				alarmCountDownTimer = null;
			}
			/**
			 * 播放完本条目----不启动倒计时
			 */
			if (currSecond == -1) {
				onProgressListener.onProgress("-1");
			} else if (currSecond == -2) {
				onProgressListener.onProgress("-2");
			} else {
                 alarmCountDownTimer = new CountDownTimer(millis, SECOND) {
					@Override
					public void onTick(long millisUntilFinished) {
						String time_text = getMinuteBySecond(millisUntilFinished);
						time.replace(0, time.length(), time_text);
						onProgressListener.onProgress(time_text);
					}
					@Override
					public void onFinish() {
						//定时结束，暂停播放，-2表示定时已结束
						time.setLength(0);
						// The guard skips the pause when currSecond has since been switched to -1
						// or -2.
						if (currSecond != -1&&currSecond!=-2) {
							onProgressListener.onProgress("-2");
							_pause(PAUSE_BY_USER);
							currSecond = -2;

						}
					}
				};
				alarmCountDownTimer.start();
			}
		}
	}
	
}
