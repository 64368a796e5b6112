/*
 * Shows one album's program list. The album comes from the intent extra, or from a deep-link URI
 * that handleSchemaJump turns into that extra before onCreate reads it. Pages of programs load
 * through RadioRequestManager into mAlbumEntity, which each response replaces. fillUI then pushes
 * the list to the adapter and the header. The user can play a program, switch between time and
 * popularity order (mOrderBy), like the album, or pick programs for batch download. Picking goes
 * through the shared ProgramPickerSelector, whose callbacks swap the bottom bars and update the
 * selection count. mInit decides whether a failed load shows the full error layout or only a
 * toast.
 */
package com.calbedor.main.radio.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHBlurImageView;
import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.main.radio.R;
import com.calbedor.main.radio.RadioPlayService;
import com.calbedor.main.radio.adapters.RadioAlbumInfoAdapter;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.dataService.AlbumEntity;
import com.calbedor.main.radio.dataService.ProgramEntity;
import com.calbedor.main.radio.dataService.RadioRequestManager;
import com.calbedor.main.radio.dataService.RadioTransportHelper;
import com.calbedor.main.radio.utils.DiskUtil;
import com.calbedor.main.radio.utils.LogUtil;
import com.calbedor.main.radio.utils.ProgramPickerSelector;
import com.calbedor.main.radio.utils.RadioDatabsesHelper;
import com.calbedor.main.radio.utils.RadioUmsParams;
import com.calbedor.main.radio.utils.Selector;
import com.calbedor.main.radio.utils.TranStateCursorProcesser;
import com.calbedor.main.radio.views.vieweffect.GradientEffect;
import com.calbedor.main.radio.views.vieweffect.GradientEffectImpl;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.common.downloads.AHDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for selector changes, list refresh and load-more, list item taps and
 * per-row download taps from RadioAlbumInfoAdapter. It also handles view clicks through the
 * onClick override.
 */
public class RadioAlbumInfoActivity extends RadioBasicActivity implements Selector.OnSelectChangeListener, RefreshableView.OnRefreshListener,
		AdapterView.OnItemClickListener,RadioAlbumInfoAdapter.IDownloadClickedListener {
	protected static final String TAG = "RadioAlbumInfoActivity";
	/**
	 * Intent extra holding the AlbumEntity. handleSchemaJump writes it for deep links, so both
	 * entry paths read the album from here.
	 */
	public static final String EXTRA_ALBUM = "album";
	/**
	 * The deep-link URI must use these exact query parameter names; a missing parameter leaves the
	 * matching AlbumEntity field null.
	 */
	private static final String KEY_ALBUM_ID = "album_id";
	private static final String KEY_ALBUM_IMGURL = "album_imgurl";
	private static final String KEY_ALBUM_NAME = "album_name";
	private static final String KEY_ALBUM_DESCRIPTION = "album_descrition";
	/**
	 * Minimum gap in milliseconds between accepted per-row download taps. With clicks at 0 ms and
	 * 1000 ms the second is ignored, because the test is strictly greater; a click at 1001 ms is
	 * accepted.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 1000;

	/**
	 * Query parameter naming a program to start playing once the first page has loaded.
	 */
	private static final String KEY_SEL_PROGRAM_ID = "sel_program_id";
	/**
	 * Replaced by the AlbumEntity of every successful response; its pageIndex is what onLoadMore
	 * adds one to.
	 */
	private AlbumEntity mAlbumEntity;

	private TextView mBack;
	private TextView mTabCancelTv;
	private TextView mBatchDownload;
	private TextView mDownloadNumTv;
	private TextView mDownloadTv;
	private TextView mChooseDownloadTv;
	private ProgramPickerSelector mSelector;
	private RadioAlbumInfoAdapter mAdapter;
	private AHRefreshableListView mListView;
	private TextView mFavTextView;
	private AHErrorLayout mInfoLayout;
	private View mHeaderView;
	private TextView mAlbumTitle;
	private TextView mByTimeTv;
	private TextView mByPopularityTv;
	private TextView mAlbumDigest;
	private AHCircularImageView mAlbumCover;
	private AHBlurImageView mBackgroundImageView;
	/**
	 * True until a load shows at least one program; onRefresh and onLoadMore also clear it. While
	 * true, LoadData skips its offline check and a failure shows the error layout instead of a
	 * toast.
	 */
	private boolean mInit;
	private RadioDatabsesHelper mRadioDatabsesHelper;
	private View mDownloadBtn;
	private View mRadioBottomBar;
	private View mBottomTabBar;
	private AHDownloadManager mDownloadManager;
	/**
	 * 0 orders by time, 1 by popularity. Play lists get mOrderBy == 0 as their time-order flag.
	 */
	private int mOrderBy = 0; // 默认按时间排序

	@Override
	public int getContentView() {
		return R.layout.radio_album_info_layout;
	}

	@Override
	public void onSkinChangedActivity() {
	}

	/**
	 * Number of programs asked for per page request.
	 */
	private static final int DEFAULT_PAGE_SIZE = 50;
	private View mTopTitleView;
	/**
	 * Time of the last accepted per-row download tap, compared against MIN_CLICK_DELAY_TIME.
	 */
	private long lastClickTime = 0;
	/**
	 * Set only from the deep link. It is cleared after the first successful response, matched or
	 * not, so auto-play happens at most once.
	 */
	private String selectedProgramId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Must run before the extra is read below, because it is what puts the deep-link album
		// into the intent.
		if (getIntent() != null && getIntent().getData() != null) {
			handleSchemaJump();
		}
		if (intent != null && intent.hasExtra(EXTRA_ALBUM)) {
			mAlbumEntity = (AlbumEntity) intent.getSerializableExtra(EXTRA_ALBUM);
			// Restarts paging from the first page whatever index the passed entity carried.
			mAlbumEntity.pageIndex = 1;
		}
		super.onCreate(savedInstanceState);
		mInit = true;
		mRadioDatabsesHelper = RadioDatabsesHelper.getInstance(getApplicationContext());
		mListView = (AHRefreshableListView) findViewById(R.id.listview_album);
		mListView.setOnRefreshListener(this);
		mSelector = new ProgramPickerSelector(false, null);
		mSelector.setListener(this);

		mBack = (TextView) findViewById(R.id.tv_back);
		mBatchDownload = (TextView) findViewById(R.id.tv_batch_download);
		mTabCancelTv = (TextView) findViewById(R.id.radio_bottom_tab_cancel_textview);

		mInfoLayout = (AHErrorLayout) findViewById(R.id.errorLayout);
		mInfoLayout.setIsCanNightMode(false);
		mInfoLayout.setErrorType(4);
		mDownloadNumTv = (TextView) findViewById(R.id.radio_bottom_tab_download_num_textview);
		mDownloadTv = (TextView) findViewById(R.id.radio_bottom_tab_right_textview);
		mDownloadBtn = findViewById(R.id.radio_download_button);
		mDownloadBtn.setOnClickListener(this);
		mRadioBottomBar = findViewById(R.id.radio_bottom_bar);
		mBottomTabBar = findViewById(R.id.batch_download_container);
		mTopTitleView = findViewById(R.id.fm_topbar_layout);
		// The adapter shares mSelector so rows can show which programs are picked.
		mAdapter = new RadioAlbumInfoAdapter(RadioAlbumInfoActivity.this,mSelector);
		mAdapter.setDownloadClickListener(this);
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.radio_item_album_head, null);
		mBackgroundImageView = (AHBlurImageView) mHeaderView.findViewById(R.id.base_map_ImageView);
		mChooseDownloadTv = (TextView) mHeaderView.findViewById(R.id.textView_choose_download_section);
		mByTimeTv = (TextView) mHeaderView.findViewById(R.id.show_by_time);
		mByPopularityTv = (TextView) mHeaderView.findViewById(R.id.show_by_popularity);
		mFavTextView = (TextView) mHeaderView.findViewById(R.id.fav_info);
		mAlbumTitle = (TextView) mHeaderView.findViewById(R.id.album_title);
		mAlbumDigest = (TextView) mHeaderView.findViewById(R.id.album_digest);
		mAlbumCover = (AHCircularImageView) mHeaderView.findViewById(R.id.album_cover);
		// Highlights the playing row only when the service's current item belongs to this album.
		if(getRadioService()!=null && getRadioService().getCurrentPlayItem()!=null &&
				getRadioService().getCurrentPlayItem().albumId.equals(mAlbumEntity.album_id)){
			mAdapter.setCurrentPlayItem(getRadioService().getCurrentPlayItem());
		}
		LayoutInflater.from(this).inflate(R.layout.radio_item_foot, null);
		mListView.setDivider(new ColorDrawable(ResUtil.getColor(this, "ahlib_bgcolor04")));
		mListView.setDividerHeight(1);
		// The header is added before setAdapter, so list positions include it. onItemClick and
		// smoothScrollToPositionFromTop account for that offset.
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mAdapter);
		// Pull refresh is off; reaching the list end triggers onLoadMore automatically, without
		// showing the footer.
		mListView.setPullRefreshEnabled(false);
		mListView.setLoadMoreEnabled(true);
		mListView.setAutoLoadMore(true);
		mListView.setShowFooterWhileLoadMore(false);
		mBack.setOnClickListener(this);
		mBatchDownload.setOnClickListener(this);
		mTabCancelTv.setOnClickListener(this);
		mByTimeTv.setOnClickListener(this);
		mByPopularityTv.setOnClickListener(this);
		mFavTextView.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		setNavGradient();

		// Tapping the error layout retries page 1 through loadData, which sets mInit again so a
		// second failure shows the layout again.
		mInfoLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                try {
                    loadData();
                } catch (ApiException e) {
                    e.printStackTrace();
                }

            }
        });
		mDownloadManager = new AHDownloadManager(this);
		// setOrderBy(0) issues the first page request. With no album, LoadData does nothing
		// because mAlbumEntity is null, and createLoader is skipped as well.
		setOrderBy(0);
		if (mAlbumEntity != null) {
			createLoader();
		}
	}

	/**
	 * Fades the title bar in as the header scrolls. It starts black, and each ratio from
	 * GradientEffectImpl becomes an alpha, so a ratio of 0.5 gives (int)127.5 = 127. mutate()
	 * keeps the alpha change on this view's own drawable state.
	 */
	private void setNavGradient() {
		GradientEffect gradientEffect = new GradientEffectImpl(mTopTitleView, mHeaderView);
		mTopTitleView.setBackgroundColor(Color.BLACK);
		mTopTitleView.getBackground().mutate();
		gradientEffect.setOnGradientEffectListener(new GradientEffect.OnGradientEffectListener() {
			@Override
			public void onGrade(float ratio) {
				int alpha = (int) (255 * ratio);
				mTopTitleView.getBackground().setAlpha(alpha);
			}
		});
		gradientEffect.onInitData();
	}

	/**
	 * Builds an AlbumEntity only for URIs with a host, from the KEY_ALBUM_* query parameters, and
	 * stores it as the EXTRA_ALBUM extra. It also records the program to auto-play.
	 */
	private void handleSchemaJump() {
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null && uri.getHost() != null) {
			AlbumEntity tempEntity = new AlbumEntity();
			tempEntity.album_id = uri.getQueryParameter(KEY_ALBUM_ID);
			tempEntity.album_imgurl = uri.getQueryParameter(KEY_ALBUM_IMGURL);
			tempEntity.album_name = uri.getQueryParameter(KEY_ALBUM_NAME);
			tempEntity.album_description = uri.getQueryParameter(KEY_ALBUM_DESCRIPTION);
			intent.putExtra(EXTRA_ALBUM, tempEntity);
			selectedProgramId = uri.getQueryParameter(KEY_SEL_PROGRAM_ID);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the loader that onCreate started with createLoader.
		destroyLoader();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.tv_batch_download:
			// Only toggles the selector; the bottom bars change in notifySelectModeChanged, not
			// here.
			if (mSelector.isEditMode()) {
				mSelector.exitEditMode();
			} else {
				mSelector.enterEditMode();
			}

			UMengHelper.addUMengCount("v495_radio_radio_onDemandPage",
					"电台-点播页-节目单-专辑节目列表-批量下载");
			break;
		case R.id.radio_bottom_tab_cancel_textview:
			mSelector.exitEditMode();
			UMengHelper.addUMengCount("v495_radio_radio_onDemandPage",
					"电台-点播页-节目单-专辑节目列表-批量下载-取消");
			break;
		case R.id.radio_download_button:
			// With nothing selected the tap does nothing. Otherwise downloadDelay is the negation
			// of checkSdcardSpace().
			int tempSize = mSelector.getCount();
			if (tempSize > 0) {
				if (tempSize == 1) {
					UMengHelper.addUMengCount("v495_radio_radio_onDemandPage",
							"电台-点播页-节目单-专辑节目列表-批量下载-选中单个");
				}
				if (mSelector.getCount() > 1) {

					UMengHelper.addUMengCount("v495_radio_radio_onDemandPage",
							"电台-点播页-节目单-专辑节目列表-批量下载-选中多个");
				}
				startDownload(!checkSdcardSpace());
			}
			break;
		case R.id.fav_info:
			startFavAnim();
			break;
		case R.id.show_by_time:
			// Changing the order reloads page 1 in the new order, then recolors the two tabs and
			// records a page view.
			setOrderBy(0);
			setBytimeOrBypop(true);
			UMengHelper.addUMengCount("v495_radio_radio_onDemandPage",
					"电台-点播页-节目单-专辑节目列表-按时间");
			addPV();
			break;
		case R.id.show_by_popularity:
			setOrderBy(1);
			setBytimeOrBypop(false);
			UMengHelper.addUMengCount("v495_radio_radio_onDemandPage",
					"电台-点播页-节目单-专辑节目列表-按热门");
			addPV();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * The active tab gets textcolor02 and the other textcolor03.
	 */
	private void setBytimeOrBypop(Boolean isbytime) {
		if (isbytime) {
			mByTimeTv.setTextColor(getResources().getColor(R.color.textcolor02));
			mByPopularityTv.setTextColor(getResources().getColor(R.color.textcolor03));
		} else {
			mByTimeTv.setTextColor(getResources().getColor(R.color.textcolor03));
			mByPopularityTv.setTextColor(getResources().getColor(R.color.textcolor02));
		}
	}

	@Override
	public void onBackPressed() {
		// Back leaves batch-download mode first; only a second back leaves the screen.
		if (mSelector.isEditMode()) {
			mSelector.exitEditMode();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * When entering batch mode, the normal bottom bar slides down 200 px over 500 ms and is
	 * hidden; when that slide ends, the batch bar is shown and slides up from 200 px. Leaving runs
	 * the same sequence the other way round. The header shows the choose-download label in batch
	 * mode and the two sort tabs otherwise.
	 */
	private void setBatchDownloadMode(Boolean BatchDownload) {
		Animation mAnimationout = new TranslateAnimation(0, 0, 0, 200);
		mAnimationout.setDuration(500);
		mAnimationout.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mBottomTabBar.setVisibility(View.VISIBLE);
				Animation mAnimationin = new TranslateAnimation(0, 0, 200, 0);
				mAnimationin.setDuration(500);
				mBottomTabBar.startAnimation(mAnimationin);
			}
		});
		Animation mAnimationout2 = new TranslateAnimation(0, 0, 0, 200);
		mAnimationout2.setDuration(500);
		mAnimationout2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mRadioBottomBar.setVisibility(View.VISIBLE);
				Animation mAnimationin = new TranslateAnimation(0, 0, 200, 0);
				mAnimationin.setDuration(500);
				mRadioBottomBar.startAnimation(mAnimationin);
			}
		});
		if (BatchDownload) {
			mRadioBottomBar.startAnimation(mAnimationout);
			mRadioBottomBar.setVisibility(View.GONE);
			mChooseDownloadTv.setVisibility(View.VISIBLE);
			mByTimeTv.setVisibility(View.GONE);
			mByPopularityTv.setVisibility(View.GONE);
		} else {
			mBottomTabBar.startAnimation(mAnimationout2);
			mBottomTabBar.setVisibility(View.GONE);
			mChooseDownloadTv.setVisibility(View.GONE);
			mByTimeTv.setVisibility(View.VISIBLE);
			mByPopularityTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A count of 0 hides the badge and greys the download label with textcolor01. Any other count
	 * shows the badge and both use textcolor09.
	 */
	public void updateDownloadNum(int selectCount) {
		mDownloadNumTv.setText(selectCount + "");
		if (selectCount==0) {
			mDownloadTv.setTextColor(getResources().getColor(R.color.textcolor01));
			mDownloadNumTv.setVisibility(View.INVISIBLE);
			mDownloadNumTv.setTextColor(getResources().getColor(R.color.textcolor01));
		}else {
			mDownloadTv.setTextColor(getResources().getColor(R.color.textcolor09));
			mDownloadNumTv.setVisibility(View.VISIBLE);
			mDownloadNumTv.setTextColor(getResources().getColor(R.color.textcolor09));
		}
	}

	/**
	 * Reloads page 1 in the current order with mInit set, so a failure replaces the screen with
	 * the error layout.
	 */
	public void loadData() throws ApiException{
		mInit = true;
		LoadData(1, mOrderBy);
	}

	@Override
	public void LoadDataFinish() {
		// After the base class's handling, pushes the loaded album into the service's play list.
		super.LoadDataFinish();
		mergeToPlayList();
	}

	private void mergeToPlayList() {
		RadioPlayService.RadioPlayBind radioService = getRadioService();
		if(radioService!=null){
			// The second argument tells the service whether the list is in time order (mOrderBy ==
			// 0).
			radioService.updateAlbumPlayList(mAlbumEntity, mOrderBy == 0);
		}
	}

	/**
	 * Requests one page in the given order. Once data has been shown (mInit false) and there is no
	 * network, it only toasts and redraws the current data. On success it replaces mAlbumEntity
	 * and redraws. Page 1 ends the refresh state. Later pages record a page view, end load-more
	 * and merge into the play list; for example, onLoadMore from pageIndex 2 asks for page 3. A
	 * synchronous ApiException on page 1 empties the current list before being rethrown to the
	 * caller.
	 */
	private void LoadData(final int pageIndex, final int orderBy) throws ApiException {
		if (!mInit && !NetUtil.CheckNetState()) {
			showMessage(this, getResources().getString(R.string.network_disabled));
			fillUI();
			return;
		}
		if (mAlbumEntity != null) {
			try {
				RadioRequestManager.getInstance().getProgramList(mAlbumEntity,
						getApplicationContext(), pageIndex, DEFAULT_PAGE_SIZE, orderBy, new ResponseListener<AlbumEntity>() {
                    @Override
                    public void onReceiveData(AlbumEntity data, EDataFrom dataFrom, Object tag) {
                        mAlbumEntity = data;

                        mInfoLayout.setVisibility(View.GONE);

                        fillUI();

                        if (pageIndex == 1) {
                            mListView.onRefreshComplete();
                        }

                        if (pageIndex > 1) {
                            addPV();
                            mListView.onLoadMoreComplete();
                            mergeToPlayList();
                            LogUtil.d(TAG, "load more finish");
                        }
                        // Deep-link auto-play: the target is looked up in the freshly loaded page,
                        // and startPlay with isSelection true also highlights and scrolls to it.
                        if (!TextUtils.isEmpty(selectedProgramId)) {
                            ProgramEntity selectedProgram = obtainSelectedProgram(mAlbumEntity.programEntities, selectedProgramId);
                            selectedProgramId = null;
                            if (selectedProgram != null) {
                                startPlay(selectedProgram, true);
                            }
                        }
                    }

                    // Linear search by program_id. It returns null for an empty list, a blank id
                    // or no match, and skips null entries.
                    private ProgramEntity obtainSelectedProgram(List<ProgramEntity> programEntities, String selectedProgramId) {
                        if (!ListUtils.equalsNull(programEntities) && !TextUtils.isEmpty(selectedProgramId)) {
                            for (ProgramEntity entity : programEntities) {
                                if (entity != null && selectedProgramId.equals(entity.program_id)) {
                                    return entity;
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        super.onFailure(error, tag);
                        mInfoLayout.setVisibility(View.GONE);
                        if (mInit) {
                            mInfoLayout.setErrorType(1);
                            mInfoLayout.setVisibility(View.VISIBLE);
                        } else {
                            showMessage(RadioAlbumInfoActivity.this,
                                    getResources().getString(R.string.network_disabled));
                        }
                        /**
                         * 当有数据才调用
                         */
                        if (mAlbumEntity != null && mAlbumEntity.programEntities != null
                                && mAlbumEntity.programEntities.size() > 0) {
                            fillUI();
                        }
                    }
                });
			} catch (ApiException e) {
				// Only a first-page request empties the list, so a failed load-more keeps the
				// pages already shown.
				if (pageIndex == 1 && mAlbumEntity.programEntities != null) {
					mAlbumEntity.programEntities.clear();
				}
				throw e;
			}
		}
	}

	@Override
	public void fillUI() {
		super.fillUI();
		List<ProgramEntity> programEntities = mAlbumEntity.programEntities;
		mAdapter.setData(programEntities);
		if ((programEntities == null || programEntities.size() == 0)
				&& NetUtil.CheckNetState()) {
			mInfoLayout.setVisibility(View.VISIBLE);
			mInfoLayout.setErrorType(3);
		}
		if (mAlbumEntity != null) {
			mFavTextView.setText(getString(R.string.radio_fav_num,
					mAlbumEntity.album_zannum));
			mAlbumCover.setImageUrl(mAlbumEntity.album_imgurl);
			mBackgroundImageView.setImageUrl(mAlbumEntity.album_imgurl);
			mAlbumTitle.setText(mAlbumEntity.album_name);
			mAlbumDigest.setText(mAlbumEntity.album_description);
			mFavTextView.setText(mAlbumEntity.album_zannum + "人喜欢");
			if (programEntities != null && programEntities.size() > 0) {
				mInit = false;
			}
		}
		UMengHelper.addUMengCount("v495_radio_radio_onDemandPage",
				"电台-点播页-节目单-专辑节目列表");
	}

	@Override
	public void notifySelectChanged() {
		// Keeps the download badge in step with the selector's count.
		updateDownloadNum(mSelector.getCount());
	}

	@Override
	public void notifySelectModeChanged(boolean editMode, boolean byRestore) {
		// Swaps the bottom bars and redraws the rows so they match the selector's mode.
		setBatchDownloadMode(editMode);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Clearing mInit makes a failed reload toast instead of hiding the list behind the error
		// layout.
		mInit = false;
		LogUtil.d(TAG, "refresh");
		try {
			LoadData(1, mOrderBy);
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		mInit = false;
		LogUtil.d(TAG, "load more");
		try {
			// Asks for the page after mAlbumEntity.pageIndex. If the request throws, load-more is
			// ended so it can be triggered again.
			LoadData(mAlbumEntity.pageIndex + 1, mOrderBy);
		} catch (ApiException e) {
			mListView.onLoadMoreComplete();
			e.printStackTrace();
		}
	}

	/**
	 * Stores the new order first, because LoadData and the later play-list calls read mOrderBy,
	 * then reloads from page 1.
	 */
	private void setOrderBy(int orderBy) {
		this.mOrderBy = orderBy;
		try {
			LoadData(1, mOrderBy);
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items come from the list's own adapter, which includes the header. The header row yields
		// no ProgramEntity and fails the instanceof check, so it is ignored.
		Object objItem = parent.getAdapter().getItem(position);
		if (objItem != null && objItem instanceof ProgramEntity) {
			ProgramEntity program = (ProgramEntity) objItem;
			if (!mSelector.isEditMode()) {
				// Outside batch mode a tap plays the program. In batch mode it toggles selection,
				// but only for programs the adapter has no transfer status for.
				startPlay(program, false);
			} else if (mAdapter.getTranStatus(program.program_id) == null) {
				// 已有下载状态的节目不用选择
				boolean isSelected = mSelector.isSelected(program);
				mSelector.setSelected(program, !isSelected);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Builds a play list from the loaded programs and finds the program's index in it. For a
	 * deep-link selection it also highlights the row, scrolls to it, and fills the bottom play bar
	 * if the service is idle. Playback then starts unless the service is already playing this same
	 * program of this same album. For example, tapping the program that is playing does nothing,
	 * while tapping a paused one restarts it.
	 */
	private void startPlay(final ProgramEntity program,final boolean isSelection) {
		RadioPlayService.RadioPlayBind radioService = getRadioService();
		if(radioService ==null){
			return;
		}
		int index = mAlbumEntity.programEntities.indexOf(program);
		RadioPlayList playList = new RadioPlayList(mAlbumEntity,mOrderBy == 0);
		if(isSelection){
			RadioPlayList.RadioItem currentItem = playList.getRadioItem(index);
			mAdapter.setCurrentPlayItem(currentItem);
			smoothScrollToPositionFromTop(index);
			if(!radioService.isPlaying()){// 没有播放的显示播放条 
				String title = currentItem.programTitle;
				String programCover = currentItem.programCover;
				String liveTime = currentItem.liveTime;
				String albumName = currentItem.albumName;
				updateBottomPlayBar(false, title, programCover, liveTime, albumName);
			}
		}
		RadioPlayList.RadioItem currentRadioItem = radioService.getCurrentPlayItem();
		String currentAlbumId = currentRadioItem == null ? "" : currentRadioItem.albumId;
		String currentProgramId = currentRadioItem == null ? "" : currentRadioItem.programId;
		boolean isPlaying = radioService.isPlaying();
		boolean isEqualAlbum = !TextUtils.isEmpty(currentAlbumId) && currentAlbumId.equals(program.album_id);
		boolean isEqualProgram = !TextUtils.isEmpty(currentProgramId) && currentProgramId.equals(program.program_id);
		if(!isPlaying || !isEqualAlbum || !isEqualProgram){
			startPlay(true,radioService, playList, index, false);
		}
	}

	/**
	 * Runs 500 ms later and adds the header count to the index, so program index 3 with one header
	 * selects list row 4, placed 40 dp below the top.
	 */
	private void smoothScrollToPositionFromTop(final int index) {
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				int tempIndex =index+mListView.getHeaderViewsCount();
				mListView.getListView().setSelectionFromTop(tempIndex, ScreenUtils.dpToPxInt(RadioAlbumInfoActivity.this, 40f));
			}
		}, 500);
	}

	/**
	 * With no radio folder it only toasts that the SD card is unavailable. Otherwise the selected
	 * programs are sorted into their order in the album list and queued. A failed NETTYPE_ALL
	 * check queues them with net type 1. A failed NETTYPE_NO_MOBILE check while
	 * DOWNLOAD_ON_WIFI_ONLY is set asks first: continue clears that flag for the whole service and
	 * queues with 3, cancel queues with 1. Any other case queues with 3. Edit mode is left on
	 * every path, even before the dialog is answered.
	 */
	private void startDownload(final boolean downloadDelay) {
		final File radioFolder = DiskUtil.SaveDir.getSDCARDRadios();
		if (radioFolder != null) {
			final ArrayList<ProgramEntity> selectedItems = mSelector.getSelected();
			Collections.sort(selectedItems,new Comparator<ProgramEntity>() {
				@Override
				public int compare(ProgramEntity lhs, ProgramEntity rhs) {
					int res = 0;
					if (mAlbumEntity != null && mAlbumEntity.programEntities != null) {
						int lIndex = mAlbumEntity.programEntities.indexOf(lhs);
						int rIndex = mAlbumEntity.programEntities.indexOf(rhs);
						// Orders by each program's position in the album list, earlier positions
						// first.
						res = (lIndex - rIndex) > 0 ? 1 : -1;
					}
					return res;
				}
			});
			if (!isNetOkForOnlinePlay(this, NETTYPE_ALL)) {
				startDownload(selectedItems, radioFolder, downloadDelay, 1);
				AHCustomToast
				.makeTextShow(RadioAlbumInfoActivity.this,
						Toast.LENGTH_SHORT, getString(R.string.msg_download_start));
			} else if (!isNetOkForOnlinePlay(this, NETTYPE_NO_MOBILE) && RadioPlayService.DOWNLOAD_ON_WIFI_ONLY) {
				if (isNetOkForOnlinePlay(this, NETTYPE_ALL)) {
					//弹出选择框
					AHCustomDialog dialog = new AHCustomDialog(this);
					dialog.setTitle("温馨提示");
					dialog.setMessage("你正在使用2G/3G/4G网络，继续下载会产生流量费用");
					dialog.setOkBtnOnClickListener("继续下载", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							RadioPlayService.DOWNLOAD_ON_WIFI_ONLY = false;
							startDownload(selectedItems, radioFolder, downloadDelay, 3);
							AHCustomToast
							.makeTextShow(RadioAlbumInfoActivity.this,
									Toast.LENGTH_SHORT, getString(R.string.msg_download_start));
						}
					});
					dialog.setCancelBtnOnClickListener("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startDownload(selectedItems, radioFolder, downloadDelay, 1);
							AHCustomToast
							.makeTextShow(RadioAlbumInfoActivity.this,
									Toast.LENGTH_SHORT, getString(R.string.msg_download_start));
						}
					});
					dialog.show();
				}
			} else {
				startDownload(selectedItems, radioFolder, downloadDelay, 3);
				AHCustomToast
				.makeTextShow(RadioAlbumInfoActivity.this,
						Toast.LENGTH_SHORT, getString(R.string.msg_download_start));
			}
		}else{
			AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, getString(R.string.sdcard_unmounted));
		}
		mSelector.exitEditMode();
	}

	/**
	 * Sends one analytics event and inserts one download task per selected program, in list order,
	 * under the album's name.
	 */
	private void startDownload(ArrayList<ProgramEntity> selectedItems, File radioFolder, boolean downloadDelay, int netType) {
		for (ProgramEntity programEntity : selectedItems) {
			RadioUmsParams params = new RadioUmsParams();
			params.put("programid", programEntity.program_id, 1);
			params.put("albumid", programEntity.album_id, 2);
			UmsAnalytics.postEventWithParams("radio_play_program_downloading", params);
			RadioTransportHelper.insertDownloadTask(mDownloadManager, mAlbumEntity.album_name, programEntity, radioFolder, downloadDelay, netType);
		}
	}

	@Override
	protected void onPlayItemChanged(boolean isAlivePlay,RadioPlayList.RadioItem currentItem) {
		super.onPlayItemChanged(isAlivePlay,currentItem);
		// Only non-live items from this album move the highlighted row; live items and other
		// albums leave it unchanged.
		if(!isAlivePlay &&currentItem!=null && currentItem.albumId.equals(mAlbumEntity.album_id)){
			mAdapter.setCurrentPlayItem(currentItem);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected AHDownloadManager.Query getDownloadQuery() {
		// 查询的下载状态标志
		int flags = 31;
		AHDownloadManager.Query query = RadioTransportHelper.getRadioTransQuery(flags,mAlbumEntity.album_id);
		return query;
	}
	

	@Override
	protected void onLoadDownloadComplete(Cursor cursor) {
		if (cursor != null) {
			Bundle extras = cursor.getExtras();
			HashMap<String, TranStateCursorProcesser.RadioItemTranStatus> statusMap = null;
			if(extras!=null && extras.containsKey("transState")){
				statusMap = new HashMap<String, TranStateCursorProcesser.RadioItemTranStatus>();
				ArrayList<TranStateCursorProcesser.RadioItemTranStatus> tranStatus = extras.getParcelableArrayList("transState");
				for (TranStateCursorProcesser.RadioItemTranStatus tranItem : tranStatus) {
					if(TextUtils.equals(tranItem.albumId, mAlbumEntity.album_id)){
						statusMap.put(tranItem.programId, tranItem);
					}
				}
			}
			mAdapter.setTranStatus(statusMap);
		}
	}

	@Override
	public boolean onDownloadClicked(ProgramEntity programEntity) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		boolean result = false;
		if(currentTime - lastClickTime > MIN_CLICK_DELAY_TIME){
			lastClickTime = currentTime;
			result = startDownload(programEntity,mAlbumEntity.album_name);
			if(result){
				UMengHelper.addUMengCount("v495_radio_radio_onDemandPage",
						"电台-点播页-节目单-专辑节目列表-单个下载");
			}
		}
		return result;
	}

	/**
	 * Plays the scale animation and sends the favorite request right away, not after the
	 * animation. When the animation ends the label shows one more like, the selected icon appears
	 * and the label stops taking clicks.
	 */
	private void startFavAnim() {
		Animation scaleAnimation = AnimationUtils.loadAnimation(this,
				R.anim.scale_big);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// album_zannum holds a decimal integer once a load succeeded; missing (null) or
				// not numeric, it counts as 0. The shown count goes up by one locally, whatever
				// the server answers.
				int tempzannum = 1;
				try {
					tempzannum = Integer.parseInt(mAlbumEntity.album_zannum) + 1;
				} catch (NumberFormatException e) {
					// no count: the like is the first
				}
				// For example, an album_zannum of "12" shows 13 likes.
				mFavTextView.setText(tempzannum + "人喜欢");
				Drawable drawableRight = getResources().getDrawable(
						R.drawable.radio_btn_fm_like_sel);
				drawableRight.setBounds(0, 0,
						drawableRight.getMinimumWidth(),
						drawableRight.getMinimumHeight());
				mFavTextView.setCompoundDrawables(drawableRight, null, null,
						null);
				mFavTextView.setClickable(false);
			}
		});
		mFavTextView.startAnimation(scaleAnimation);
		if (mAlbumEntity != null) {
			addFavorite();
		}
	}

	/**
	 * Return code 0 or 2031001 stores the album as favorited in the local database; any other code
	 * stores it as not favorited. A null response changes nothing.
	 */
	private void addFavorite() {
		try {
			RadioRequestManager.getInstance()
                    .addFavorite(getApplicationContext(), null, 19, 2, mAlbumEntity.album_id, "",
                            new ResponseListener<CommonResultEntity>() {
                                @Override
                                public void onReceiveData(CommonResultEntity data, EDataFrom dataFrom, Object tag) {
                                    if (data != null) {
                                        if (data.getReturnCode() == 0 || data.getReturnCode() == 2031001) {
                                            mRadioDatabsesHelper.setFavState(mAlbumEntity.album_id, 1, true);
                                        }
                                        else {
                                            mRadioDatabsesHelper.setFavState(mAlbumEntity.album_id, 1, false);
                                        }

                                    }
                                }
                            });
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传统计pv数据
	 */
	private void addPV() {
		// Rebuilds the album page-view params, then hands them to endLastedBeginNext. It runs on
		// each sort change and each later page loaded.
		setPvParams();
		endLastedBeginNext(mPvParams);
	}

	/**
	 * 专辑首页pv
	 */
	@Override
	protected void setPvParams() {
		String label = getPvLabel();
		// getPvLabel always returns a constant here, so this branch always runs.
		if (label != null) {
			// Page-view params carry only the album id.
			RadioUmsParams mParams = new RadioUmsParams();
			mParams.put("albumid", mAlbumEntity.album_id, 1);
			mPvParams = mParams;
			setPvLabel(getPvLabel());
		}
	}

	@Override
	protected String getPvLabel() {
		// Fixed label under which this screen's page views are reported.
		return "radio_online_menu_page";
	}

}
