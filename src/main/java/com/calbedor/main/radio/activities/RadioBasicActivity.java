/*
 * Abstract base for the radio screens. It wraps a subclass layout in a shell that has a bottom
 * player bar and an error prompt, and drives that bar from the playback binder fetched through
 * RadioServiceUtil. The binder reports state and item changes to mStateMonitor, which stores
 * mRadioPlayState, swaps the button icons and runs a 500 ms progress loop on mHandler. Taps go
 * back through playOrPause and the play helpers, which gate online play on the user's network
 * setting and offer a metered-network confirmation. The class also binds a separate service, swaps
 * page-view labels while list dialogs are open, and queues downloads watched by a cursor loader.
 */
package com.calbedor.main.radio.activities;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.main.radio.R;
import com.calbedor.main.radio.RadioPlayService;
import com.calbedor.main.radio.RadioPlayService.RadioPlayBind;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.beans.RadioPlayList.RadioItem;
import com.calbedor.main.radio.dataService.ProgramEntity;
import com.calbedor.main.radio.dataService.RadioTransportHelper;
import com.calbedor.main.radio.utils.DiskUtil;
import com.calbedor.main.radio.utils.IStateMonitor;
import com.calbedor.main.radio.utils.LogUtil;
import com.calbedor.main.radio.utils.NetworkHelpers;
import com.calbedor.main.radio.utils.RadioServiceUtil;
import com.calbedor.main.radio.utils.RadioUmsParams;
import com.calbedor.main.radio.utils.SupportCursorLoaderWarper;
import com.calbedor.main.radio.utils.TranStateCursorProcesser;
import com.calbedor.main.radio.views.RadioLiveListPopDoalog;
import com.calbedor.main.radio.views.RadioProgramListPopDialog;
import com.calbedor.main.radio.views.RotationCircleImageView;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.util.DialogUtils;
import com.calbedor.mainlib.core.BottomAnimationBaseActivity;
import com.miravex.autohome.common.downloads.AHDownloadManager;

import java.io.File;
import java.util.ArrayList;

public abstract class RadioBasicActivity extends BottomAnimationBaseActivity implements OnClickListener {

	/**
	 * Intent extra key. This class never reads it; it is only published for callers and
	 * subclasses.
	 */
	public static final String EXTRA_AUTO_START_FM = "auto_start_fm";

	/**
	 * Network-permission levels passed to isNetOkForOnlinePlay and stored on the binder. 0 always
	 * fails the check. 1 checks neither mobile nor roaming, 2 checks mobile, and 3 checks both.
	 */
	public static final int NETTYPE_NO_NETWORK = 0;
	public static final int NETTYPE_NO_MOBILE = 1;
	public static final int NETTYPE_NO_ROAMING = 2;
	public static final int NETTYPE_ALL = 3;
	private static final String TAG = "RadioBasicActivity";

	// 主UI
	private FrameLayout mContainer;
	private TextView mTextViewTitle;
	private TextView mTextViewInfo;
	private ProgressBar mProgress;

	// 播放控件
	private ImageView mButtonFirst;
	private ImageView mButtonSecond;

	/**
	 * Album cover in the bottom bar. onPlayStateChanged starts and pauses its rotation.
	 */
	private RotationCircleImageView mCircularImageView;
	/**
	 * Messenger to the service bound in bindServiceInvoked. It is set only once the connection
	 * arrives and cleared on disconnect, so it can be null when liveRadiomenu passes it to the
	 * dialog.
	 */
	private Messenger mService;

	private View mRadioBottomBar;

	// 错误提示
	private RelativeLayout mPromptLayout;
	private TextView mPromptTextView;
	/**
	 * Holds the playlist-state dialog created by startPlay, so subclasses can reach it.
	 */
	protected Dialog mPromptDialog = null;
	private ImageView mClosePromptImageView;
	private RadioProgramListPopDialog mMenuDialog = null;
	/**
	 * Linear rotation loaded in onCreate. Nothing in this class starts it; the cover's own
	 * rotation methods are used instead.
	 */
	private Animation operatingAnim = null;

	/**
	 * Set in onStop and cleared in onResume. While true, queueNextRefresh stops rescheduling, so
	 * the progress loop dies out in the background.
	 */
	private boolean paused;
	/**
	 * REFRESH drives the progress loop. MSG_SHOWTOAST is offset by 1000 so the two message codes
	 * cannot collide.
	 */
	private static final int REFRESH = 1;
	/**
	 * A value of 0 or more replaces the service position in refreshNow. At -1 the live position is
	 * used, and nothing in this class changes it.
	 */
	private long mPosOverride = -1;
	private static final int MSG_SHOWTOAST = REFRESH + 1000;

	/**
	 * 当前播放状态
	 */
	private int mRadioPlayState = 0;

	/**
	 * Created on the activity's thread, so both message kinds touch views on the UI thread.
	 * onDestroy clears every pending message.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case REFRESH:
					// A REFRESH message updates the bar and re-queues itself. The loop ends once
					// queueNextRefresh declines because the activity is paused or not playing.
					long next = refreshNow();
					queueNextRefresh(next);
					break;
				case MSG_SHOWTOAST:
					String obj = (String) msg.obj;
					AHCustomToast.makeTextShow(getApplicationContext(), Toast.LENGTH_SHORT, obj);
					break;
			}
		}

	};

	/**
	 * Checks whether online play is allowed under a permission level. Levels of 0 or less fail
	 * without looking at the network. Otherwise the level sets the two flags: level 2 gives
	 * checkMobile=true and checkRoaming=false, and level 3 sets both. On failure, the network is
	 * probed again with looser flags only to pick which reason to log; the result is not changed.
	 */
	public static boolean isNetOkForOnlinePlay(Context context, int nettypeVal) {
		boolean can = false;
		if (nettypeVal <= 0) {
			LogUtil.d(TAG, "The network by user config can't be used.");
		} else {
			boolean checkMobile = nettypeVal > 1;
			boolean checkRoaming = nettypeVal > 2;

			NetworkInfo info = NetworkHelpers.getNetworkInfo(context);
			can = NetworkHelpers.isNetworkAvailable(info, checkMobile, checkRoaming);

			if (!can) {
				if (!NetworkHelpers.isNetworkAvailable(info, true, true)) {
					LogUtil.d(TAG, "The network is disconnect.");
				} else if (!NetworkHelpers.isNetworkAvailable(info, true, false)) {
					LogUtil.d(TAG, "The network can't used on roaming.");
				} else {
					LogUtil.d(TAG, "The network can't used on mobile.");
				}
			}

		}
		return can;
	}

	/**
	 * Queues a short toast one second later through mHandler instead of showing it now. The
	 * message is removed if the activity is destroyed first.
	 */
	public void showMessage(Context context, String str){
		Message msg = Message.obtain(mHandler, MSG_SHOWTOAST);
		msg.obj = str;
		mHandler.sendMessageDelayed(msg, 1000L);
	}

	/**
	 * Fetches the playback binder kept by RadioServiceUtil under the key "radioService". Any other
	 * object type is logged and turned into null, so callers must null-check the result.
	 */
	protected RadioPlayBind getRadioService() {
		Object obj = RadioServiceUtil.getInstance().getRadioService("radioService");
		if (!(obj instanceof RadioPlayBind)) {
			LogUtil.e("Can't get radio service binder.");
			obj = null;
		}
		return (RadioPlayBind) obj;
	}

	/**
	 * 状态改变回调.
	 */
	private IStateMonitor mStateMonitor = new IStateMonitor() {
		@Override
		public void onStateChanged(int state, Bundle extraData) {
			RadioPlayBind radioService = getRadioService();
			if (null != radioService) {
				// With no playlist, this callback treats play as live (true), while onResume
				// treats it as not live.
				boolean isAlivePlay = radioService.getRadioPlayList() == null ? true : radioService.getRadioPlayList()
						.isAlivePlay();

				boolean needNotify = false;
				// The state is stored before the switch so that refreshNow and queueNextRefresh in
				// case 3 already see the new state.
				mRadioPlayState = state;

				switch (state) {
					case 1:
					case 2:
						// 过渡状态: 看目标状态是否为播放(3)
						if (extraData != null && extraData.containsKey("targetState")) {
							needNotify = extraData.getInt("targetState") == 3;
						} else {
							needNotify = false;
						}
						break;
					case 3:
						needNotify = true;
						// Entering state 3 restarts the progress loop at once rather than waiting
						// for a pending REFRESH.
						long next = refreshNow();
						queueNextRefresh(next);
						break;
					case -1:
					case 0:
					case 4:
					case 5:
					default:
						needNotify = false;
						break;

				}

				onPlayStateChanged(isAlivePlay, needNotify);
			}
		}

		@Override
		public void onPlayItemChanged(boolean isAlivePlay, RadioItem currentItem) {

			RadioBasicActivity.this.onPlayItemChanged(isAlivePlay, currentItem);
		}
	};

	/**
	 * Connection for the service started in bindServiceInvoked. It only wraps the binder in a
	 * Messenger for the live-list dialog.
	 */
	private ServiceConnection mConn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service != null) {
				mService = new Messenger(service);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The shell layout is inflated first. The subclass view from getContentView goes into its
		// container only when the resource id is positive, so returning 0 shows just the shell.
		View root = View.inflate(this, R.layout.radio_basic_layout, null);
		mContainer = (FrameLayout) root.findViewById(R.id.layout_container);
		if (getContentView() > 0) {
			View contentView = LayoutInflater.from(this).inflate(getContentView(), null);
			mContainer.addView(contentView);
		}
		setContentView(root);
		// Binding starts before the views are looked up. mService is filled in later,
		// asynchronously, through mConn.
		bindServiceInvoked();
		mPromptLayout = (RelativeLayout) root.findViewById(R.id.prompt_layout);
		mPromptTextView = (TextView) root.findViewById(R.id.prompt_textView);
		mClosePromptImageView = (ImageView) root.findViewById(R.id.close_Prompt_ImageView);
		mClosePromptImageView.setOnClickListener(this);

		mRadioBottomBar = root.findViewById(R.id.radio_bottom_bar);
		mTextViewTitle = (TextView) mRadioBottomBar.findViewById(R.id.radio_title);
		mTextViewInfo = (TextView) mRadioBottomBar.findViewById(R.id.radio_info);
		mButtonFirst = (ImageView) mRadioBottomBar.findViewById(R.id.imagebutton_fist);
		mButtonSecond = (ImageView) mRadioBottomBar.findViewById(R.id.imagebutton_second);
		mCircularImageView = (RotationCircleImageView) mRadioBottomBar.findViewById(R.id.album_cover);
		mProgress = (ProgressBar) mRadioBottomBar.findViewById(R.id.radio_progress);
		// The bar uses a 0..1000 scale, which refreshNow fills in per mille of duration.
		mProgress.setMax(1000);
		mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar));

		mButtonFirst.setOnClickListener(this);
		mButtonSecond.setOnClickListener(this);
		mRadioBottomBar.setOnClickListener(this);

		/** 播放图标的旋转动画 */
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.radio_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		// Runs last and calls the subclass's getPvLabel().
		setPvParams();
	}

	/**
	 * 绑定定时提醒的service
	 */
	private void bindServiceInvoked() {
		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		intent.setAction("calbedor.com.cn.server.remindservice");
		startService(intent); // 启动后台服务
		bindService(intent, mConn, Context.BIND_AUTO_CREATE);
		LogUtil.e("电台预约Service启动!");
	}

	@Override
	public void onResume() {
		super.onResume();
		RadioPlayBind radioService = getRadioService();
		if (radioService != null) {
			boolean isAlivePlay = radioService.getRadioPlayList() == null ? false : radioService.getRadioPlayList()
					.isAlivePlay();
			radioService.registerStateChangeListener(mStateMonitor);
			onPlayItemChanged(isAlivePlay, radioService.getCurrentPlayItem());
		} else {
			LogUtil.e("Can't get radio service binder.");
		}
		paused = false;
		long next = refreshNow();
		queueNextRefresh(next);
	}

	@Override
	protected void onStop() {
		super.onStop();
		paused = true;
	}

	/**
	 * 设置错误提示文本
	 *
	 * @param Text
	 *            错误文本
	 */
	public void setPromptTxt(String Text, boolean state) {
		if (mPromptLayout != null) {
			if (state) {
				mPromptLayout.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(Text)) {
					mPromptLayout.setVisibility(View.GONE);
				} else {
					mPromptTextView.setText(Text);
				}
			} else {
				mPromptLayout.setVisibility(View.GONE);
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RadioPlayBind radioService = getRadioService();
		if (radioService != null) {
			radioService.unRegisterStateChangeListener(mStateMonitor);
		}
		unbindService(mConn);
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Only valid after onCreate, because the bar view is looked up there.
	 */
	protected void setRadioBottomBarVisibility(int visibility) {
		mRadioBottomBar.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Closing the prompt saves that it is turned off and clears the shared prompt text in
			// RadioActivity, so it does not come back on another screen.
			case R.id.close_Prompt_ImageView:
				SpHelper.setRadioErrorPrompt(false);

				RadioActivity.promptText = "";
				mPromptLayout.setVisibility(View.GONE);
				break;
			case R.id.radio_bottom_bar:
				RadioPlayBind radioService = getRadioService();
				// The bar opens the full player only when the binder exists and its playlist is
				// not empty.
				if (radioService != null && !radioService.isPlayListEmpty()) {
					Intent intent = new Intent(this, RadioPlayerActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.imagebutton_fist:
				playOrPause();
				break;
			case R.id.imagebutton_second:
				RadioPlayBind radioService1 = getRadioService();
				// The second button has two roles. For live play it opens the live program list.
				// Otherwise it skips to the next item, but only if something is loaded.
				if (radioService1 != null && radioService1.getRadioPlayList() != null && radioService1.getRadioPlayList().isAlivePlay()) {
					liveRadiomenu();
				} else {
					if (radioService1 != null && radioService1.getCurrentPlayItem() != null) {
						playNextOrPre(radioService1.isOnLineRadio(), radioService1, true);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the live program list dialog with the bound Messenger. Radio types 1 and 2 switch
	 * page-view tracking to the menu page for as long as the dialog is open, and the dismiss
	 * listener restores the screen's own label through setPvParams. The current item, if found in
	 * the playlist, is highlighted.
	 */
	protected void liveRadiomenu() {
		RadioPlayBind radioService = getRadioService();
		if (radioService != null && radioService.getRadioPlayList() != null) {
			UMengHelper.addUMengCount("v470_radio_radio_playPage", "电台-播放页-进节目单");
			final RadioLiveListPopDoalog mLiveDialog = new RadioLiveListPopDoalog(this, mService);
			mLiveDialog.show();
			final int radioType = radioService.getRadioPlayList().getRadioType();
			String albumId = radioService.getRadioPlayList().getAlbumId();
			mLiveDialog.initData(radioService);
			// endPv closes the screen's page view before the menu params and label are set.
			// endLastedBeginNext then starts the menu page view.
			if (1 == radioType || 2 == radioType) {
				endPv();
				createMenuPvParams(radioType, albumId);
				endLastedBeginNext(mPvParams);
			}
			int index = calculateSelectedIndex(radioService.getCurrentPlayItem(), radioService.getRadioPlayList().getPlaylist());
			if (index != -1) {
				mLiveDialog.notifyDataSetChanged(index);
			}
			mLiveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (1 == radioType || 2 == radioType) {
						endPv();
						setPvParams();
						endLastedBeginNext(mPvParams);
					}
				}
			});
		}
	}

	/**
	 * 电台节目单
	 */
	protected void radiomenu() {
		RadioPlayBind radioService = getRadioService();
		if (radioService != null && radioService.getRadioPlayList() != null) {

			UMengHelper.addUMengCount("v470_radio_radio_playPage", "电台-播放页-进节目单");
			mMenuDialog = new RadioProgramListPopDialog(this);

			mMenuDialog.show();
			final int radioType = radioService.getRadioPlayList().getRadioType();
			String albumId = radioService.getRadioPlayList().getAlbumId();
			mMenuDialog.initData(radioService);
			if (1 == radioType || 2 == radioType) {
				endPv();
				createMenuPvParams(radioType, albumId);
				endLastedBeginNext(mPvParams);
			}
			int index = calculateSelectedIndex(radioService.getCurrentPlayItem(), radioService.getRadioPlayList().getPlaylist());
			if (index != -1) {
				mMenuDialog.notifyDataSetChanged(index);
			}
			mMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (1 == radioType || 2 == radioType) {
						endPv();
						setPvParams();
						endLastedBeginNext(mPvParams);
					}
				}
			});
		}
	}

	/**
	 * For type 1, tracks the menu page with the user id. For type 2, it uses the album id with a
	 * different label. Any other type leaves mPvParams and the label unchanged.
	 */
	private void createMenuPvParams(final int radioType, String albumId) {
		if (1 == radioType) {
			RadioUmsParams params = new RadioUmsParams();
			params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
			mPvParams = params;
			setPvLabel("radio_menu_page");
		} else if (2 == radioType) {
			RadioUmsParams params = new RadioUmsParams();
			params.put("albumid", albumId, 1);
			mPvParams = params;
			setPvLabel("radio_online_menu_page");
		}
	}

	/**
	 * Compares by identity (==), not equals. The current item must be the very instance held in
	 * the playlist, or -1 is returned and nothing is highlighted.
	 */
	private int calculateSelectedIndex(final RadioItem currentPlayItem, final ArrayList<RadioItem> playlist) {
		for (int i = 0; i < playlist.size(); i++) {
			if (playlist.get(i) == currentPlayItem) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Reapplies the progress drawable so that a skin change takes effect on the bar.
	 */
	public void onSkinChangedActivity() {
		mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar));
	}

	/**
	 * Chooses the action from the last reported state. States -1, 0 and 5 start the current item,
	 * but only if a playlist exists. States 1 to 3 pause. State 4 resumes, with the network check.
	 * An analytics count is logged under the live or on-demand page depending on isAlivePlay.
	 */
	public void playOrPause() {
		RadioPlayBind radioService = getRadioService();
		if (radioService != null) {
			RadioPlayList radioPlayList = radioService.getRadioPlayList();
			boolean isOnLineRadio = radioService.isOnLineRadio();
			switch (mRadioPlayState) {
				case -1:
				case 0:
				case 5:
					if (radioPlayList != null) {
						playCurrent(radioService, isOnLineRadio);
						if (isAlivePlay()) {
							UMengHelper.addUMengCount("v470_radio_radio_playPage", "电台-播放页-播放");
						} else {
							UMengHelper.addUMengCount("v495_radio_radio_onDemandPlayPage", "电台-点播播放页-播放");
						}
					}

					break;
				case 1:
				case 2:
				case 3:
					radioService.pause();
					if (isAlivePlay()) {
						UMengHelper.addUMengCount("v470_radio_radio_playPage", "电台-播放页-暂停");
					} else {
						UMengHelper.addUMengCount("v495_radio_radio_onDemandPlayPage", "电台-点播播放页-暂停");
					}
					break;
				case 4:
					resumePlay(isOnLineRadio, radioService);
					if (isAlivePlay()) {
						UMengHelper.addUMengCount("v470_radio_radio_playPage", "电台-播放页-播放");
					} else {
						UMengHelper.addUMengCount("v495_radio_radio_onDemandPlayPage", "电台-点播播放页-播放");
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * False when the binder or its playlist is missing. Otherwise it uses the playlist's own live
	 * flag.
	 */
	protected boolean isAlivePlay() {
		boolean can = false;
		RadioPlayBind radioService = getRadioService();
		if (radioService != null && radioService.getRadioPlayList() != null) {
			can = radioService.getRadioPlayList().isAlivePlay();
		}
		return can;
	}

	/**
	 * 播放当前,如果是网络播放,检查网络.
	 *
	 * @param isOnLinePlay
	 * @param radioService
	 */
	public void playCurrent(final RadioPlayBind radioService, boolean isOnLinePlay) {
		boolean isNetOk = RadioBasicActivity.isNetOkForOnlinePlay(this, radioService.getNetType());
		if (!isNetOk && isOnLinePlay) {
			boolean can3GPlay = RadioBasicActivity.isNetOkForOnlinePlay(this, NETTYPE_ALL);
			if (can3GPlay) {
				AHCustomDialog builder = new AHCustomDialog(this);
				builder.setTitle("温馨提示");
				builder.setMessage("你正在使用2G/3G/4G网络，继续收听会产生流量费用");
				builder.setOkBtnOnClickListener("继续播放", new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Confirming saves level 2 on the binder, so later checks allow mobile
						// data. Then it plays.
						radioService.setNetType(NETTYPE_NO_ROAMING);
						radioService.playCurrent();
					}
				});
				builder.setCancelBtnOnClickListener("取消", null);
				builder.show();
			} else {
				AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, getResources().getString(R.string.network_disabled));
			}
		} else {
			radioService.playCurrent();
		}
	}

	/**
	 * 判断网络是否ok,不ok就显示一个提示框.
	 *
	 * @param isOnLinePlay
	 *            是不是在线播放
	 * @param radioService
	 *            电台service
	 */
	public void startPlay(boolean isOnLinePlay, final RadioPlayBind radioService, final RadioPlayList playList, final int startPosition, boolean isAutoShowDialog) {
		if (playList != null) {
			int state = playList.getState();
			boolean showErrorDialog = SpHelper.getRadioErrorDialog();
			if (1 == state) {
				if (!showErrorDialog && isAutoShowDialog) {
					return;
				}
				mPromptDialog = DialogUtils.showDialog(this, playList.getStatemessage(), getResources().getString(R.string.i_know),
						new DialogUtils.PromptListener() {

							public void onClick(DialogUtils.CLICK_LISTENER which) {

								// Acknowledging saves a flag that lets automatic calls skip this
								// dialog later.
								SpHelper.setRadioErrorDialog(false);
							}
						});
				mPromptDialog.show();
				return;
			}
		}

		// Any exception from the binder is caught and logged, so a failed start leaves the screen
		// running.
		try {
			if (isOnLinePlay) {
				boolean isNetOk = RadioBasicActivity.isNetOkForOnlinePlay(this, radioService.getNetType());
				if (isNetOk) {
					radioService.start(playList, startPosition);
				} else {
					boolean can3GPlay = RadioBasicActivity.isNetOkForOnlinePlay(this, NETTYPE_ALL);
					if (can3GPlay) {
						AHCustomDialog builder = new AHCustomDialog(this);
						builder.setTitle("温馨提示");
						builder.setMessage("你正在使用2G/3G/4G网络，继续收听会产生流量费用");
						builder.setOkBtnOnClickListener("继续播放", new OnClickListener() {

							@Override
							public void onClick(View v) {

								radioService.setNetType(NETTYPE_NO_ROAMING);
								radioService.start(playList, startPosition);
							}
						});
						builder.setCancelBtnOnClickListener("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {

								radioService.setRadio(playList, startPosition);
							}
						});
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {

								radioService.setRadio(playList, startPosition);
							}
						});
						builder.show();
					} else {
						AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, getResources().getString(R.string.network_disabled));
					}
				}
			} else {
				radioService.start(playList, startPosition);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "start play faild.", e);
		}

	}

	/**
	 * 检查网络设置,如果ok的话,就播放一个文件.
	 *
	 * @param isOnLinePlay
	 *            是不是在线播放
	 * @param radioService
	 *            电台service
	 */
	public void playNextOrPre(boolean isOnLinePlay, final RadioPlayBind radioService, final boolean playNext) {
		if (!radioService.hasNext() && playNext) {
			AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, "这已经是最后一个节目");
		} else if (!radioService.hasPre() && !playNext) {
			AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, "这已经是第一个节目");
		} else {
			if (isOnLinePlay) {
				boolean isNetOk = RadioBasicActivity.isNetOkForOnlinePlay(this, radioService.getNetType());
				if (isNetOk) {
					if (playNext) {
						radioService.playNext();

					} else {
						radioService.playPre();
					}
					// umeng
					UMengHelper.addUMengCount("v495_radio_radio_onDemandPlayPage", playNext ? "电台-点播播放页-下个节目" : "电台-点播播放页-上个节目");
				} else {
					boolean can3GPlay = RadioBasicActivity.isNetOkForOnlinePlay(this, NETTYPE_ALL);
					if (can3GPlay) {
						AHCustomDialog builder = new AHCustomDialog(this);
						builder.setTitle("温馨提示");
						builder.setMessage("你正在使用2G/3G/4G网络，继续收听会产生流量费用");
						builder.setOkBtnOnClickListener("继续播放", new OnClickListener() {

							@Override
							public void onClick(View v) {

								radioService.setNetType(NETTYPE_NO_ROAMING);
								if (playNext) {
									radioService.playNext();

								} else {
									radioService.playPre();
								}
								// umeng
								UMengHelper.addUMengCount("v495_radio_radio_onDemandPlayPage", playNext ? "电台-点播播放页-下个节目" : "电台-点播播放页-上个节目");
							}
						});
						builder.setCancelBtnOnClickListener("取消", null);
						builder.show();
					} else {
						if (playNext) {
							radioService.playNext();

						} else {
							radioService.playPre();
						}
						AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, getResources().getString(R.string.network_disabled));
					}
				}

			} else {
				if (playNext) {
					radioService.playNext();

				} else {
					radioService.playPre();
				}
			}
		}
	}

	/**
	 * Plays the current item, with the data-cost confirmation when the saved level fails. Without
	 * any network it only shows a toast.
	 */
	public void playCurrent(boolean isOnLinePlay, final RadioPlayBind radioService) {
		if (isOnLinePlay) {
			boolean isNetOk = RadioBasicActivity.isNetOkForOnlinePlay(this, radioService.getNetType());
			if (isNetOk) {
				radioService.playCurrent();
			} else {
				boolean can3GPlay = RadioBasicActivity.isNetOkForOnlinePlay(this, NETTYPE_ALL);
				if (can3GPlay) {
					AHCustomDialog builder = new AHCustomDialog(this);
					builder.setTitle("温馨提示");
					builder.setMessage("你正在使用2G/3G/4G网络，继续收听会产生流量费用");
					builder.setOkBtnOnClickListener("继续播放", new OnClickListener() {

						@Override
						public void onClick(View v) {

							radioService.setNetType(NETTYPE_NO_ROAMING);
							radioService.playCurrent();
						}
					});
					builder.setCancelBtnOnClickListener("取消", null);
					builder.show();
				} else {
					AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, getResources().getString(R.string.network_disabled));
				}
			}
		} else {
			radioService.playCurrent();
		}

	}

	/**
	 * Plays the item at position. Like playNextOrPre, it still plays when no network is found and
	 * then shows the toast.
	 */
	public void playAt(boolean isOnLinePlay, final RadioPlayBind radioService, final int position) {
		if (isOnLinePlay) {
			boolean isNetOk = RadioBasicActivity.isNetOkForOnlinePlay(this, radioService.getNetType());
			if (isNetOk) {
				radioService.play(position);
			} else {
				boolean can3GPlay = RadioBasicActivity.isNetOkForOnlinePlay(this, NETTYPE_ALL);
				if (can3GPlay) {
					AHCustomDialog builder = new AHCustomDialog(this);
					builder.setTitle("温馨提示");
					builder.setMessage("你正在使用2G/3G/4G网络，继续收听会产生流量费用");
					builder.setOkBtnOnClickListener("继续播放", new OnClickListener() {

						@Override
						public void onClick(View v) {

							radioService.setNetType(NETTYPE_NO_ROAMING);
							radioService.play(position);
						}
					});
					builder.setCancelBtnOnClickListener("取消", null);
					builder.show();
				} else {
					radioService.play(position);
					AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, getResources().getString(R.string.network_disabled));
				}
			}
		} else {
			radioService.play(position);
		}

	}

	/**
	 * Resumes paused playback behind the same gate. Without any network it only shows a toast and
	 * does not resume.
	 */
	public void resumePlay(boolean isOnLinePlay, final RadioPlayBind radioService) {
		if (isOnLinePlay) {
			boolean isNetOk = RadioBasicActivity.isNetOkForOnlinePlay(this, radioService.getNetType());
			if (isNetOk) {
				radioService.resume();
			} else {
				boolean can3GPlay = RadioBasicActivity.isNetOkForOnlinePlay(this, NETTYPE_ALL);
				if (can3GPlay) {
					AHCustomDialog builder = new AHCustomDialog(this);
					builder.setTitle("温馨提示");
					builder.setMessage("你正在使用2G/3G/4G网络，继续收听会产生流量费用");
					builder.setOkBtnOnClickListener("继续播放", new OnClickListener() {

						@Override
						public void onClick(View v) {

							radioService.setNetType(NETTYPE_NO_ROAMING);
							radioService.resume();
						}
					});
					builder.setCancelBtnOnClickListener("取消", null);
					builder.show();
				} else {
					AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, getResources().getString(R.string.network_disabled));
				}
			}
		} else {
			radioService.resume();
		}

	}

	/**
	 * States 1, 2 and 3 count as playing; everything else, including unknown values, does not.
	 * This decides whether the progress loop keeps running.
	 */
	private boolean isPlaying() {
		boolean isplaying = false;
		switch (mRadioPlayState) {
			case -1:
			case 0:
			case 4:
			case 5:
				isplaying = false;
				break;
			case 1:
			case 2:
			case 3:
				isplaying = true;
				break;
			default:
				break;

		}

		return isplaying;
	}

	/**
	 * Only one REFRESH is ever pending. Older ones are removed before the new one is queued, so
	 * calls from onResume, the state monitor and the loop itself do not stack up.
	 */
	private void queueNextRefresh(long delay) {
		if (!paused) {
			if (isPlaying()) {
				Message msg = mHandler.obtainMessage(REFRESH);
				mHandler.removeMessages(REFRESH);
				mHandler.sendMessageDelayed(msg, delay);
			}
		}
	}

	/**
	 * Sets the bar to position divided by duration, in per mille. For example, pos 30000 and
	 * duration 120000 give 1000*30000/120000 = 250. A negative position or a duration of 0 resets
	 * the bar to 0. Exceptions from the binder are ignored. Always returns a fixed 500 ms delay
	 * for the next tick.
	 */
	protected long refreshNow() {
		long remaintime = 500;
		if (getRadioService() != null) {
			try {
				long pos = mPosOverride < 0 ? getRadioService().getCurrentPosition() : mPosOverride;
				long mDuration = getRadioService().getDuration();
				if (pos >= 0 && mDuration > 0) {
					// The multiplication is done in long before dividing, so the per-mille value
					// stays exact and does not truncate to 0 for short positions.
					int progressVal = (int) (1000 * pos / mDuration);
					mProgress.setProgress(progressVal);
				} else {
					mProgress.setProgress(0);
				}

			} catch (Exception ex) {
			}
		}

		return remaintime;
	}

	/**
	 * A null item resets the bar to defaults and disables its click, which fits onClick's
	 * empty-playlist guard. The progress bar shows only for on-demand items, and is hidden when
	 * live or empty.
	 */
	protected void onPlayItemChanged(boolean isAlivePlay, RadioItem currentItem) {

		if (null != currentItem) {
			mRadioBottomBar.setEnabled(true);
			String title = currentItem.programTitle;
			String programCover = currentItem.programCover;
			String liveTime = currentItem.liveTime;
			String albumName = currentItem.albumName;
			updateBottomPlayBar(isAlivePlay, title, programCover, liveTime, albumName);
		} else {
			mCircularImageView.setImageResource(R.drawable.radio_img_fm_loadingsmall);
			mTextViewTitle.setText(R.string.title_autohome_radio);
			mTextViewInfo.setText(R.string.default_radio_player_subtitle);
			mRadioBottomBar.setEnabled(false);
		}
		mProgress.setVisibility(isAlivePlay || currentItem == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * The second button shows a list icon for live play and a forward icon for on-demand play,
	 * matching what onClick does with it. The first button and the cover rotation follow
	 * isPlaying. isPlaying is a boxed Boolean, unboxed here.
	 */
	protected void onPlayStateChanged(boolean isAlivePlay, Boolean isPlaying) {

		if (isAlivePlay) {

			mButtonSecond.setImageResource(R.drawable.radio_btn_fm_list3);

		} else {
			mButtonSecond.setImageResource(R.drawable.radio_btn_fm_forward2);
		}
		if (isPlaying) {
			mButtonFirst.setImageResource(R.drawable.radio_btn_fm_stop2);
			mCircularImageView.startRotation();
		} else {
			mButtonFirst.setImageResource(R.drawable.radio_btn_fm_play2);
			mCircularImageView.pauseRotation();
		}
	}

	/**
	 * For live play, the title stays the station name and the info line shows the album. For
	 * on-demand play, the title joins liveTime and the program title with a space; for example,
	 * liveTime "08:00" and title "News" give "08:00 News", and a null title leaves just "08:00 ".
	 */
	public void updateBottomPlayBar(boolean isAlivePlay, String programTitle, String programCover, String liveTime, String albumName) {
		mCircularImageView.setImageUrl(programCover);
		if (isAlivePlay) {

			LogUtil.e("切换直播节目了");
			mTextViewTitle.setText(R.string.title_autohome_radio);
			mTextViewInfo.setText(albumName);
		} else {
			LogUtil.e("切换点播节目了");
			mTextViewTitle.setText(String.format("%s %s", liveTime, programTitle == null ? "" : programTitle));
			mTextViewInfo.setText(albumName);
		}
	}

	/**
	 * Listener id passed to the cursor loader registration in createLoader.
	 */
	private static final int LOADER_DOWNLOAD_TASK = 0;

	private SupportCursorLoaderWarper mCursorLoader;

	private AHDownloadManager mAHDownloadManager;

	private AHDownloadManager getDownloadManager() {
		if (mAHDownloadManager == null) {
			mAHDownloadManager = new AHDownloadManager(this);
		}
		mAHDownloadManager = new AHDownloadManager(this);
		return mAHDownloadManager;
	}

	/**
	 * Needs a non-null getDownloadQuery, or it does nothing. Any running loader is stopped first,
	 * and a new loader of the wrapper class is requested from the download manager. If the result
	 * has another type, it is ignored.
	 */
	protected final void createLoader() {
		if (getDownloadQuery() != null) {
			if (mCursorLoader != null) {
				mCursorLoader.stopLoading();
			}

			Object loader = getDownloadManager().createLoader(getBaseContext(), getDownloadQuery(),
					SupportCursorLoaderWarper.class.getName());
			if (loader != null) {
				if (loader instanceof SupportCursorLoaderWarper) {
					mCursorLoader = (SupportCursorLoaderWarper) loader;
					// Cursor processing runs in the background, and the throttle limits
					// load-complete callbacks to once per 1000 ms.
					mCursorLoader.setBackgroudProcesser(new TranStateCursorProcesser());
					mCursorLoader.setUpdateThrottle(1000);// 最多每秒刷新一次
					mCursorLoader.registerListener(LOADER_DOWNLOAD_TASK, mCursorLoaderListener);
					mCursorLoader.startLoading();
				}
			}
		}
	}

	/**
	 * Undoes createLoader: it unregisters the listener before stopping and drops the reference, so
	 * createLoader can be called again.
	 */
	protected final void destroyLoader() {
		if (mCursorLoader != null) {
			mCursorLoader.unregisterListener(mCursorLoaderListener);
			mCursorLoader.stopLoading();
			mCursorLoader = null;
		}
	}

	/**
	 * Query over radio download tasks that feeds createLoader. Subclasses can override it, and
	 * returning null turns the loader off.
	 */
	protected AHDownloadManager.Query getDownloadQuery() {
		AHDownloadManager.Query toQuery = RadioTransportHelper.getRadioTransQuery(31);
		return toQuery;
	}

	private Loader.OnLoadCompleteListener<Cursor> mCursorLoaderListener = new Loader.OnLoadCompleteListener<Cursor>() {
		@Override
		public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
			onLoadDownloadComplete(cursor);
		}
	};

	public abstract int getContentView();

	/**
	 * Hook for subclasses. It receives each throttled cursor of download tasks; the default does
	 * nothing.
	 */
	protected void onLoadDownloadComplete(Cursor cursor) {

	}

	/**
	 * @return pv标签的label
	 */
	protected abstract String getPvLabel();

	/**
	 * Installs the subclass label with a user-id param. A null label leaves the current page-view
	 * params and label as they are. onCreate and the dialog dismiss listeners call it to restore
	 * the screen's tracking.
	 */
	protected void setPvParams() {
		String label = getPvLabel();
		if (label != null) {
			RadioUmsParams params = new RadioUmsParams();
			params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
			mPvParams = params;
			setPvLabel(getPvLabel());
		}
	}

	/**
	 * The threshold is 100*1024*1024 = 104857600 bytes. Below it, a dialog is shown and the method
	 * returns false. At or above it, it returns true with no UI.
	 */
	public boolean checkSdcardSpace() {
		boolean can = false;
		long size = DiskUtil.getSDFreeSize();
		if (size < 100 * 1024 * 1024) {
			AHCustomDialog builder = new AHCustomDialog(this);
			builder.setTitle("提示");
			builder.setMessage("磁盘空间不足,请整理空间!");
			builder.setOkBtnOnClickListener("知道了", null);
			builder.show();
		} else {
			can = true;
		}
		return can;
	}

	/**
	 * Returns false with an unmounted toast when there is no radio folder. Otherwise it posts an
	 * analytics event and queues the task on the path the network allows, then shows the "download
	 * started" toast at once, even while the data-cost dialog is still open. The space-check flag
	 * passed to the helper is the inverse of checkSdcardSpace, which may also raise its own
	 * dialog.
	 */
	public boolean startDownload(final ProgramEntity programEntity, final String albumName) {
		boolean can = false;
		final File radioFolder = DiskUtil.SaveDir.getSDCARDRadios();
		if (radioFolder != null) {
			RadioUmsParams params = new RadioUmsParams();
			params.put("programid", programEntity.program_id, 1);
			params.put("albumid", programEntity.album_id, 2);
			UmsAnalytics.postEventWithParams("radio_play_program_downloading", params);

			if (isNetOkForOnlinePlay(RadioBasicActivity.this, NETTYPE_ALL)) {
				// Queues at once when the non-mobile check passes or the global wifi-only flag is
				// off. The last argument is then 1 when the non-mobile check passes and 3
				// otherwise.
				if (isNetOkForOnlinePlay(RadioBasicActivity.this, NETTYPE_NO_MOBILE) || !RadioPlayService.DOWNLOAD_ON_WIFI_ONLY) {
					RadioTransportHelper.insertDownloadTask(getDownloadManager(), albumName, programEntity, radioFolder,
							!checkSdcardSpace(), isNetOkForOnlinePlay(RadioBasicActivity.this, NETTYPE_NO_MOBILE) ? 1 : 3);
				} else if (isNetOkForOnlinePlay(RadioBasicActivity.this, NETTYPE_ALL)) {// 非wifi环境是否可显示提示
					AHCustomDialog builder = new AHCustomDialog(RadioBasicActivity.this);
					builder.setTitle("温馨提示");
					builder.setMessage("你正在使用2G/3G/4G网络，继续下载会产生流量费用");
					builder.setOkBtnOnClickListener("继续下载", new OnClickListener() {

						@Override
						public void onClick(View v) {

							// Confirming clears the process-wide wifi-only flag, so later
							// downloads from any screen skip this dialog. Then it queues with 3.
							// Cancelling still queues, with 1.
							RadioPlayService.DOWNLOAD_ON_WIFI_ONLY = false;
							RadioTransportHelper.insertDownloadTask(getDownloadManager(), albumName, programEntity, radioFolder,
									!checkSdcardSpace(), 3);
						}
					});
					builder.setCancelBtnOnClickListener("取消", new OnClickListener() {

						@Override
						public void onClick(View v) {

							RadioTransportHelper.insertDownloadTask(getDownloadManager(), albumName, programEntity, radioFolder,
									!checkSdcardSpace(), 1);
						}
					});
					builder.show();
				}
			} else {
				// With no network at all, the task is still queued, with 1.
				RadioTransportHelper.insertDownloadTask(getDownloadManager(), albumName, programEntity, radioFolder,
						!checkSdcardSpace(), 1);
			}
			AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, getString(R.string.msg_download_start));
			can = true;
		} else {
			AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, getString(R.string.sdcard_unmounted));
			can = false;
		}
		return can;
	}
}
