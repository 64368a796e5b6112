/*
 * Drives the live-radio home screen. On resume or a connectivity broadcast, initData requests the
 * FM menu, and that request chains to the album list through RadioRequestManager. When the album
 * request ends, onLoadFinished records the refresh time, fills the header and list, and may start
 * live playback on the bound play service. The tri-state isDataLoadedFromNet and latestRefreshTime
 * gate reloads: nothing is loaded yet, or the last success is over 60 s old. The listen button
 * posts play or pause messages to a main-looper Handler that calls the service binder, and the
 * service callbacks onPlayItemChanged and onPlayStateChanged keep the header text and button icon
 * in step.
 */
package com.calbedor.main.radio.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.main.radio.R;
import com.calbedor.main.radio.RadioPlayService;
import com.calbedor.main.radio.adapters.RadioAlbumsAdapter;
import com.calbedor.main.radio.beans.RadioMenuBean;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.dataService.AlbumEntity;
import com.calbedor.main.radio.dataService.RadioRequestManager;
import com.calbedor.main.radio.dataService.RadioTransportHelper;
import com.calbedor.main.radio.utils.RadioDatabsesHelper;
import com.calbedor.main.radio.utils.RadioInitDataHelper;
import com.calbedor.main.radio.utils.RadioUmsParams;
import com.calbedor.main.radio.utils.SysUtil;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.third.login.ThirdController;
import com.calbedor.mainlib.business.view.sharedrawer.AHShareDrawer;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.bean.ShareEventEntity;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.common.downloads.AHDownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 本地电台
 */
public class RadioActivity extends RadioBasicActivity {

	/**
	 * Album list from the last getAlbumList response, from cache or network; null until the first
	 * response, and fillUI hands it to the adapter as is.
	 */
	private List<AlbumEntity> mAlbumEntities;
	
	private TextView mBack;
	/**
	 * Live schedule built from the latest FM menu response and replaced on every such response;
	 * null before the first one, which the click handlers and updateHeaderView check before using
	 * it.
	 */
	private RadioPlayList mPlayList;
	/**
	 * Shared static list; onCreate replaces it with a new empty list each time the activity is
	 * created.
	 */
	public static List<RadioPlayList.RadioItem> RADIO_LIVE_LIST_DATA = new ArrayList<RadioPlayList.RadioItem>();
	/**
	 * Static prompt text; updateHeaderView sets it to the status message when the play list is in
	 * state 2 and the error prompt setting is on, and clears it in the other non-zero states.
	 */
	public static String promptText;
	private View mHeaderView;
	private LinearLayout mShare;

	private LinearLayout mLayoutFm,mLayoutComment;

	private RadioAlbumsAdapter mAdapter;
	private AHDownloadManager mAhDownloadManager;

	/**
	 * Time in ms of the last successful load; 0 before any success, so the 60 s check passes at
	 * once.
	 */
	private long latestRefreshTime = 0;
		
	private FrameLayout mDownloadFrame;
	private View mBtnDownloadsHint, mBtnAlbums, mTopTitleView;
	private ImageView mProgramList;

	private TextView mFMComment,mFMPlay, mFMAlbumName,mFMProgramTitle,mFMType,mFMAnchorGuest;
	private View mHeaderTopBlank;
	private SharedPreferences mPreferences;
	//强制开启播放
	private boolean mForceStartFm = false;
	/**
	 * 标示，数据是否从网络加载
	 * 0没加载
	 * 1加载完
	 * 2正在加载
	 */
	private int isDataLoadedFromNet = DATA_NOT_LOAD;
	/**
	 * Load state for isDataLoadedFromNet. A reload is allowed only from DATA_NOT_LOAD, or from
	 * DATA_LOADED once more than 60000 ms (60 s) have passed since latestRefreshTime.
	 * DATA_LOADING blocks a second request while one is running.
	 */
	private static final int DATA_NOT_LOAD = 0, DATA_LOADED = 1, DATA_LOADING = 2;

	private static final String TAG = "RadioActivity";

	/**
	 * onLoadFinished clears this after the first completed load, success or failure, so the
	 * auto-start branch there can fire only on that first completion.
	 */
	private boolean isFirstTimeLoadRadioData = true; // 从外部进入电台是否为第一次加载数据
	private RadioDatabsesHelper mRadioDb;
    /**
     * Preference key holding the ms time the downloads screen was last opened; onResume checks for
     * downloads newer than it to decide whether to show the hint.
     */
    private static final String PREF_KEY_LATEST_TIME_OF_OPEN_DOWNLOAD = "latest_time_of_open_download";

	private AHShareDrawer ahShareDrawer;
	/**
	 * True between onStop and the next onStart.
	 */
	private boolean activityStopFlag = false;
	private ListView mListView;

	/**
	 * Set true when the album list arrives and false when either request fails; onLoadFinished
	 * reads it to choose the next load state and whether to stamp latestRefreshTime.
	 */
	private boolean isLoadSuccess = false;

	// 监听下载状态与网络变化
	private BroadcastReceiver mDownloadBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Download broadcast: the hint is shown only when the state extra equals 8 and
			// RadioTransportHelper confirms the id is a radio program download.
			if (TextUtils.equals(action, "android.intent.action.DOWNLOAD_START_OR_COMPLETE")) {
				Bundle bundle = intent.getExtras();
				long id = bundle.getLong("extra_download_id");
				if (bundle.getInt("extra_download_state") == 8
						&& RadioTransportHelper.isProgramItem(mAhDownloadManager, id)) {
					mBtnDownloadsHint.setVisibility(View.VISIBLE);
				}
			} else if (TextUtils.equals(action, "android.net.conn.CONNECTIVITY_CHANGE")
					&& (isDataLoadedFromNet == DATA_NOT_LOAD
					|| (isDataLoadedFromNet == DATA_LOADED && System.currentTimeMillis()
					- latestRefreshTime > 60000L))
					&& isNetOkForOnlinePlay(context, NETTYPE_ALL)) {
				// Connectivity change reloads under the same gate as onResume, and only when
				// isNetOkForOnlinePlay accepts the current network; an ApiException resets the
				// state so a later event or resume can retry.
				try {
					initData();
				} catch (ApiException e) {
					isDataLoadedFromNet = DATA_NOT_LOAD;
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Message codes handled by mHandler; onClick posts MSG_PLAY or MSG_PAUSE from the listen
	 * button.
	 */
	private final int MSG_PLAY = 4097;
	private final int MSG_PAUSE = 4098;
	private final int MSG_ERROR = 4099;

	/**
	 * Bound to the main looper, so binder calls and toasts run on the UI thread; onDestroy drops
	 * any queued messages.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PLAY:
				startRadioPlay(true);
				break;
			case MSG_PAUSE:
				startRadioPlay(false);
				break;
			case MSG_ERROR:
				showMessage(getApplicationContext(), "当前网络不可用，请检查网络设置");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Does nothing while the service binder is unavailable. Playing restarts the live play list
	 * from index 0 and refreshes the header, while pausing only calls binder.pause.
	 */
	private void startRadioPlay(boolean play) {
		RadioPlayService.RadioPlayBind binder = getRadioService();
		if (binder != null) {
			if (!play) {
				binder.pause();
			} else {
				startPlay(true, binder, mPlayList, 0, false);
				updateHeaderView();
				UMengHelper.addUMengCount("v470_radio_radio_playPage", "电台-播放页-听直播");
			}
		}
	}

	@Override
	public int getContentView() {
		return R.layout.radio_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A fresh list on every creation, so items from an earlier instance do not carry over.
		RADIO_LIVE_LIST_DATA = new ArrayList<RadioPlayList.RadioItem>();
		// The initial cache is prepared once, on the first use of the app, and the flag is then
		// stored so later launches skip it.
		if (SysUtil.isFirstUseApp(this)) {
			RadioInitDataHelper.getInstance().initCache();
			SysUtil.setFirstUseApp(this);
		}
		mPreferences= getSharedPreferences(TAG, MODE_PRIVATE);
		mRadioDb= RadioDatabsesHelper.getInstance(getApplication());
		mAhDownloadManager = new AHDownloadManager(this);
		mBack = (TextView) findViewById(com.calbedor.main.radio.R.id.tv_back);
		mBack.setOnClickListener(this);
		mBtnDownloadsHint = findViewById(R.id.radio_downloads_hint);
		mDownloadFrame = (FrameLayout) findViewById(R.id.radio_downloads_container);
		mDownloadFrame.setOnClickListener(this);
		mTopTitleView = findViewById(R.id.fm_topbar_layout);
		mListView = (ListView) findViewById(R.id.listview_album);

		mAdapter = new RadioAlbumsAdapter(this,mRadioDb, true, "1");

		mHeaderView = LayoutInflater.from(this).inflate(com.calbedor.main.radio.R.layout.radio_item_head, null);
		// Only warns here; loading is still attempted in onResume and retried on the next
		// connectivity broadcast.
		if (!isNetOkForOnlinePlay(this, NETTYPE_ALL)) {
			AHCustomToast.makeTextShow(getApplicationContext(), Toast.LENGTH_SHORT, getResources().getString(R.string.network_disabled));
		}
	 
			mShare= (LinearLayout) mHeaderView.findViewById(com.calbedor.main.radio.R.id.tv_radio_live_share);
			mLayoutFm= (LinearLayout) mHeaderView.findViewById(com.calbedor.main.radio.R.id.ll_textView_fm);
			mLayoutComment= (LinearLayout) mHeaderView.findViewById(com.calbedor.main.radio.R.id.ll_textView_comment);
			ahShareDrawer= (AHShareDrawer) findViewById(com.calbedor.main.radio.R.id.radio_basic_share_drawer);
			mFMPlay = (TextView) mHeaderView.findViewById(com.calbedor.main.radio.R.id.textView_fm);
			mFMComment = (TextView) mHeaderView.findViewById(com.calbedor.main.radio.R.id.textView_comment);

			mFMAlbumName = (TextView) mHeaderView.findViewById(com.calbedor.main.radio.R.id.textview_album_name);
			mFMProgramTitle = (TextView) mHeaderView.findViewById(com.calbedor.main.radio.R.id.textview_program_title);
			mFMType = (TextView) mHeaderView.findViewById(com.calbedor.main.radio.R.id.textView_fm_state);
			mFMAnchorGuest = (TextView) mHeaderView.findViewById(com.calbedor.main.radio.R.id.textview_anchor_guest);
			mHeaderTopBlank = mHeaderView.findViewById(R.id.radio_top_20dp_blank);
			mProgramList = (ImageView) findViewById(com.calbedor.main.radio.R.id.imagebutton_second);
			mProgramList.setOnClickListener(this);
			View footView = LayoutInflater.from(this).inflate(com.calbedor.main.radio.R.layout.radio_item_foot,null);
			// The footer and header are added before setAdapter, which ListView requires on older
			// platform versions.
			mListView.addFooterView(footView);

			mLayoutFm.setOnClickListener(this);
			mLayoutComment.setOnClickListener(this);
 	 
		mShare.setOnClickListener(this);
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mAdapter);
		mBtnAlbums = mHeaderView.findViewById(R.id.textView_more);
		mBtnAlbums.setOnClickListener(this);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fades the top bar in as the header scrolls up: the alpha equals the header's
				// negative top, so a top of -100 gives alpha 100 of 255, and from -255 on the bar
				// stays fully opaque black.
				if (mHeaderView.getTop() > -255 && mHeaderView.getTop() <= 0) {
					mTopTitleView.setBackgroundColor(0xFF000000);
					mTopTitleView.getBackground().setAlpha(
							-mHeaderView.getTop());
				}
				if (mHeaderView.getTop() <= -255) {
					mTopTitleView.setBackgroundColor(0xFF000000);
				}
			}
		});

		// Registered here and unregistered in onDestroy; one receiver handles both the download
		// and the connectivity actions.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.DOWNLOAD_START_OR_COMPLETE");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mDownloadBroadcastReceiver, intentFilter);

		// handleScheme must run before the extras read below, because it copies the deep-link flag
		// into the auto_start_fm extra.
		addFavorite();
		handleScheme();

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.containsKey("auto_start_fm")) {
				mForceStartFm = bundle.getBoolean("auto_start_fm", false);
			}
		}
	}

	/**
	 * Copies the autostartfm query parameter of a launch URI into the auto_start_fm extra,
	 * defaulting to false, so onCreate reads one flag for both deep-link and extra launches; URIs
	 * without a host are ignored.
	 */
	@SuppressLint("NewApi")
	/**
	 * Desc: 解析打开电台方式 （如：打开电台，自动开始播放）
	 */
	private void handleScheme() {
		Intent intent = getIntent();
		if (intent != null && intent.getData() != null) {
			Uri uri = intent.getData();
			if (uri != null && uri.getHost() != null) {
				boolean isForceStartFm = uri.getBooleanQueryParameter("autostartfm", false);
				intent.putExtra("auto_start_fm", isForceStartFm);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads when nothing is loaded, or when the last success is over 60000 ms old: loaded at
		// t, a resume at t+30000 skips, and one at t+61000 reloads. While a load is running
		// (DATA_LOADING), nothing is requested.
		if (isDataLoadedFromNet == DATA_NOT_LOAD
				|| (isDataLoadedFromNet == DATA_LOADED && System.currentTimeMillis()
        - latestRefreshTime > 60000L)) {
			try {
				initData();
			} catch (ApiException e) {
				isDataLoadedFromNet = DATA_NOT_LOAD;
				e.printStackTrace();
			}
		}
		// In play list state 2 its status message is shown, subject to the stored error-prompt
		// setting; otherwise the static prompt is cleared.
		if (mPlayList != null && mPlayList.getState() == 2) {   //错误提示展示
			setPromptTxt(mPlayList.getStatemessage(),SpHelper.getRadioErrorPrompt());
		} else {
			promptText="";
			setPromptTxt("",false);
		}
		// Defaults to 0 when the downloads screen was never opened, so any new download shows the
		// hint.
		long latestTime = mPreferences .getLong(PREF_KEY_LATEST_TIME_OF_OPEN_DOWNLOAD, 0);
		if (RadioTransportHelper.hasNewDownloads(mAhDownloadManager,latestTime)) {
			mBtnDownloadsHint.setVisibility(View.VISIBLE);
		} else {
			mBtnDownloadsHint.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		activityStopFlag = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityStopFlag = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. Clearing the handler keeps queued play or pause
		// messages from reaching the binder after destruction.
		unregisterReceiver(mDownloadBroadcastReceiver);
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to ThirdController so its pending third-party flow receives it.
		ThirdController.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onSkinChangedActivity() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.calbedor.main.radio.R.id.tv_back :
			UMengHelper.addUMengCount("v470_radio_radio_playPage", "电台-播放页-返回");
			finish();
			break;
		case com.calbedor.main.radio.R.id.ll_textView_fm :
			// Selected means the button currently offers to play. The message is posted rather
			// than run directly, and any queued copy is removed first so fast taps do not stack;
			// the button then flips at once, without waiting for the service.
			boolean isStart = mFMPlay.isSelected();
			int msgsWhat = isStart ? MSG_PLAY : MSG_PAUSE;
			if (mHandler.hasMessages(msgsWhat)) {
				mHandler.removeMessages(msgsWhat);
			}
			mHandler.sendEmptyMessage(msgsWhat);
			mFMPlay.setSelected(!isStart);
			mFMPlay.setCompoundDrawablesWithIntrinsicBounds(isStart ? R.drawable.radio_btn_fm_stop : R.drawable.radio_btn_fm_play, 0, 0, 0);
			mFMPlay.setText(isStart ? "暂停" : "收听");
			break;
		case com.calbedor.main.radio.R.id.ll_textView_comment :
			// -1 means no current program: the comment screen opens only for a positive program id
			// of the item scheduled now, and otherwise a message appears only when the participant
			// count is 0.
			int radioId = -1;
			if (mPlayList != null) {
				RadioPlayList.RadioItem mRadio = mPlayList.getRadioItem(System
						.currentTimeMillis());
				if (mRadio != null
						&& !TextUtils.isEmpty(mRadio.programId)) {
					radioId = Integer.valueOf(mRadio.programId);
				}
			}

			if (radioId > 0) {
				Intent intent = new Intent(this, RadioCommentAcitvity.class);
				intent.putExtra("radio_comment_type", 0);
				intent.putExtra("radio_id", radioId);
				startActivity(intent);
			} else {
				if(mPlayList != null && mPlayList.getParticipantsnum()==0)
						showMessage(this, "没有人参与评论");

			}
			UMengHelper.addUMengCount("v470_radio_radio_playPage", "电台-播放页-进聊天室");

			break;
		case com.calbedor.main.radio.R.id.tv_radio_live_share :
			// Sharing needs a bound service, a loaded play list and a state other than 2;
			// otherwise the header is only refreshed.
			RadioPlayService.RadioPlayBind binder = getRadioService();
			if (binder == null
					|| mPlayList == null
					|| 2 == mPlayList
							.getState()) {
				updateHeaderView();
				return;
			}
			RadioPlayList.RadioItem mCurrentRadio = mPlayList
					.getRadioItem(System.currentTimeMillis());
			if (mCurrentRadio == null) {
				AHCustomToast.makeTextShow(this, 0, "此节目存在故障，不能分享");
				return;
			}
			ahShareDrawer.openDrawer();
			// Title is the prefix string plus the album name, with a space and the program title
			// appended when one exists.
			String shareTitle;
			if(!TextUtils.isEmpty(mCurrentRadio.programTitle)){
				shareTitle = getString(com.calbedor.main.radio.R.string.radio_share_info_title_prefix)
						+ mCurrentRadio.albumName + " " + mCurrentRadio.programTitle;
			}else{
				shareTitle = getString(com.calbedor.main.radio.R.string.radio_share_info_title_prefix)
						+ mCurrentRadio.albumName ;
			}
			// The same program id goes into the drawer's share entity and into the share_event
			// analytics event.
			ShareEventEntity mShareEntity=getRecordShareClickPV(23, Integer.valueOf(mCurrentRadio.programId), "", "");
			ahShareDrawer.setImageUrlLogo("http://cdn.example/app/logo180.png");
			ahShareDrawer.setShareInfo(shareTitle, mCurrentRadio.programCover, mCurrentRadio.shareurl,
					18, mShareEntity);
			ahShareDrawer.setImageUrlLogo("http://cdn.example/app/logo180.png");
			RecordShareClickPV(23, mCurrentRadio.programId, 0, 0);
			break;

		case com.calbedor.main.radio.R.id.textView_more :
			Intent intent = new Intent(this, RadioAlbumsActivity.class);
			startActivity(intent);
			UMengHelper.addUMengCount("v495_radio_radio_onDemandPage", "电台-点播页-节目单-更多");
			break;

		case R.id.radio_downloads_container:
			// Stamps now as the last-open time, so onResume hides the hint until a newer download
			// appears.
			mPreferences .edit().putLong(
					PREF_KEY_LATEST_TIME_OF_OPEN_DOWNLOAD,
					System.currentTimeMillis()).apply();

			Intent intent2 = new Intent(this, RadioTransportActivity.class);
			startActivity(intent2);
			break;
            default:
				super.onClick(v);
			break;

		}
	}
	/**
	 * Desc:记录分享
	 */
	private void RecordShareClickPV(int objecttypeid,String objectid,int seriesid,int specid){
		// Posts a share_event analytics event with four positional parameters, numbers converted
		// to strings.
		RadioUmsParams rumsParams = new RadioUmsParams();
		rumsParams.put("objecttypeid", objecttypeid+"", 1);
		rumsParams.put("objectid", objectid, 2);
		rumsParams.put("seriesid", seriesid+"", 3);
		rumsParams.put("specid", specid + "", 4);
		UmsAnalytics.postEventWithParams("share_event", rumsParams);
	}
	/**
	 * Desc:获得分享实体信息
	 */
	private ShareEventEntity getRecordShareClickPV(int objecttypeid,int objectid,String seriesid,String specid){
		ShareEventEntity mShareEntity=new ShareEventEntity();
		mShareEntity.objecttypeid=objecttypeid;//objecttypeid 内容类型 23为电台
		mShareEntity.objectid=objectid;//内容id
		mShareEntity.seriesid=seriesid;//车系id
		mShareEntity.specid=specid;//车型id
		return mShareEntity;

	}
	/**
	 * Fills the header from the item scheduled at the current time; does nothing when there is no
	 * play list or no current item. This method only hides the share button, for an item with no
	 * share URL, and never shows it again.
	 */
	private void updateHeaderView() {
		if (mPlayList != null) {
			RadioPlayList.RadioItem mRadioItem = mPlayList
					.getRadioItem(System.currentTimeMillis());
			if (mRadioItem != null) {
				if (TextUtils.isEmpty(mRadioItem.shareurl)) {
					mShare.setVisibility(View.GONE);
				}
				// Play or stop icon follows the service: stop only while live play is running; any
				// other case offers play.
				if (getRadioService() != null
						&& getRadioService().getRadioPlayList() != null) {
					if (getRadioService().getRadioPlayList().isAlivePlay()) {
						if (!getRadioService().isPlaying()) {
							mFMPlay.setSelected(true);
							mFMPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_fm_play, 0,0, 0);
							mFMPlay.setText(R.string.start_fm);
						} else {
							mFMPlay.setSelected(false);
							mFMPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_fm_stop, 0,0, 0);
							mFMPlay.setText(R.string.stop_fm);
						}
					} else {
						mFMPlay.setSelected(true);
						mFMPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_fm_play, 0, 0,
								0);
						mFMPlay.setText(R.string.start_fm);
					}
				}

				mFMComment.setText(getString(
						R.string.radio_comment_num,
						mPlayList.getParticipantsnum()));
					mFMAlbumName.setText(mRadioItem.albumName);
				if (mRadioItem.programTitle != null
						&& !mRadioItem.programTitle.equals("")) {
					mFMProgramTitle.setVisibility(View.VISIBLE);
					mFMProgramTitle
							.setText("话题：" + mRadioItem.programTitle);
				} else {
					mFMProgramTitle.setVisibility(View.GONE);
				}
				// Type 1 shows the anchor and guest line: an anchor alone gives the anchor text
				// plus four spaces, and an empty guest adds nothing.
				if (mRadioItem.type == 1) {
					mFMType.setVisibility(View.VISIBLE);
					mFMAnchorGuest.setVisibility(View.VISIBLE);
					String anchorTxt = TextUtils.isEmpty(mRadioItem.anchor) ? "" : getString(R.string.radio_anchor,
									mRadioItem.anchor) + "    ";
					String guestTxt = TextUtils.isEmpty(mRadioItem.guest) ? "" : getString(R.string.radio_guest,
									mRadioItem.guest);
					StringBuffer buffer = new StringBuffer();
					buffer.append(anchorTxt);
					buffer.append(guestTxt);
					mFMAnchorGuest.setText(buffer);
				} else {
					mFMType.setVisibility(View.VISIBLE);
					mFMAnchorGuest.setVisibility(View.INVISIBLE);
				}
				// State 0 leaves the prompt alone. State 2 shows the error prompt and closes any
				// prompt dialog, state 1 sets the pause label, and any other state clears the
				// prompt and closes the dialog.
				if(mPlayList.getState() != 0){
					if(2==mPlayList.getState()){
						if(SpHelper.getRadioErrorPrompt()){
							promptText=mPlayList.getStatemessage();
							setPromptTxt(mPlayList.getStatemessage(),SpHelper.getRadioErrorPrompt());
						}
						if(mPromptDialog!=null&&mPromptDialog.isShowing()){
							mPromptDialog.dismiss();
						}
					} else if (1 == mPlayList.getState()) {
						mFMPlay.setText(R.string.pause_fm);
						setPromptTxt("",false);
					} else {
						promptText="";
						setPromptTxt("",false);
						if(mPromptDialog!=null&&mPromptDialog.isShowing()){
							mPromptDialog.dismiss();
						}
					}
				}
			}
		}
	}

	/**
	 * Public entry that reads and writes the cache; unlike initData it does not mark the state as
	 * loading first.
	 */
	public void loadData() throws ApiException {
		this.loadData(true, true);
	}

	public void LoadDataBegin() {

	}

	public void LoadDataError() {

	}

	@Override
	public void fillUI() {
		updateHeaderView();
		mAdapter.setData(mAlbumEntities);
		mAdapter.setNewAlbums(mRadioDb.getNewAlbums(true));
	}

	/**
	 * Marks the load as running before the request, so the onResume and receiver gates skip while
	 * it is in flight.
	 */
	private void initData() throws ApiException {
		isDataLoadedFromNet = DATA_LOADING;
		this.loadData(true, true);
	}

	/**
	 * Runs once per chain, after the album request succeeds or fails; a failure returns the state
	 * to DATA_NOT_LOAD so the next resume or connectivity change retries.
	 */
	private void onLoadFinished() {
		if(isLoadSuccess){
			latestRefreshTime = System.currentTimeMillis();
		}
		isDataLoadedFromNet = isLoadSuccess ? DATA_LOADED : DATA_NOT_LOAD;
		fillUI();

		RadioPlayService.RadioPlayBind mBinder = getRadioService();
		if(mBinder!=null&&isLoadSuccess){
			// Forced start plays the live list from index 0 only when the service is not already
			// playing, and the flag is then cleared so it applies once.
			if(mForceStartFm){
				RadioPlayList playList = mBinder.getRadioPlayList();
				if(mBinder.isPlaying()){
					boolean isAlivePlay = false;
					if(playList != null){
						isAlivePlay = playList.isAlivePlay();
					}
					if(isAlivePlay){
					}else{
					}
				}else{
					if(!mBinder.isPlaying()){
						startPlay(true, mBinder, mPlayList, 0, true);
					}
				}
				mForceStartFm = false;
			}else{
				// Without forcing, playback starts only on the first load and only when the
				// service has no play list; if the service is already on live play, it receives
				// the new schedule instead.
				if (mBinder.getRadioPlayList() == null) {
					if (mBinder != null && mPlayList != null && isFirstTimeLoadRadioData) {
						startPlay(true, mBinder, mPlayList, 0, true);
						updateHeaderView();
						UMengHelper.addUMengCount("v470_radio_radio_playPage", "电台-播放页-听直播");
					}
				} else if (mBinder.getRadioPlayList().isAlivePlay()) {
					mBinder.updateFmPlayList(mPlayList);
				}
			}
		}
		// Syncs the header with whatever the service is playing, live or not.
		if (mBinder != null) {
			onPlayItemChanged(mBinder.getRadioPlayList()==null?false:mBinder.getRadioPlayList().isAlivePlay(),
					mBinder.getCurrentPlayItem());
		}
		isFirstTimeLoadRadioData = false;

	}

	/**
	 * When data is already loaded and the cache is read, no request is made and the load counts as
	 * unsuccessful. initData sets DATA_LOADING first, so this skip applies only to the public
	 * loadData call.
	 */
	private void loadData(boolean readCache, boolean addCache)
			throws ApiException {
		if (!NetUtil.CheckNetState() && !readCache) {    //无网络
			isLoadSuccess=false;
		}
		if (isDataLoadedFromNet == DATA_LOADED && readCache) {
			isLoadSuccess=false;
		} else {
			getFMMenuList(readCache, addCache);
		}

	}
	/**
	 * The flag inside the listener lets the album request start at most once per menu request,
	 * even if onReceiveData fires more than once, for example from cache and then from network.
	 */
	private void getFMMenuList(final boolean readCache, final boolean addCache)
			throws ApiException {
			RadioRequestManager.getInstance().getFMMenuList(getApplicationContext(), readCache, addCache, 0, new ResponseListener<RadioMenuBean>() {

            boolean isGetAlbumList = false;
            @Override
            public void onReceiveData(RadioMenuBean data, EDataFrom dataFrom, Object tag) {
                if (data != null) {
                    mPlayList = new RadioPlayList(data);
                    // The header is refreshed here only for network data after a load has already
                    // succeeded; other cases wait for fillUI.
                    if (isLoadSuccess&&EDataFrom.FromNet == dataFrom) {
                        updateHeadViewAndRadioData();
                    }
                    try {
                        if (!isGetAlbumList) {
                            isGetAlbumList = true;
                            getAlbumList(readCache, addCache);
                        }
                    } catch (ApiException e) {
                        isDataLoadedFromNet = DATA_NOT_LOAD;
                        e.printStackTrace();
                    }
                }
            }

            // Gives the new schedule to the service when it has no play list yet, and returns
            // false in that case.
            private boolean updateHeadViewAndRadioData() {
                boolean isAlivePlay = true;

                updateHeaderView();

                RadioPlayService.RadioPlayBind binder = getRadioService();
                if (binder != null) {
                    RadioPlayList mCurrentPlayList = binder.getRadioPlayList();
                    if (mCurrentPlayList == null) {
                        binder.updateFmPlayList(mPlayList);
                        isAlivePlay = false;
                    }
                }
                return isAlivePlay;
            }


            @Override
            public void onFailure(AHError error, Object tag) {
                // A menu failure still requests the album list, so the list and onLoadFinished run
                // anyway.
                super.onFailure(error, tag);
                isLoadSuccess=false;
                try {
                    getAlbumList(readCache, addCache);
                } catch (ApiException e) {
                    isDataLoadedFromNet = DATA_NOT_LOAD;
                    e.printStackTrace();
                }
            }
        });
	}

	private void getAlbumList(boolean readCache, boolean addCache)
			throws ApiException {
			// Network data replaces the stored albums; cached data is written only when the
			// database has none. Both paths, and a failure, end in onLoadFinished.
			RadioRequestManager.getInstance().getAlbumList(this, String.valueOf(0), readCache, addCache, new ResponseListener<List<AlbumEntity>>() {

					@Override
					public void onReceiveData(List<AlbumEntity> data,
											  EDataFrom dataFrom, Object tag) {
						isLoadSuccess=true;

						mAlbumEntities = data;
						if (mAlbumEntities != null
								&& dataFrom.equals(EDataFrom.FromNet)) {
							mRadioDb.insertOrReplaceAlbums((ArrayList<AlbumEntity>) mAlbumEntities);
						} else if (mRadioDb
								.isAlbumEmpty()
								&& mAlbumEntities != null) {
							mRadioDb.insertAlbums((ArrayList<AlbumEntity>) mAlbumEntities);
						}
						onLoadFinished();
					}
					@Override
					public void onFailure(AHError error, Object tag) {
						super.onFailure(error, tag);
						isLoadSuccess=false;
						onLoadFinished();
					}
				});
	}

	/**
	 * Only live items update the header; with no topic the top blank view is shown in place of the
	 * topic line.
	 */
	@Override
	protected void onPlayItemChanged(boolean isAlivePlay,
									 final com.calbedor.main.radio.beans.RadioPlayList.RadioItem currentItem) {
		super.onPlayItemChanged(isAlivePlay, currentItem);
		if (currentItem != null && isAlivePlay) {
			mFMAlbumName.setText(currentItem.albumName);
			if (currentItem.programTitle != null
					&& !currentItem.programTitle.equals("")) {
				mFMProgramTitle.setVisibility(View.VISIBLE);
				mFMProgramTitle.setText("话题：" + currentItem.programTitle);
				mHeaderTopBlank.setVisibility(View.GONE);
			} else {
				mFMProgramTitle.setVisibility(View.GONE);
				mHeaderTopBlank.setVisibility(View.VISIBLE);
			}
			if (currentItem.type == 1) {
				mFMType.setVisibility(View.VISIBLE);
				mFMAnchorGuest.setVisibility(View.VISIBLE);
				String anchorTxt = TextUtils.isEmpty(currentItem.anchor) ?
						"" : getString(R.string.radio_anchor, currentItem.anchor) + "    ";
				String guestTxt = TextUtils.isEmpty(currentItem.guest) ?
						"" : getString(R.string.radio_guest,
						currentItem.guest);
				StringBuffer buffer = new StringBuffer();
				buffer.append(anchorTxt);
				buffer.append(guestTxt);
				mFMAnchorGuest.setText(buffer);
			} else {
				mFMType.setVisibility(View.VISIBLE);
				mFMAnchorGuest.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	protected void onPlayStateChanged(boolean isAlivePlay, Boolean isPlaying) {
		super.onPlayStateChanged(isAlivePlay, isPlaying);
		if (isAlivePlay) {
			if (!isPlaying) {
				mFMPlay.setSelected(true);
				mFMPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_fm_play, 0, 0,
						0);
				mFMPlay.setText(R.string.start_fm);
			} else {
				mFMPlay.setSelected(false);
				mFMPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_fm_stop, 0, 0,
						0);
				mFMPlay.setText(R.string.stop_fm);
			}
		} else {
			mFMPlay.setSelected(true);
			mFMPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_fm_play, 0, 0, 0);
			mFMPlay.setText(R.string.start_fm);
		}

	}

	@Override
	protected AHDownloadManager.Query getDownloadQuery() {
		// Query passed to the base class for download loading; onLoadDownloadComplete ignores the
		// result cursor.
		return RadioTransportHelper
				.getRadioTransQuery(2);
	}

	@Override
	protected void onLoadDownloadComplete(Cursor cursor) {

	}

	/**
	 * Sends each favorite stored in the database to the server, mapping stored type 1 to 2 and any
	 * other type to 1. Return code 0 or 2031001 records the favorite state as true and any other
	 * code as false; an ApiException skips only that key.
	 */
	private void addFavorite() {
		HashMap<String,Integer> mMap =mRadioDb.getFav(false);
		if(mMap==null||mMap.size()==0)
			return;
		Set<String> keys = mMap.keySet();
		for (final String key : keys){
			try {
				final int type=mMap.get(key);
				RadioRequestManager.getInstance().addFavorite(getApplicationContext(),null, 19, type==1?2:1,key,"",
						new ResponseListener<CommonResultEntity>(){
							@Override
							public void onReceiveData(CommonResultEntity entity, EDataFrom dataFrom, Object tag) {
								if(entity.getReturnCode() == 0 || entity.getReturnCode() ==  2031001){
									mRadioDb.setFavState(key, type, true);
								}else{
									mRadioDb.setFavState(key, type, false);
								}
							}
						});
			} catch (ApiException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected String getPvLabel() {
		// Label for page-view analytics of this screen.
		return "radio_home_page";
	}
}
