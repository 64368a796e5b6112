/*
 * Runs the radio player screen for both live and on-demand programmes. onCreate binds the views
 * and sends their clicks to onClick, which dispatches by view id to leave, share, sleep timer,
 * like, download, programme list, skip, play/pause and comments. The overrides onPlayItemChanged
 * and onPlayStateChanged redraw the screen for a new programme or a new play state. refreshNow
 * moves the seek bar from the service position, and seek bar releases send a new position back to
 * the service. Most handlers read mCurrentRadioItem, and download state comes from loader cursor
 * extras held in mTranStatus. An auto_start_fm launch fetches an FM list and starts it, and
 * remembers a failure so the play button fetches again.
 */
package com.calbedor.main.radio.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHBlurImageView;
import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.main.radio.R;
import com.calbedor.main.radio.RadioPlayService;
import com.calbedor.main.radio.adapters.RadioAlarmOptionAdapter;
import com.calbedor.main.radio.beans.RadioMenuBean;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.dataService.ProgramEntity;
import com.calbedor.main.radio.dataService.RadioRequestManager;
import com.calbedor.main.radio.dataService.RadioTransportHelper;
import com.calbedor.main.radio.utils.LogUtil;
import com.calbedor.main.radio.utils.RadioDatabsesHelper;
import com.calbedor.main.radio.utils.RadioUmsParams;
import com.calbedor.main.radio.utils.TimeHelper;
import com.calbedor.main.radio.utils.TranStateCursorProcesser;
import com.calbedor.main.radio.views.AHPhotoUpDrawer;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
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
import java.util.LinkedList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Builds on RadioBasicActivity for getRadioService, isAlivePlay, the loader hooks and
 * startDownload. The activity is itself the click listener for most controls, so every tap ends up
 * in onClick and is told apart by view id.
 */
public class RadioPlayerActivity extends RadioBasicActivity implements View.OnClickListener {
    /**
     * Used as the log tag when loading the FM list throws.
     */
    public static final String TAG = "RadioPlayerActivity";

    /** 提示按下返回，退出房间 */
    private ImageView mDownArrow;
    /** 暂停开始按钮 */
    private ImageView mPlay;
    /** 节目列表 */
    private ImageView mProgramList;
    /** 播放后退一个节目 */
    private ImageView mBack;
    /** 播放前进一个节目 */
    private ImageView mForward;
    /** 分享 */
    private TextView mShare;

    /**
     * Opened and filled with title, cover, URLs and a share event entity by the share click in
     * onClick.
     */
    private AHShareDrawer ahShareDrawer;

    /** 专辑图片 */
    private AHCircularImageView mRotateImageView;
    /** 直播节目开始结束时间 */
    private TextView mLiveSectionTime;
    /** 点播节目开始播放时间 */
    private TextView mStarttime;
    /** 点播节目总时间 */
    private TextView mEndtime;
    /** 按钮容器 */
    private View mCommentContainer;
    /** 评论数 */
    private TextView mTextViewComment;
    /** fav数量 */
    private TextView mTextViewFavInfo;
    /** 标题和期数 */
    private TextView mTitleAndTopic;
    /** 主播 */
    private TextView mTextViewAnchor;
    /** 嘉宾 */
    private TextView mTextViewGuest;
    /** 主播和嘉宾分割线 */
    private View mAnchorGuestDivider;
    /** 点播栏 */
    private View mVODBar;
    /** 点播播放进度条 */
    private SeekBar mSeekbar;
    /** 背景 */
    private AHBlurImageView mBackgroundImageView;
    /**
     * Its label, icon and click listener are all replaced by updateDownloadState, so a tap either
     * starts a download through onClick, shows a toast, or does nothing.
     */
    private TextView mTextViewDownloadInfo;

    /**
     * Container that opens the sleep timer drawer. alarm_tv is the idle label and alarm_num shows
     * the countdown or the play-to-end text; onProgressListener switches which of the two is
     * visible.
     */
    private LinearLayout alarm_layout;
    private TextView  alarm_tv,alarm_num;
    //闹钟选择View
    private AHPhotoUpDrawer mOptionDrawer;
    //闹钟适配器
    private RadioAlarmOptionAdapter mAlarmOptionAdapter;
    //闹钟定时
    private LinkedList<String> mAlarmOptionList;
    /**
     * Set in onCreate and used later by addFavorite for the like state and by onPlayItemChanged
     * for album covers, so those paths rely on onCreate having run.
     */
    private RadioDatabsesHelper mRadioDatabsesHelper;

    /** 毫秒时间单位 */
    private final long SECOND = 1000;
    private final long MINUTE = 60 * 1000;

    /** Options for buttons with loop anim */
    private Animation operatingAnim = null;

    /** 当前播放节目对象 */
    private RadioPlayList.RadioItem mCurrentRadioItem;
    /** 录像播放时间，由于还未获取到播放时长，结束时间默认为01：00：00 */
    private String endtime = "01:00:00";

    /**若从首页进入播放页面，则先获取全国列表进行播放**/
    private boolean mStartFromHomePage = false;

    /**
     * Set by the getFMMenuList callbacks. Together with mStartFromHomePage it makes the play
     * button fetch the list again instead of toggling playback.
     */
    private boolean mLoadRadioDataFailed = false;

    //定时时长挑选
    private long selectedTime = 0;

    /** 下载状态列表 */
    private ArrayList<TranStateCursorProcesser.RadioItemTranStatus> mTranStatus = null;

    /**
     * Static description of onCreate, built once in the static initializer on the next line and
     * reused on every onCreate call.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;
    static {ajc$preClinit();}  private static  void ajc$preClinit() {Factory factory = new Factory("RadioPlayerActivity.java", RadioPlayerActivity.class);onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.calbedor.main.radio.activities.RadioPlayerActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 161);}
    /**
     * Builds a join point for this call and hands it to VisitPathTracer before any of the
     * activity's own setup runs.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {JoinPoint point = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);VisitPathTracer.aspectOf().onActivityCreateBefore(point);
        // Assigned before super.onCreate, so the flag is already false while the base class sets
        // itself up.
        defaultAnimationEnable = false;

        super.onCreate(savedInstanceState);

        // Uses the application context, so the helper does not hold on to this activity.
        mRadioDatabsesHelper = RadioDatabsesHelper.getInstance(getApplicationContext());

        // Hides the shared bottom bar, since this screen has its own playback controls.
        setRadioBottomBarVisibility(View.GONE);

        mDownArrow = (ImageView) findViewById(R.id.radio_broadcast_downarrow);
        mPlay = (ImageView) findViewById(R.id.radio_broadcast_pause_play_ImageView);
        mProgramList = (ImageView) findViewById(R.id.radio_broadcast_program_list_ImageView);
        mBack = (ImageView) findViewById(R.id.radio_broadcast_back_ImageView);
        mForward = (ImageView) findViewById(R.id.radio_broadcast_forward_ImageView);
        mShare = (TextView) findViewById(R.id.tv_radio_player_share);
        ahShareDrawer = (AHShareDrawer)findViewById(R.id.radio_player_share_drawer);
        mRotateImageView = (AHCircularImageView) findViewById(R.id.radio_poster_ImageView);
        mLiveSectionTime = (TextView) findViewById(R.id.radio_live_section_time);
        mStarttime = (TextView) findViewById(R.id.radio_vod_starttime);
        mEndtime = (TextView) findViewById(R.id.radio_vod_endtime);
        mCommentContainer = findViewById(R.id.radio_comment_container);
        mTextViewComment = (TextView) findViewById(R.id.radio_comment_num);
        mTitleAndTopic = (TextView) findViewById(R.id.radio_live_section_topic);
        mTextViewAnchor = (TextView) findViewById(R.id.radio_anchor);
        mTextViewGuest = (TextView) findViewById(R.id.radio_guest);
        mAnchorGuestDivider = findViewById(R.id.radio_guest_anchor_devicer);
        mVODBar = findViewById(R.id.radio_player_vod_bar);
        mSeekbar = (SeekBar) findViewById(R.id.radio_vod_seekBar);
        mBackgroundImageView = (AHBlurImageView) findViewById(R.id.base_map_ImageView);
        mTextViewDownloadInfo = (TextView) findViewById(R.id.radio_download);
        mTextViewFavInfo = (TextView) findViewById(R.id.radio_fav);
        
        //对网络状态进行监测
        if(!isNetOkForOnlinePlay(this, NETTYPE_ALL)){
        	mTextViewComment.setVisibility(View.GONE);
            showMessage(this, "当前网络不可用，请检查网络设置");
        }
        
        // These views must be bound before initUpOptionDrawer runs, because it writes alarm_num
        // when the service already reports the play-to-end status.
        alarm_layout=(LinearLayout)findViewById(R.id.alarm_layout);
        alarm_tv=(TextView)findViewById(R.id.alarm_tv);
        alarm_num=(TextView)findViewById(R.id.alarm_num);
        //闹钟定时
        mOptionDrawer=(AHPhotoUpDrawer) findViewById(R.id.club_option_drawer);
        // Fills the drawer only if getRadioService returns a binding at this moment; otherwise the
        // adapter and the progress listener are never set up.
        initUpOptionDrawer(this);
        // Also called from onSkinChangedActivity, so the drawer follows skin changes.
        mOptionDrawer.changeColor();

        // mBack and mForward are not registered here; setLivePlay registers them only when it
        // switches to on-demand mode.
        alarm_layout.setOnClickListener(this);
        mTextViewDownloadInfo.setOnClickListener(this);
        mTextViewFavInfo.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mDownArrow.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mProgramList.setOnClickListener(this);
        mCommentContainer.setOnClickListener(this);
        mSeekbar.setOnSeekBarChangeListener(seekbarlistener);


        // A linear interpolator keeps the rotation speed constant through each cycle instead of
        // easing at the ends.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.radio_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);


        //从首页进入且自动播放时，先获取电台列表进行播放
        Intent intent = getIntent();
        // Stays false when the intent, its extras or the key is missing; then the loader is
        // created below.
        boolean autoStartFm = false;
        if (intent != null) {
            Bundle extra = intent.getExtras();
            if (extra != null && extra.containsKey("auto_start_fm")) {
                autoStartFm = extra.getBoolean("auto_start_fm", false);
                mStartFromHomePage = autoStartFm;
                if (autoStartFm) {
                    // Switches to the live layout with the play icon right away, before the list
                    // request answers.
                    onPlayStateChanged(true, false);
                    getFMMenuList();
                }
            }
        }


        // The download loader is created only for on-demand playback that is not an auto-start.
        // Its cursor comes back through onLoadDownloadComplete.
        if (!isAlivePlay() && !autoStartFm) {
            // 创建本地Loader
            createLoader();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with createLoader in onCreate.
        destroyLoader();
    }

    @Override
    public int getContentView() {
        return R.layout.radio_player_layout;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Counts a visit only for the on-demand page; live visits are not counted here.
        if (!isAlivePlay()) {
            UMengHelper.addUMengCount("v495_radio_radio_onDemandPlayPage", "电台-点播播放页");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.radio_broadcast_downarrow:
                // The screen finishes first, and the analytics event is then chosen by whether
                // playback is live.
                finish();
                if (isAlivePlay()) {
                    UMengHelper.addUMengCount("v470_radio_radio_playPage", "电台-播放页-返回");
                } else {
                    UMengHelper.addUMengCount("v495_radio_radio_onDemandPlayPage", "电台-点播播放页-取消");
                }
                break;
            case R.id.tv_radio_player_share:
                // The drawer opens even when mCurrentRadioItem is null; in that case only the logo
                // is set on it.
                ahShareDrawer.openDrawer();
                ahShareDrawer.setImageUrlLogo("http://cdn.example/app/logo180.png");
                if (mCurrentRadioItem != null) {
                    String shareTitle = "";
                    // Example: with album "Drive" and programme title "News" the title is the
                    // prefix string followed by "Drive News"; with an empty programme title it is
                    // the prefix followed by "Drive".
                    if(!TextUtils.isEmpty(mCurrentRadioItem.programTitle)) {
                        shareTitle = getString(R.string.radio_share_info_title_prefix) + mCurrentRadioItem.albumName + " " + mCurrentRadioItem.programTitle;
                    } else {
                        shareTitle = getString(R.string.radio_share_info_title_prefix) + mCurrentRadioItem.albumName;
                    }

                    String shareUrlPath = "";
                    // Falls back to the item's playback path when there is no dedicated share
                    // path.
                    if(!TextUtils.isEmpty(mCurrentRadioItem.sharePathUrl)) {
                        shareUrlPath = mCurrentRadioItem.sharePathUrl;
                    } else {
                        shareUrlPath = mCurrentRadioItem.path;
                    }
                    ShareEventEntity shareEventEntity;

                    // Live playback uses object type 23 and share type 18. On-demand uses 24 and
                    // 19 and also passes the audio path as the music URL.
                    if (isAlivePlay()) {//直播
                        // programId must parse as an int here; a non-numeric id throws
                        // NumberFormatException out of onClick.
                        shareEventEntity = getRecordShareClickPV(23, Integer.valueOf(mCurrentRadioItem.programId), "", "");
                        ahShareDrawer.setShareInfo(shareTitle, mCurrentRadioItem.programCover, mCurrentRadioItem.shareurl,
                                18, shareEventEntity);
                        ahShareDrawer.setImageUrlLogo("http://cdn.example/app/logo180.png");
                        // Posts a share_event with the programme id as a string and zero for
                        // series and spec.
                        RecordShareClickPV(23, mCurrentRadioItem.programId, 0, 0);
                    } else {//点播
                        shareEventEntity = getRecordShareClickPV(24, Integer.valueOf(mCurrentRadioItem.programId), "", "");
                        ahShareDrawer.setMusicUrl(shareUrlPath);
                        ahShareDrawer.setShareInfo(shareTitle, mCurrentRadioItem.programCover, mCurrentRadioItem.shareurl,
                                19, shareEventEntity);
                        ahShareDrawer.setImageUrlLogo("http://cdn.example/app/logo180.png");
                        RecordShareClickPV(24, mCurrentRadioItem.programId, 0, 0);
                    }
                }
                break;
            case R.id.alarm_layout:
                // Made visible before openDrawer. The open is recorded with typeid "1" only when
                // the service and its playlist both exist.
                mOptionDrawer.setVisibility(View.VISIBLE);
                mOptionDrawer.openDrawer();
                if(radioPlayService != null) {
                    RadioPlayList playList = radioPlayService.getRadioPlayList();
                    if(playList != null) {
                        createRadioAlarmPV(radioPlayService.getRadioPlayList() , "1");
                    }
                }
                break;
            case R.id.radio_fav:
                // The animation runs on every tap, but the request is sent only when a programme
                // is current. The count is bumped on screen in startFavAnim's end callback, not
                // from the server reply.
                startFavAnim();
                if (mCurrentRadioItem != null) {
                    addFavorite();
                }

                UMengHelper.addUMengCount("v495_radio_radio_onDemandPlayPage", "电台-点播播放页-赞");

                break;
            case R.id.radio_download:
                if (mCurrentRadioItem != null) {
                    // Copies the identifying and descriptive fields of the current item. Like and
                    // comment counts are not set on the entity.
                    ProgramEntity programEntity = new ProgramEntity();
                    programEntity.album_id = mCurrentRadioItem.albumId;
                    programEntity.program_id = mCurrentRadioItem.programId;
                    programEntity.program_fileurl = mCurrentRadioItem.path;
                    programEntity.program_live_time = mCurrentRadioItem.liveTime;
                    programEntity.anchors = mCurrentRadioItem.anchor;
                    programEntity.honoredguest = mCurrentRadioItem.guest;
                    programEntity.program_title = mCurrentRadioItem.programTitle;

                    // The analytics count is recorded only when startDownload reports success.
                    boolean result = startDownload(programEntity, mCurrentRadioItem.albumName);
                    if (result) {
                        UMengHelper.addUMengCount("v495_radio_radio_onDemandPlayPage", "电台-点播播放页-下载");
                    }
                }


                break;
            case R.id.radio_broadcast_program_list_ImageView: {
                // Live playback opens the live list, on-demand opens the programme list; only the
                // on-demand case is counted.
                if (isAlivePlay()) {
                    liveRadiomenu();//直播列表
                } else {
                    radiomenu();//点播列表
                }
                if (!isAlivePlay()) {
                    UMengHelper.addUMengCount("v495_radio_radio_onDemandPlayPage", "电台-点播播放页-节目单");
                }

            }
            break;
            case R.id.radio_broadcast_back_ImageView: {
                // This local, fetched fresh from getRadioService, shadows the radioPlayService
                // field; the third argument of playNextOrPre is false here for previous and true
                // in the forward case for next.
                RadioPlayService.RadioPlayBind radioPlayService = getRadioService();
                if (radioPlayService != null) {
                    playNextOrPre(radioPlayService.isOnLineRadio(), radioPlayService, false);
                }
            }
            break;
            case R.id.radio_broadcast_pause_play_ImageView: {
                //判断是否一开始从首页进入，且还未获取到数据（mLoadRadioDataFailed）loadDate
                if (mStartFromHomePage && mLoadRadioDataFailed) {
                    getFMMenuList();
                    break;
                }
                playOrPause();
            }
            break;
            case R.id.radio_broadcast_forward_ImageView: {
                RadioPlayService.RadioPlayBind radioPlayService = getRadioService();
                if (radioPlayService != null) {
                    playNextOrPre(radioPlayService.isOnLineRadio(), radioPlayService, true);
                }
            }
            break;
            case R.id.radio_comment_container: {
                RadioPlayService.RadioPlayBind radioPlayService = getRadioService();
                if (radioPlayService != null) {
                    // For live playback the id comes from the service's current item. For
                    // on-demand it comes from mCurrentRadioItem, and with no current item the case
                    // breaks out without opening comments.
                    int radioId = -1;
                    RadioPlayList playList = radioPlayService.getRadioPlayList();
                    if (playList != null && playList.isAlivePlay()) {
                        radioPlayService = getRadioService();
                        if (radioPlayService != null)
                            radioId = Integer.valueOf(radioPlayService.getCurrentPlayItem().programId);
                    } else {
                        if (mCurrentRadioItem != null) {
                            radioId = Integer.parseInt(mCurrentRadioItem.programId);
                        } else {
                            break;
                        }

                    }

                    // Comment type 0 is sent for live playback and 1 for on-demand, along with the
                    // programme id.
                    Intent commentintent = new Intent(this, RadioCommentAcitvity.class);
                    commentintent.putExtra("radio_comment_type", isAlivePlay() ? 0 : 1);
                    commentintent.putExtra("radio_id", radioId);
                    startActivity(commentintent);
                    if (isAlivePlay()) {
                        UMengHelper.addUMengCount("v470_radio_radio_playPage", "电台-播放页-进聊天室");
                    } else {
                        UMengHelper.addUMengCount("v495_radio_radio_onDemandPlayPage", "电台-点播播放页-进聊天室");
                    }
                }
            }
            break;
            default:
                break;
        }

    }


    /**
     * Posts a share_event. The numeric arguments are turned into strings by concatenation, and
     * each parameter gets a running index from 1 to 4 as the third argument of put.
     */
    private void RecordShareClickPV(int objecttypeid,String objectid,int seriesid,int specid){
        UmsParams params = new RadioUmsParams();
        params.put("objecttypeid",""+objecttypeid,1);
        params.put("objectid",objectid,2);
        params.put("seriesid",""+seriesid,3);
        params.put("specid",""+specid,4);
        UmsAnalytics.postEventWithParams("share_event", params);
    }

    /**
     * Only copies the arguments into a new entity; nothing is sent from here.
     */
    private ShareEventEntity getRecordShareClickPV(int objecttypeid, int  objectid, String seriesid, String specid){
        ShareEventEntity mShareEntity = new ShareEventEntity();
        mShareEntity.objecttypeid = objecttypeid;
        mShareEntity.objectid = objectid;
        mShareEntity.seriesid = seriesid;
        mShareEntity.specid = specid;
        return mShareEntity;
    }

    /**
     * 添加点赞
     */
    private void addFavorite() {
        // An ApiException from building the request is only printed; the like animation has
        // already run by then. Only onReceiveData is overridden below.
        try {
            final String programId = mCurrentRadioItem.programId;
            RadioRequestManager.getInstance().addFavorite(getApplicationContext(), null, 19, 1, programId, "", new ResponseListener<CommonResultEntity>() {
                @Override
                public void onReceiveData(CommonResultEntity data, EDataFrom dataFrom, Object tag) {
                    if (data != null) {
                        // A return code of 0 or 2031001 stores the liked state as true. Any other
                        // code stores false, and null data leaves it untouched. The state is stored
                        // for the programme the like was sent for, even if another plays by now.
                        if (data.getReturnCode() == 0 || data.getReturnCode() == 2031001) {
                            mRadioDatabsesHelper.setFavState(programId, 0, true);
                        } else {
                            mRadioDatabsesHelper.setFavState(programId, 0, false);
                        }
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据拖拽引导条的停止位置设置开始播放时间
     */
    private String getCheckTimeBySeconds(int progress) {

        // Progress is in seconds, because refreshNow sets both the seek bar maximum and its
        // progress in seconds.
        return getTimeFromInt(progress);
    }

    /**
     * 向导条停止数获得：转换为时间
     */
    private String getTimeFromInt(int time) {
        // Zero and negative values both show "00:00:00".
        if (time <= 0) {
            return "00:00:00";
        } else {
            // Example: 3725 gives hour 1, minute (3725 - 3600) / 60 = 2 and second 125 % 60 = 5,
            // so "01:02:05". Hours of 100 or more print with three digits.
            int hour = time / 3600;
            int minute = (time - hour * 3600) / 60;
            int second = (time - hour * 3600) % 60;
            String s1 = hour >= 10 ? String.valueOf(hour) : "0" + String.valueOf(hour);
            String s2 = minute >= 10 ? String.valueOf(minute) : "0" + String.valueOf(minute);
            String s3 = second >= 10 ? String.valueOf(second) : "0" + String.valueOf(second);

            return s1 + ":" + s2 + ":" + s3;
        }
    }

    /**
     * 向导度条转换 ：时间转换为秒数
     */
    private int getIntFromTime(String time) {
        if (time.length() <= 5) {
            String[] st = time.split(":");
            int st_h = 0;
            int st_m = Integer.valueOf(st[0]);
            int st_s = Integer.valueOf(st[1]);

            return st_h * 3600 + st_m * 60 + st_s;
        } else {
            String[] st = time.split(":");
            int st_h = Integer.valueOf(st[0]);
            int st_m = Integer.valueOf(st[1]);
            int st_s = Integer.valueOf(st[2]);
            return st_h * 3600 + st_m * 60 + st_s;
        }


    }

    /**
     * The service is sought only when the finger lifts, not during the drag, while the start label
     * follows the thumb the whole time.
     */
    private SeekBar.OnSeekBarChangeListener seekbarlistener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            RadioPlayService.RadioPlayBind radioPlayService = getRadioService();
            int progress = seekBar.getProgress();
            if (radioPlayService != null) {
                // Seconds to milliseconds, e.g. progress 90 seeks to 90000 ms. Without a bound
                // service the release does nothing.
                radioPlayService.seekTo(progress * 1000);
            }


        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // fromUser is ignored, so the label also follows the setProgress calls in refreshNow
            // during normal playback.
            mStarttime.setText(getCheckTimeBySeconds(progress));
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the ThirdController singleton after the base class has handled
        // it.
        ThirdController thirdController = ThirdController.getInstance();
        thirdController.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onSkinChangedActivity() {
        // Re-applies the drawer colours, just as onCreate does at startup.
        mOptionDrawer.changeColor();
    }

    @Override
    protected long refreshNow() {
        // Returns 500 on every path, including when no service is bound or a call below throws.
        long time = 500;
        // 仅进行数据更新，而无任何动画效果：
        RadioPlayService.RadioPlayBind radioPlayService = getRadioService();
        long mDuration = -1;
        if (radioPlayService != null) {

            // Any exception, such as one from a null playlist, is swallowed; the views keep their
            // last values.
            try {
                mDuration = radioPlayService.getDuration();
                int mCurrent = radioPlayService.getCurrentPosition();
                // Milliseconds to whole seconds by integer division, e.g. a duration of 185400 ms
                // gives 185 and the end label "00:03:05".
                int currentSeconds = mCurrent / 1000;
                int totalSeconds = (int) (mDuration / 1000);
                mEndtime.setText(getTimeFromInt(totalSeconds));
                // The maximum is set before the progress because SeekBar clamps progress to the
                // current maximum.
                mSeekbar.setMax(totalSeconds);
                mSeekbar.setProgress(currentSeconds);
                if (!radioPlayService.getRadioPlayList().isAlivePlay()) {
                    int bufferPercentage = getRadioService().getBufferPercentage();
                    // The buffer percentage becomes seconds, worked in long arithmetic, e.g. 40%
                    // of 185 gives 74. Live playback sets no secondary progress.
                    mSeekbar.setSecondaryProgress((int) ((long) bufferPercentage * totalSeconds / 100L));
                }
                getRadioService().isPlaying();
            } catch (Exception e) {
            }
        }
        return time;
    }

    @Override
    protected void onPlayItemChanged(boolean isAlivePlay, RadioPlayList.RadioItem currentItem) {
        super.onPlayItemChanged(isAlivePlay, currentItem);
        // Stored even when null, so the click handlers see that no programme is current; the rest
        // of the method runs only for a non-null item.
        this.mCurrentRadioItem = currentItem;


        if (currentItem != null) {
            // Download state matters only for on-demand, and it can be shown only after the loader
            // has filled mTranStatus.
            if (!isAlivePlay) {
                //刷新下载状态
                if (mTranStatus != null) {
                    updateDownloadState();
                }
            }

            String title = currentItem.programTitle;
            String coverHD;
            // The HD cover falls back to the normal cover.
            if(TextUtils.isEmpty(currentItem.programCoverHD)) {
                coverHD = currentItem.programCover;
            }else {
                coverHD = currentItem.programCoverHD;
            }


            String liveTime = currentItem.liveTime;
            String albumName = currentItem.albumName;

            String anchor = currentItem.anchor;
            String guest = currentItem.guest;
            String shareUrl = currentItem.shareurl;

            // 封面缺失时从本地库取专辑封面
            if(TextUtils.isEmpty(coverHD) || TextUtils.isEmpty(currentItem.programCover)) {
                Pair<String, String> coverpair = mRadioDatabsesHelper.getHDAlbumCover(currentItem.albumId);
                if(coverpair != null) {
                    currentItem.programCover = coverpair.first;
                    currentItem.programCoverHD = coverpair.second;
                    coverHD = currentItem.programCoverHD;
                }
            }

            mBackgroundImageView.setImageUrl(coverHD);
            mRotateImageView.setImageUrl(coverHD);

            // Example: on-demand album "Drive", live time "07:00" and title "News" give "Drive
            // 07:00  News". When the title equals the album name it is left out, and trim removes
            // the trailing spaces.
            StringBuilder albumString = new StringBuilder();
            albumString.append(TextUtils.isEmpty(albumName) ? "" : albumName + "  ");
            if (!isAlivePlay) {
                albumString.append(TextUtils.isEmpty(liveTime) ? "" : liveTime + "  ");
            }
            if (!TextUtils.equals(albumName, title)) {
                albumString.append(TextUtils.isEmpty(title) ? "" : title);
            }
            mTitleAndTopic.setText(albumString.toString().trim());
            // The divider is shown by default and hidden as soon as the anchor or the guest is
            // missing.
            mAnchorGuestDivider.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(anchor)) {
                mTextViewAnchor.setText(getString(R.string.radio_anchor, anchor));
                mTextViewAnchor.setVisibility(View.VISIBLE);
            } else {
                mTextViewAnchor.setVisibility(View.GONE);
                mAnchorGuestDivider.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(guest)) {
                mTextViewGuest.setText(getString(R.string.radio_guest, guest));
                mTextViewGuest.setVisibility(View.VISIBLE);
            } else {
                mTextViewGuest.setVisibility(View.GONE);
                mAnchorGuestDivider.setVisibility(View.GONE);
            }
            // INVISIBLE keeps the share button's space in the layout when there is no share URL.
            if (!TextUtils.isEmpty(shareUrl)) {
                mShare.setVisibility(View.VISIBLE);
            } else {
                mShare.setVisibility(View.INVISIBLE);
            }


            // 直播开始时间和结束时间
            if (isAlivePlay) {
                mLiveSectionTime.setText(TimeHelper.getFMStartEndTime( currentItem.startTime, currentItem.endTime));
            }

            //底部获取数据
            if (!isAlivePlay) {
                // On-demand fetches the like and comment counts from the server. Live shows the
                // playlist's participant count in the comment view instead.
                getProgramDetail(currentItem.programId);
            } else {
                RadioPlayService.RadioPlayBind radioPlayService = getRadioService();
                if (radioPlayService != null) {
                    RadioPlayList playList = radioPlayService.getRadioPlayList();
                    if (playList != null) {
                        if (playList.isAlivePlay()) {
                            mTextViewComment.setText(String.valueOf(playList.getParticipantsnum()));
                        }
                    }
                }
            }
            // Resets the like icon to unselected and makes it clickable again for the new
            // programme, undoing what startFavAnim did for the previous one.
            Drawable nav_up =  getResources().getDrawable(R.drawable.radio_btn_fm_like);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            mTextViewFavInfo.setCompoundDrawables(nav_up, null, null, null);
            mTextViewFavInfo.setClickable(true);

        }

    }

    @Override
    protected void onPlayStateChanged(boolean isAlivePlay, Boolean isPlaying) {
        // Switches the layout first, then picks the icon. isPlaying is unboxed, so a null value
        // would throw.
        setLivePlay(isAlivePlay);

        // While playing the button shows the stop image; otherwise it shows the play image.
        if (isPlaying) {//回调是否是暂停
            mPlay.setImageResource(R.drawable.radio_btn_fm_stop4);
        } else {
            mPlay.setImageResource(R.drawable.radio_btn_fm_play4);
        }

    }

    /**
     * Live mode hides the skip buttons with INVISIBLE, so they keep their space, and removes the
     * on-demand bar. On-demand shows them and registers the skip listeners again on each call.
     */
    private void setLivePlay(Boolean Live) {
        if (Live) {
            mLiveSectionTime.setVisibility(View.VISIBLE);
            mBack.setVisibility(View.INVISIBLE);
            mForward.setVisibility(View.INVISIBLE);
            mVODBar.setVisibility(View.GONE);
        } else {
            mLiveSectionTime.setVisibility(View.GONE);
            mBack.setVisibility(View.VISIBLE);
            mForward.setVisibility(View.VISIBLE);
            mVODBar.setVisibility(View.VISIBLE);
            mBack.setOnClickListener(this);
            mForward.setOnClickListener(this);
        }
    }

    private void getFMMenuList() {
        // Without a network nothing is requested, and mLoadRadioDataFailed keeps its previous
        // value.
        if (NetUtil.CheckNetState()) {
            RadioRequestManager radioRequestManager = RadioRequestManager.getInstance();
            Context context = getApplicationContext();
            try {
                radioRequestManager.getFMMenuList(context, false, true, 0, new ResponseListener<RadioMenuBean>() {
                    @Override
                    public void onReceiveData(RadioMenuBean data, EDataFrom dataFrom, Object tag) {
                        if (data != null) {
                            // The whole menu becomes one playlist, started from index 0, and the
                            // failure flag is cleared.
                            RadioPlayList mPlayList = new RadioPlayList(data);
                            if (mPlayList != null) {
                                mLoadRadioDataFailed = false;
                                getRadioService().start(mPlayList, 0);
                            } else {
                                mLoadRadioDataFailed = true;
                                AHCustomToast.makeTextShow(RadioPlayerActivity.this, 0, "网络正忙，请稍后再试");
                            }
                        } else {
                            // An empty reply also counts as a failure, so a later play tap fetches
                            // again.
                            mLoadRadioDataFailed = true;
                        }
                    }

                    // A failed request sets the failure flag, so a play tap fetches the list again.
                    @Override
                    public void onFailure(AHError error, Object tag) {
                        super.onFailure(error, tag);
                        mLoadRadioDataFailed = true;
                    }
                });
            } catch (ApiException e) {
            	// An ApiException is logged and sets the failure flag.
            	mLoadRadioDataFailed = true;
            	// LogUtil records the failure with the exception.
            	LogUtil.e(TAG, "load fm data faild.", e);
            }
        }

    }

    /**
     * Fills the like and comment counts. The like count is also stored on the item that is current
     * when the reply arrives, which startFavAnim then shows plus one.
     */
    private void getProgramDetail(String programId) {

        RadioRequestManager radioRequestManager = RadioRequestManager.getInstance();
        radioRequestManager.getProgramDetail(getApplicationContext(), programId, new ResponseListener<ProgramEntity>() {
            @Override
            public void onReceiveData(ProgramEntity data, EDataFrom dataFrom, Object tag) {
                if (data != null) {
                    int zanNum = data.program_zan_num;
                    int commentNum = data.program_comment_num;
                    mTextViewFavInfo.setText(String.valueOf(zanNum));
                    mTextViewComment.setText(String.valueOf(commentNum));
                    // 更新本地点赞数
                    if (mCurrentRadioItem != null) {
                        mCurrentRadioItem.favNum = zanNum;
                    }
                }
            }
        });
    }

    @Override
    protected AHDownloadManager.Query getDownloadQuery() {
        // 所有下载状态
        return RadioTransportHelper.getRadioTransQuery(31);
    }

    @Override
    protected void onLoadDownloadComplete(Cursor cursor) {
        // The loader publishes its list in the cursor extras under "transState". Without that key
        // the previous list is kept, and the view is refreshed either way.
        if (cursor != null) {
            Bundle bundle = cursor.getExtras();
            if (bundle != null && (bundle.containsKey("transState"))) {
                mTranStatus = bundle.getParcelableArrayList("transState");
            }
        }
        updateDownloadState();
    }

    private void updateDownloadState() {
        // The current programme is matched by programId, and the first matching entry wins.
        if (mTranStatus != null && mCurrentRadioItem != null) {
            TranStateCursorProcesser.RadioItemTranStatus tranItem = null;
            for (TranStateCursorProcesser.RadioItemTranStatus item : mTranStatus) {
                if (TextUtils.equals(item.programId, mCurrentRadioItem.programId)) {
                    tranItem = item;
                    break;
                }

            }
            if (tranItem != null) {
                // 刷新下载item 状态改变 ui
                final int state = tranItem.tranStatus;
                // State 8 shows the completed label and a toast listener; states 16, 4 and 1 show
                // the failed, paused and waiting labels with no listener, so a tap does nothing;
                // state 2 shows a percentage. Any other state leaves the view as it was.
                switch (state) {
                    case 8:
                        mTextViewDownloadInfo.setText(R.string.download_complete);
                        mTextViewDownloadInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_img_fm_completed, 0, 0, 0);
                        // 点击已下载
                        mTextViewDownloadInfo.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                AHCustomToast.makeTextShow(RadioPlayerActivity.this, 0, "该节目已经下载");
                            }
                        });
                        break;
                    case 16:
                        mTextViewDownloadInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_fm_download2, 0, 0, 0);
                        mTextViewDownloadInfo.setText(R.string.download_faild);
                        mTextViewDownloadInfo.setOnClickListener(null);
                        break;
                    case 4:
                        mTextViewDownloadInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_fm_download2, 0, 0, 0);
                        mTextViewDownloadInfo.setText(R.string.download_pause);
                        mTextViewDownloadInfo.setOnClickListener(null);
                        break;
                    case 1:
                        mTextViewDownloadInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_fm_download2, 0, 0, 0);
                        mTextViewDownloadInfo.setText(R.string.download_wait);
                        mTextViewDownloadInfo.setOnClickListener(null);
                        break;
                    case 2:
                        mTextViewDownloadInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_fm_download2, 0, 0, 0);
                        // Computed in long to avoid int overflow on large files, e.g. 3,000,000 of
                        // 12,000,000 bytes gives "25%".
                        int percent = (int) (tranItem.currentSize * 100L / tranItem.totalSize);
                        mTextViewDownloadInfo.setText(percent + "%");
                        mTextViewDownloadInfo.setOnClickListener(null);
                        break;

                }
            } else {
                // 没有下载信息，则显示可下载
                mTextViewDownloadInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_fm_download2, 0, 0, 0);
                // With no entry the programme counts as not downloaded, and the activity listener
                // is restored so a tap reaches the radio_download case of onClick.
                mTextViewDownloadInfo.setText(R.string.download);
                mTextViewDownloadInfo.setOnClickListener(RadioPlayerActivity.this);
            }
        } else {
            // Same not-downloaded state when there is no list yet or no current programme.
            mTextViewDownloadInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_fm_download2, 0, 0, 0);
            mTextViewDownloadInfo.setText(R.string.download);
            mTextViewDownloadInfo.setOnClickListener(RadioPlayerActivity.this);
        }
    }

    /**
     * Grows the like view. When it ends, with a bound service and playlist, it shows the stored
     * count plus one (e.g. 12 becomes "13"), switches to the selected icon and blocks further
     * taps. The stored favNum itself is not increased.
     */
    private void startFavAnim() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.scale_big);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RadioPlayService.RadioPlayBind radioPlayService = getRadioService();
                if (radioPlayService != null) {
                    if (radioPlayService.getRadioPlayList() != null) {
                        int favNum = 0;
                        if (mCurrentRadioItem != null) {
                            favNum = mCurrentRadioItem.favNum;
                        }
                        mTextViewFavInfo.setText(String.valueOf(favNum + 1));
                        Drawable nav_sel = getResources().getDrawable(R.drawable.radio_btn_fm_like_sel);
                        nav_sel.setBounds(0, 0, nav_sel.getMinimumWidth(), nav_sel.getMinimumHeight());
                        mTextViewFavInfo.setCompoundDrawables(nav_sel, null, null, null);//新增加收藏样式
                        mTextViewFavInfo.setClickable(false);
                        mTextViewFavInfo.setFocusable(false);
                    }
                }

            }
        });
        mTextViewFavInfo.startAnimation(anim);
    }

    @Override
    protected String getPvLabel() {
        // Returns "radio_play_page" for live playback, "radio_online_play_page" for on-demand, and
        // null when there is no service or playlist.
        RadioPlayService.RadioPlayBind radioService = getRadioService();
        String label = null;
        if (radioService != null) {
            if (radioService.getRadioPlayList() != null) {
                boolean isAlive = radioService.getRadioPlayList().isAlivePlay();
                label = isAlive ? "radio_play_page" : "radio_online_play_page";
            }

        }
        return label;
    }

    /**
     * Set in initUpOptionDrawer and read by the alarm click and the drawer item callbacks. The
     * locals of the same name in onClick shadow it.
     */
    private RadioPlayService.RadioPlayBind radioPlayService;


    /**
     * "-1" shows the play-to-end text. "-2" or "00:00" returns to the idle label and reselects
     * option 0. Any other value is shown as countdown text. The null check keeps early calls from
     * touching unbound views.
     */
    RadioPlayService.OnProgressListener onProgressListener =new RadioPlayService.OnProgressListener(){

        @Override
        public void onProgress(String progress) {
            if(alarm_num!=null){
                if(progress.equals("-1")){
                    alarm_num.setVisibility(View.VISIBLE);
                    alarm_num.setText("播完当前节目");
                    alarm_tv.setVisibility(View.INVISIBLE);


                }else if("-2".equals(progress)||"00:00".equals(progress)){
                    alarm_num.setVisibility(View.GONE);
                    initSettingAlarmList();

                    alarm_tv.setVisibility(View.VISIBLE);

                }else{
                    alarm_tv.setVisibility(View.INVISIBLE);
                    alarm_num.setVisibility(View.VISIBLE);
                    alarm_num.setText(progress);

                }
            }
        }
    };
    //初始化定时闹钟，radioPlayService绑定成功并且播放页添加了定时的话，就将数据填入列表
    private void initUpOptionDrawer(Context context) {
        // Takes the binding available during onCreate; if it is null, no listener is registered
        // and the drawer has no adapter.
        radioPlayService=getRadioService();
        if(radioPlayService != null) {
            radioPlayService.setProgressListener(onProgressListener);
            mAlarmOptionAdapter = new RadioAlarmOptionAdapter(context,radioPlayService);
            //定时选项
            if (mAlarmOptionList == null) {
                mAlarmOptionList = new LinkedList<String>();

                mAlarmOptionList.add("关闭定时");
                mAlarmOptionList.add("播完当前节目");
                mAlarmOptionList.add("15分钟");
                mAlarmOptionList.add("30分钟");
                mAlarmOptionList.add("45分钟");
                mAlarmOptionList.add("60分钟");
            }

            //闹钟为播完当前节目状态时
            if(radioPlayService.getRadioAlarmStatus() == -1){
                alarm_num.setVisibility(View.VISIBLE);
                alarm_num.setText("播完当前节目");
                mAlarmOptionAdapter.setSelectIndex(1);
            }


            mAlarmOptionAdapter.setList(mAlarmOptionList);
            mOptionDrawer.setListAdapter(mAlarmOptionAdapter);
            mOptionDrawer.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position 0 sends -2 (off), 1 sends -1 (play to end), and 2 to 5 send 15, 30,
                    // 45 or 60 minutes in milliseconds, e.g. 15 * 60 * 1000 = 900000. CANCEL only
                    // records typeid "8". The drawer closes after every position.
                    switch (position) {
                        case 0:
                            //关闭定时
                            alarm_tv.setVisibility(View.VISIBLE);
                            setAlarmListIndex(position);
                            // -2 is the same value onProgressListener handles by returning to the
                            // idle state.
                            radioPlayService.startAlarmTime(-2);
                            createRadioAlarmPV(radioPlayService.getRadioPlayList() , "2");

                            break;
                        case 1:
                            //播完当前节目
                            alarm_tv.setVisibility(View.INVISIBLE);
                            setAlarmListIndex(position);
                            radioPlayService.startAlarmTime(-1);
                            createRadioAlarmPV(radioPlayService.getRadioPlayList() , "3");

                            break;
                        case 2:
                            //15分钟
                            alarm_tv.setVisibility(View.INVISIBLE);
                            setAlarmListIndex(position);
                            // The chosen duration is also kept in selectedTime before it is passed
                            // to the service.
                            selectedTime = 15 * 60* 1000;
                            radioPlayService.startAlarmTime(selectedTime);
                            createRadioAlarmPV(radioPlayService.getRadioPlayList() , "4");

                            break;
                        case 3:
                            //30分钟
                            alarm_tv.setVisibility(View.INVISIBLE);
                            setAlarmListIndex(position);
                            selectedTime = 30 * 60 * 1000;
                            radioPlayService.startAlarmTime(selectedTime);
                            createRadioAlarmPV(radioPlayService.getRadioPlayList() , "5");

                            break;
                        case 4:
                            //45分钟
                            alarm_tv.setVisibility(View.INVISIBLE);
                            setAlarmListIndex(position);
                            selectedTime = 45 * 60 * 1000;
                            radioPlayService.startAlarmTime(selectedTime);
                            createRadioAlarmPV(radioPlayService.getRadioPlayList() , "6");

                            break;
                        case 5:
                            //60分钟
                            alarm_tv.setVisibility(View.INVISIBLE);
                            setAlarmListIndex(position);
                            selectedTime = 60 * 60 * 1000;
                            radioPlayService.startAlarmTime(selectedTime);
                            createRadioAlarmPV(radioPlayService.getRadioPlayList() , "7");

                            break;
                        case AHPhotoUpDrawer.CANCEL:
                            createRadioAlarmPV(radioPlayService.getRadioPlayList() , "8");

                            break;

                        default:
                            break;
                    }
                    mOptionDrawer.closeDrawer();
                }
            });
        }
    }
    //闹钟选中效果显示
    private void setAlarmListIndex(int position){
        // notifyDataSetChanged is needed so the list redraws its selection mark.
        mAlarmOptionAdapter.setSelectIndex(position);
        mAlarmOptionAdapter.notifyDataSetChanged();
    }

    //初始化闹钟适配器
    private void initSettingAlarmList() {
        // The adapter is null when no service was bound during onCreate, so the reset is skipped
        // then.
        if(mAlarmOptionAdapter!=null){
            mAlarmOptionAdapter.setSelectIndex(0);
            mAlarmOptionAdapter.notifyDataSetChanged();
        }
    }

    /*
     *  定时事件统计
     */
   private void createRadioAlarmPV(RadioPlayList mPlayList, String typeid) {
        // Nothing is recorded while the service has no playlist yet. The typeid values come from
        // the callers: 1 when the drawer opens, 2 for off, 3 for play to end, and 4 to 7 for the
        // timed choices.
        if (mPlayList == null) {
            return;
        }
        // Empty ids are sent when there is no current item. playtype is "1" for live and "2" for
        // on-demand.
        RadioPlayList.RadioItem radioItem = mPlayList.getCurrentPlayItem();
        RadioUmsParams params = new RadioUmsParams();
        String programId = "";//直播没有programId
        String albumId = "";
        if(radioItem != null) {
            programId = radioItem.programId;
            albumId = radioItem.albumId;
        }
        params.put("programid", programId, 1);
        params.put("albumid", albumId, 2);
        params.put("playtype", mPlayList.isAlivePlay() ? "1" : "2", 3);
        params.put("typeid", typeid, 4);
        UmsAnalytics.postEventWithParams("radio_alarm_action", params);
    }

}
