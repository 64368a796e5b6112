/*
 * Shows the user's radio downloads as two tabs, finished and in progress, in one list. The list is
 * backed by a throttled download-manager cursor loader. A second loader sums the size of all
 * downloads for the storage line. Each list load fills parallel arrays of items, download ids and
 * statuses, plus four id lists grouped by status. The pause-all, start-all, delete and play
 * actions all read from these. An edit mode, driven through the selector listener callbacks, swaps
 * the bottom bars and turns row clicks into selection toggles.
 */
package com.calbedor.main.radio.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.main.radio.R;
import com.calbedor.main.radio.RadioPlayService;
import com.calbedor.main.radio.adapters.RadioTransportAdapter;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.dataService.RadioTransportHelper;
import com.calbedor.main.radio.utils.DiskUtil;
import com.calbedor.main.radio.utils.ExtraCursor;
import com.calbedor.main.radio.utils.IBackgroudProcesser;
import com.calbedor.main.radio.utils.LogUtil;
import com.calbedor.main.radio.utils.RadioDatabsesHelper;
import com.calbedor.main.radio.utils.RadioTransportSelector;
import com.calbedor.main.radio.utils.Selector;
import com.calbedor.main.radio.utils.SupportCursorLoaderWarper;
import com.calbedor.main.radio.utils.TransportCursorProcesser;
import com.calbedor.main.radio.utils.UnitUtil;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.utils.FileUtil;
import com.miravex.autohome.common.downloads.AHDownloadManager;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class RadioTransportActivity extends RadioBasicActivity implements
        AdapterView.OnItemClickListener, Loader.OnLoadCompleteListener<Cursor>,
        Selector.OnSelectChangeListener {
    /**
     * Used both as the size column name read in the size loader and as the extras key under which
     * the summed total is handed to onLoadComplete.
     */
    protected static final String EXTRA_TOTALSIZE = "total_size";
    private ListView mListView;
    private Button mDownloadingBtn, mDownloadedBtn;
    private TextView mBackTv,mSpaceOccupied, mEdits,mPauseStartAll;
    /**
     * Parallel to mRadioItems and to the status array of the last list load: index i of each
     * describes the same row. deleteSelected relies on this to map a selected id back to its item.
     */
    private long[] mDownloadIds;
    /**
     * Built with column "_id"; the values it returns from getSelected are passed on as
     * download-manager ids.
     */
    private RadioTransportSelector mSelector;
    private AHDownloadManager mAHDownloadManager;
    private TextView mDownloadOffline, mEnterDownload;
    private RelativeLayout mEmptyRelativelayout;
    private View mRadioBottomBar;
    private TextView mBottomSelectAll, mBottomDelete;
    private View mBottomTabBar, mThirdDivideLine, mFourthDivideLine;
    private RelativeLayout mTopBarRelativeLayout;
    private LinearLayout mTableContainerFrameLayout;
    private AHErrorLayout mErrorLayout;
    private RadioTransportAdapter mAdapter;
    private RadioDatabsesHelper mRadioDatabsesHelper;
    private SupportCursorLoaderWarper mCursorLoader;
    /**
     * Loader ids are used in onLoadComplete to tell the tab list loader from the total-size
     * loader, since both report to this activity.
     */
    private static final int LOADER_DOWNLOAD_TASK = 0;
    private static final int LOADER_DOWNLOAD_TASK_ALL = 1;
    /**
     * Which tab is shown: true for finished downloads, false for in-progress. It decides how row
     * clicks behave, which top-right control is visible and what deleteSelected removes.
     */
    private boolean isDownloaded = true;

    private ArrayList<RadioPlayList.RadioItem> mRadioItems;
    private SupportCursorLoaderWarper mSizeLoader;
    /**
     * The four status lists below are cleared and rebuilt on every list load, so they only reflect
     * the tab currently shown. Start-all and pause-all act on these lists.
     */
    private ArrayList<Long> failedItems = new ArrayList<Long>();
    private ArrayList<Long> runningAndPendingItems = new ArrayList<Long>();
    private ArrayList<Long> pausedItems = new ArrayList<Long>();
    private ArrayList<Long> succeededItems = new ArrayList<Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data helper used on playback to look up album covers.
        mRadioDatabsesHelper = RadioDatabsesHelper.getInstance(getApplicationContext());
        mAHDownloadManager = new AHDownloadManager(this);
        mSelector = new RadioTransportSelector(null,"_id");
        mSelector.setListener(this);

        mListView = (ListView) findViewById(R.id.list1);
        mDownloadingBtn = (Button) findViewById(R.id.radio_transport_btn_downloading);
        mDownloadedBtn = (Button) findViewById(R.id.radio_transport_btn_downloaded);
        mEdits = (TextView) findViewById(R.id.radio_transport_edits);
        mPauseStartAll = (TextView) findViewById(R.id.radio_transport_pause_start_all);
        mBackTv = (TextView) findViewById(R.id.tv_back);
        mSpaceOccupied=(TextView) findViewById(R.id.radio_transport_space_occupied_textview);
        mDownloadOffline = (TextView) findViewById(R.id.radio_title_TextView);
        mEnterDownload = (TextView) findViewById(R.id.radio_transport_enter_download);
        mBottomSelectAll = (TextView) findViewById(R.id.radio_bottom_tab_left_textview);
        mBottomDelete = (TextView) findViewById(R.id.radio_bottom_tab_delete_textview);
        mEmptyRelativelayout = (RelativeLayout) findViewById(R.id.radio_transport_empty_layout);
        mTopBarRelativeLayout = (RelativeLayout) findViewById(R.id.fm_topbar_layout);
        mTableContainerFrameLayout = (LinearLayout) findViewById(R.id.table_container_layout);
        mErrorLayout = (AHErrorLayout) findViewById(R.id.radio_transport_ah_error_layout);
        mRadioBottomBar = findViewById(R.id.radio_bottom_bar);
        mBottomTabBar = findViewById(R.id.radio_offline_download_bottom_tab_bar);
        mThirdDivideLine = findViewById(R.id.radio_transport_third_divideline);
        mFourthDivideLine = findViewById(R.id.radio_transport_third_divideline2);

        // The empty view is the layout that holds the error view. setState and onLoadComplete
        // toggle the error view's visibility when the list has no rows.
        mListView.setEmptyView(findViewById(R.id.radio_transport_empty_layout));
        View footView = LayoutInflater.from(this).inflate(R.layout.radio_item_foot, null);
        // The footer is added as non-selectable, so clicks on it are not delivered to onItemClick.
        mListView.addFooterView(footView, null, false);
        // The adapter starts without a cursor; it gets one when the first list load completes in
        // onLoadComplete.
        mAdapter = new RadioTransportAdapter(this, null, mAHDownloadManager, mSelector);
        mListView.setAdapter(mAdapter);
        // Marks the currently playing item when the player service is already bound at creation.
        // Later changes arrive through onPlayItemChanged.
        if(getRadioService()!=null 	&& getRadioService().getCurrentPlayItem()!=null){
            mAdapter.setCurrentPlayItem(getRadioService().getCurrentPlayItem());
        }
        mListView.setOnItemClickListener(this);

        mDownloadingBtn.setOnClickListener(this);
        mDownloadedBtn.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
        mEdits.setOnClickListener(this);
        mPauseStartAll.setOnClickListener(this);
        mEnterDownload.setOnClickListener(this);
        mBottomSelectAll.setOnClickListener(this);
        mBottomDelete.setOnClickListener(this);
        // Sets the empty-list message for the finished tab, which is the tab setState(true)
        // selects below.
        mErrorLayout.setErrorType(3);
        mErrorLayout.setErrorMessage("您还没有下载哦~");


        // The size loader is started once and keeps running until onDestroy, independent of tab
        // switches. setState only replaces the list loader.
        startLoaderTotalSize();
        setState(true);
        setIsNightMode(ResUtil.isNightMode());
        // isInit=true only sets the edit button's label: no bar animation runs and no analytics
        // count is sent.
        setEditMode(false, true);
    }


    /**
     * Formats the summed download size and the SD card's free space into the storage_info string.
     * It runs each time the size loader reports.
     */
    private void updateSpaceInfo(long total) {
        String totalSize=UnitUtil.convertStorage(total);
        String sdSize = UnitUtil.convertStorage(DiskUtil.getSDFreeSize());
        mSpaceOccupied.setText(this.getString(R.string.storage_info,totalSize,sdSize));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both loaders are stopped and unregistered, so throttled results no longer reach this
        // finishing activity.
        if (mCursorLoader != null) {
            mCursorLoader.unregisterListener(this);
            mCursorLoader.stopLoading();
        }
        if (mSizeLoader != null) {
            mSizeLoader.unregisterListener(this);
            mSizeLoader.stopLoading();
        }

    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, and only closes the screen when not editing.
        if (mSelector.isEditMode()) {
            mSelector.exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_transport_btn_downloading:
                // Edit mode is left before switching tabs, so a selection made on one list is not
                // carried to the other. setState then reloads the list for the chosen tab.
                mSelector.exitEditMode();
                setState(false);
                // Records a page view for the newly shown tab.
                addPV();

                break;
            case R.id.radio_transport_btn_downloaded:
                mSelector.exitEditMode();
                setState(true);
                addPV();

                break;

            case R.id.tv_back:
                finish();
                UMengHelper.addUMengCount("v495_radio_radio_downloadList","电台-下载列表-返回");
                break;
            case R.id.radio_transport_pause_start_all:
                // With nothing running or pending, the button acts as start-all; otherwise it
                // pauses everything in runningAndPendingItems.
                if (!hasRunningOrPendingTask()) {
                    if (checkSdcardSpace()) {
                        if (!isNetOkForOnlinePlay(this, NETTYPE_ALL)) {
                            showMessage(this, "当前网络不可用，请检查网络设置");
                        } else if (isNetOkForOnlinePlay(this, NETTYPE_NO_MOBILE)
                                || !RadioPlayService.DOWNLOAD_ON_WIFI_ONLY) {
                            startAll(RadioPlayService.DOWNLOAD_ON_WIFI_ONLY ? 2
                                    : 3);
                            // The label is switched before the manager's state changes. The next
                            // list load sets it again from the real statuses.
                            mPauseStartAll.setText("全部暂停");
                        } else if (isNetOkForOnlinePlay(this, NETTYPE_NO_ROAMING)) {

                            AHCustomDialog builder = new AHCustomDialog(this);
                            builder.setTitle("温馨提示");
                            builder.setMessage("你正在使用2G/3G/4G网络，继续下载会产生流量费用");
                            builder.setOkBtnOnClickListener("继续下载",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Confirming clears the static wifi-only flag on
                                            // RadioPlayService, so it affects later downloads too,
                                            // not just this start.
                                            RadioPlayService.DOWNLOAD_ON_WIFI_ONLY = false;
                                            startAll(3);

                                        }
                                    });
                            builder.setCancelBtnOnClickListener("取消", null);
                            builder.show();
                        }
                    }
                } else {
                    pauseAll();
                    mPauseStartAll.setText("全部开始");
                    UMengHelper.addUMengCount("v495_radio_radio_downloadList","电台-下载列表-全部暂停");
                }
                mSelector.exitEditMode();
                break;
            case R.id.radio_transport_enter_download:
                Intent intent = new Intent(this, RadioAlbumsActivity.class);
                startActivity(intent);
                UMengHelper.addUMengCount("v495_radio_radio_downloadList","电台-下载列表-空列表-去下载");
                break;
            case R.id.radio_bottom_tab_left_textview:
                if (mSelector.isEditMode()) {
                    // The left bottom button toggles between selecting every row and clearing the
                    // selection. The list is redrawn so the rows' check states update.
                    if (!mSelector.isAllSelected()) {
                        mSelector.selectAll();
                        mAdapter.notifyDataSetChanged();
                        UMengHelper.addUMengCount("v495_radio_radio_downloadList","电台-下载列表-编辑-全选");
                    } else {
                        mSelector.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.radio_bottom_tab_delete_textview:
                if (mSelector.isEditMode()) {
                    // Delete acts only when something is selected; leaving edit mode afterwards
                    // also hides the delete bar.
                    if (mSelector.getCount() > 0) {
                        deleteSelected();
                        UMengHelper.addUMengCount("v495_radio_radio_downloadList","电台-下载列表-编辑-删除");
                        mSelector.exitEditMode();
                    }
                }
                break;
            case R.id.radio_transport_edits:
                // Edit only toggles the selector's mode. The bar swap happens when the selector
                // reports the change through notifySelectModeChanged.
                if (mSelector.isEditMode()) {
                    mSelector.exitEditMode();
                } else {
                    mSelector.enterEditMode();
                }
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Swaps the player bottom bar and the edit tab bar with a slide animation. The outgoing bar is
     * hidden at once while it slides 200 px down over 500 ms. When that ends, the other bar is
     * shown and slides up from 200 px back into place.
     */
    private void setEditMode(boolean edit, boolean isInit) {
        if(!isInit) {
            UMengHelper.addUMengCount("v495_radio_radio_downloadList", edit ? "电台-下载列表-编辑" : "电台-下载列表-取消编辑");
        }

        // This slide-out runs on the player bar when entering edit mode. Its end listener brings
        // the edit tab bar in.
        Animation translateAnimationout = new TranslateAnimation(0, 0,0, 200);
        translateAnimationout.setDuration(500);
        translateAnimationout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBottomTabBar.setVisibility(View.VISIBLE);
                Animation translateAnimationin = new TranslateAnimation(0, 0,200, 0);
                translateAnimationin.setDuration(500);
                mBottomTabBar.startAnimation(translateAnimationin);

            }
        });
        // This slide-out runs on the edit tab bar when leaving edit mode. Its end listener brings
        // the player bar back in.
        Animation translateAnimationout2 = new TranslateAnimation(0, 0,0, 200);
        translateAnimationout2.setDuration(500);
        translateAnimationout2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRadioBottomBar.setVisibility(View.VISIBLE);
                Animation translateAnimationin = new TranslateAnimation(0, 0,200, 0);
                translateAnimationin.setDuration(500);
                mRadioBottomBar.startAnimation(translateAnimationin);

            }
        });
        if(!isInit) {
            if (edit) {

                mRadioBottomBar.startAnimation(translateAnimationout);
                mRadioBottomBar.setVisibility(View.GONE);

            } else {

                mBottomTabBar.startAnimation(translateAnimationout2);
                mBottomTabBar.setVisibility(View.GONE);
            }
        }
        mEdits.setText(edit ? R.string.cancel : R.string.edit);
    }

    /**
     * Applies one tab's look: highlight mode, button backgrounds and text colours, empty message,
     * and whether pause/start-all or the go-download link shows. It then replaces the list loader.
     */
    private void setState(boolean downloaded) {
        isDownloaded = downloaded;
        mAdapter.setHighlight(isDownloaded);
        // The error view is hidden until the new loader reports whether the list is empty.
        mErrorLayout.setVisibility(View.GONE);
        if (downloaded) {
            mDownloadedBtn.setBackgroundResource(R.drawable.tag_two_first_v);
            mDownloadingBtn.setBackgroundResource(R.drawable.tag_two_third);
            mDownloadedBtn.setTextColor(ResUtil.getColor(getBaseContext(),"ahlib_textcolor09"));
            mDownloadingBtn.setTextColor(ResUtil.getColor(getBaseContext(),"ahlib_textcolor02"));
            mErrorLayout.setErrorMessage("您还没有下载哦~");
            mPauseStartAll.setVisibility(View.GONE);
            mEnterDownload.setVisibility(View.VISIBLE);
            UMengHelper.addUMengCount("v495_radio_radio_downloadList", "电台-下载列表-已下载");
        } else {
            mDownloadedBtn.setBackgroundResource(R.drawable.tag_two_first);
            mDownloadingBtn.setBackgroundResource(R.drawable.tag_two_third_v);
            mDownloadedBtn.setTextColor(ResUtil.getColor(getBaseContext(),"ahlib_textcolor02"));
            mDownloadingBtn.setTextColor(ResUtil.getColor(getBaseContext(),"ahlib_textcolor09"));
            mErrorLayout.setErrorMessage("暂无正在下载的任务");
            mPauseStartAll.setVisibility(View.VISIBLE);
            mEnterDownload.setVisibility(View.GONE);
            UMengHelper.addUMengCount("v495_radio_radio_downloadList", "电台-下载列表-下载中");
        }

        // The query status passed to the transport query helper is 8 for the finished tab and 23
        // for the in-progress tab.
        createLoader(isDownloaded ? 8 : 23);
    }

    @Override
    public int getContentView() {
        return R.layout.radio_transport_layout;
    }

    /**
     * Only one list loader is live at a time. The previous one is stopped and unregistered, and
     * its cursor is detached from the adapter, before a replacement is created. This keeps results
     * from the old tab from arriving after a switch.
     */
    private void createLoader(int status) {
        if (mCursorLoader != null) {
            mCursorLoader.stopLoading();
            mCursorLoader.unregisterListener(this);
            mAdapter.swapCursor(null);
        }
        LogUtil.e("SupportCursorLoaderWarper.class.getName()", SupportCursorLoaderWarper.class.getName());
        Object loader = mAHDownloadManager.createLoader(getBaseContext(),
                RadioTransportHelper.getRadioTransQuery(status),
                SupportCursorLoaderWarper.class.getName());
        // The manager's loader is only used when it is the wrapper type asked for by class name.
        // Otherwise no loader is set up and the list stays unloaded.
        if (loader != null && loader instanceof SupportCursorLoaderWarper) {
            mCursorLoader = (SupportCursorLoaderWarper) loader;
            // Each load runs through the transport processer in the background. onLoadComplete
            // then reads the radioItems, downloadIds and status extras from the resulting cursor.
            mCursorLoader.setBackgroudProcesser(new TransportCursorProcesser());
            // Updates are throttled to at most one result per 1000 ms, which limits list redraws
            // while downloads report progress.
            mCursorLoader.setUpdateThrottle(1000);
            mCursorLoader.registerListener(LOADER_DOWNLOAD_TASK, this);
            mCursorLoader.startLoading();
        }
    }

    /**
     * Creates the loader for query status 31, whose background step sums the size column and
     * passes the total along in the cursor extras.
     */
    private void startLoaderTotalSize() {
        if (mSizeLoader != null) {
            mSizeLoader.stopLoading();
        }
        Object loader = mAHDownloadManager.createLoader(getBaseContext(),
                RadioTransportHelper.getRadioTransQuery(31),
                SupportCursorLoaderWarper.class.getName());
        if (loader != null && loader instanceof SupportCursorLoaderWarper) {
            mSizeLoader = (SupportCursorLoaderWarper) loader;
            mSizeLoader.setBackgroudProcesser(new IBackgroudProcesser() {
                @Override
                public Cursor processInBackground(Cursor cursor) {
                    ExtraCursor extraCursor = null;
                    if (cursor == null) {
                        return null;
                    }

                    Cursor translatedCursor = new AHDownloadManager.CursorTranslator(cursor);
                    int colSizeIndex = translatedCursor
                            .getColumnIndex(EXTRA_TOTALSIZE);
                    long totalSize = 0;
                    // Sums over all rows and counts negative sizes as zero. For example, sizes
                    // 100, -1 and 50 give 150. For an empty cursor the loop body never runs and
                    // the total is 0.
                    translatedCursor.moveToFirst();
                    while (!translatedCursor.isAfterLast()) {
                        long size = translatedCursor.getLong(colSizeIndex);
                        totalSize += size < 0 ? 0 : size;
                        translatedCursor.moveToNext();
                    }
                    // The translated cursor is wrapped so the total can travel in its extras to
                    // LOADER_DOWNLOAD_TASK_ALL in onLoadComplete.
                    extraCursor = new ExtraCursor(translatedCursor);
                    extraCursor.getExtras().putLong(EXTRA_TOTALSIZE,
                            totalSize);
                    return extraCursor;
                }
            });
            mSizeLoader.setUpdateThrottle(1000);
            mSizeLoader.registerListener(LOADER_DOWNLOAD_TASK_ALL, this);
            mSizeLoader.startLoading();
        }
    }

    @Override
    public void onSkinChangedActivity() {
        setIsNightMode(ResUtil.isNightMode());
    }


    /**
     * Reapplies the theme colours looked up through ResUtil to dividers, backgrounds and text. It
     * runs at creation and again from onSkinChangedActivity.
     */
    private void setIsNightMode(boolean isNight) {
        mListView.setDivider(new ColorDrawable(ResUtil.getColor(this,"ahlib_bgcolor02")));
        mListView.setDividerHeight(getResources()
                .getDimensionPixelOffset(
                        R.dimen.ah_radiotransport_listview_divider_height));
        mThirdDivideLine.setBackgroundColor(ResUtil.getColor(this,"ahlib_bgcolor02"));
        mFourthDivideLine.setBackgroundColor(ResUtil.getColor(this,"ahlib_bgcolor02"));
        mEmptyRelativelayout.setBackgroundColor(ResUtil.getColor(this, "ahlib_bgcolor01"));
        mSpaceOccupied.setBackgroundColor(ResUtil.getColor(this,"ahlib_bgcolor01"));
        mTopBarRelativeLayout.setBackgroundColor(ResUtil.getColor(this, "ahlib_bgcolor01"));
        mTableContainerFrameLayout.setBackgroundColor(ResUtil.getColor(this, "ahlib_bgcolor35"));
        mThirdDivideLine.setBackgroundColor(ResUtil.getColor(this,"ahlib_bgcolor02"));
        mFourthDivideLine.setBackgroundColor(ResUtil.getColor(this,"ahlib_bgcolor02"));

        mBackTv.setTextColor(ResUtil.getColor(this,"ahlib_textcolor02"));
        mEdits.setTextColor(ResUtil.getColor(this,"ahlib_textcolor02"));
        mSpaceOccupied.setTextColor(ResUtil.getColor(this,"ahlib_textcolor01"));
        mDownloadOffline.setTextColor(ResUtil.getColor(this,"ahlib_textcolor03"));
    }

    @Override
    public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_DOWNLOAD_TASK:
                // The new cursor is shown first. The status lists are then cleared, so a null
                // result leaves them empty and pause/start-all finds nothing to act on.
                mAdapter.swapCursor(data);
                failedItems.clear();
                runningAndPendingItems.clear();
                pausedItems.clear();
                succeededItems.clear();
                if(data!=null){
                    Bundle extraBundle = data.getExtras();
                    mRadioItems=extraBundle.getParcelableArrayList("radioItems");
                    mDownloadIds=extraBundle.getLongArray("downloadIds");
                    //获取下载状态的扩展数据
                    int[] status =extraBundle.getIntArray("status");
                    // The id and status arrays are read index by index. For example, ids [11, 12]
                    // with statuses [4, 2] put 11 in pausedItems and 12 in runningAndPendingItems.
                    // Statuses other than 1, 2, 4, 8 and 16 are not added to any list.
                    for(int i=0;i<mDownloadIds.length;i++){
                        long id=mDownloadIds[i];
                        int state=status[i];
                        switch (state) {
                            case 4:
                                pausedItems.add(id);
                                break;
                            case 16:
                                failedItems.add(id);
                                break;
                            case 8:
                                succeededItems.add(id);
                                break;
                            case 1:
                            case 2:
                                runningAndPendingItems.add(id);
                                break;
                            default:
                                break;
                        }
                    }

                }


                // An empty or missing result greys out and disables both the edit and
                // pause/start-all controls, and shows the empty-state view.
                if (data!=null&&data.getCount() > 0) {
                    mErrorLayout.setVisibility(View.GONE);
                    mPauseStartAll.setTextColor(this.getResources().getColor(R.color.textcolor02));
                    mEdits.setTextColor(this.getResources().getColor(R.color.textcolor02));
                    mPauseStartAll.setFocusable(true);
                    mEdits.setFocusable(true);
                    mPauseStartAll.setClickable(true);
                    mEdits.setClickable(true);
                } else {
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mPauseStartAll.setTextColor(this.getResources().getColor(R.color.textcolor03));
                    mEdits.setTextColor(this.getResources().getColor(R.color.textcolor03));
                    mPauseStartAll.setFocusable(false);
                    mEdits.setFocusable(false);
                    mPauseStartAll.setClickable(false);
                    mEdits.setClickable(false);


                }
                // On the in-progress tab with rows, the button label follows the loaded statuses:
                // pause-all if anything runs or waits, otherwise start-all.
                if (!isDownloaded&&data!=null&&data.getCount() > 0) {
                    mPauseStartAll.setVisibility(View.VISIBLE);
                    if (hasRunningOrPendingTask()) {
                        mPauseStartAll.setText("全部暂停");
                    } else {
                        mPauseStartAll.setText("全部开始");
                    }
                }else if (isDownloaded) {
                    mPauseStartAll.setVisibility(View.GONE);
                }
                break;
            case LOADER_DOWNLOAD_TASK_ALL:
                // Size loader result: the total summed in the background step is shown in the
                // storage line.
                if (data != null) {
                    Bundle extraBundle = data.getExtras();
                    long total = extraBundle.getLong(EXTRA_TOTALSIZE);
                    updateSpaceInfo(total);
                }
                break;
        }
    }


    private boolean hasRunningOrPendingTask() {
        if (runningAndPendingItems != null
                && runningAndPendingItems.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * True when at least one download is paused or failed; these are the ids startAll would act
     * on.
     */
    private boolean hasPausedOrFailedTask() {
        boolean has = false;
        if (pausedItems == null) {
            has = false;
        } else if (pausedItems.size() > 0) {
            has = true;
        } else {
            has = false;
        }
        if (has) {
            return true;
        } else {
            if (failedItems != null && failedItems.size() > 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onPlayItemChanged(
            boolean isAlivePlay, RadioPlayList.RadioItem item) {
        super.onPlayItemChanged(isAlivePlay, item);

        // Only a non-live item that is not null moves the list's playing marker.
        if (!isAlivePlay && item != null) {
            mAdapter.setCurrentPlayItem(item);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // On the finished tab outside edit mode, a click plays the whole loaded list starting at
        // the clicked position. In edit mode it toggles that row's selection instead.
        if (mRadioItems != null && isDownloaded) {
            if (! mSelector.isEditMode()) {
                HashMap<String, Pair<String, String>> coverMap=mRadioDatabsesHelper.getAlbumCoverMap();
                // Album covers from the database helper are copied onto every loaded item before
                // building the playlist; the items in mRadioItems are changed in place. Items
                // whose album has no cover entry keep their current cover fields.
                for(RadioPlayList.RadioItem item:mRadioItems){
                    Pair<String, String>cover=coverMap.get(item.albumId);
                    if(cover!=null){
                        item.programCover = cover.first;
                        item.programCoverHD = cover.second;
                    }
                }

                RadioPlayList playList = new RadioPlayList(
                        mRadioItems);
                RadioPlayService.RadioPlayBind service = getRadioService();
                // Without a bound player service the click does nothing.
                if (service != null) {
                    service.start(playList, position);
                }
            } else {
                boolean isSelected = mSelector.isDataSelected(position);
                mSelector.setDataSelected(position, !isSelected);
                // The selection analytics count is sent only when a row becomes selected, not when
                // it is cleared.
                if(!isSelected){
                    UMengHelper.addUMengCount("v495_radio_radio_downloadList","电台-下载列表-编辑-选中");
                }
                mAdapter.notifyDataSetChanged();

            }

        }

        // On the in-progress tab, clicks only act in edit mode, where they toggle selection;
        // otherwise they do nothing.
        if(mRadioItems != null && !isDownloaded){
            if(mSelector.isEditMode()) {
                boolean isSelected = mSelector.isDataSelected(position);
                mSelector.setDataSelected(position, !isSelected);
                if(!isSelected){
                    UMengHelper.addUMengCount("v495_radio_radio_downloadList","电台-下载列表-编辑-选中");
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void notifySelectModeChanged(boolean isEditMode, boolean byRestore) {
        setEditMode(isEditMode, false);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void notifySelectChanged() {
        updateDeleteTextViewColor(mSelector.getCount());
        if(mSelector.isAllSelected()){
            mBottomSelectAll.setText(R.string.deselect_all);
        }else{
            mBottomSelectAll.setText(R.string.select_all);
        }

    }
    /**
     * With nothing selected the delete button loses focusability and gets the first text colour;
     * any selection restores focus and the other colour. Clicks are not blocked here, but onClick
     * ignores delete when the count is zero.
     */
    private void updateDeleteTextViewColor(int selectedCount) {
        if (selectedCount == 0) {
            mBottomDelete.setFocusable(false);
            mBottomDelete.setTextColor(this.getResources().getColor(
                    R.color.textcolor01));
        } else {
            mBottomDelete.setFocusable(true);
            mBottomDelete.setTextColor(this.getResources().getColor(
                    R.color.textcolor09));
        }
    }
    /**
     * Copies the running and pending ids into an array and pauses them in one manager call.
     */
    private void pauseAll() {
        if (runningAndPendingItems != null
                && runningAndPendingItems.size() > 0) {
            long[] ids = new long[runningAndPendingItems.size()];
            for (int i = 0; i < runningAndPendingItems.size(); i++) {
                ids[i] = runningAndPendingItems.get(i);
            }
            mAHDownloadManager.pauseDownload(ids);
        }

    }


    /**
     * Failed downloads are restarted. Paused ones are split by the manager's canResume: resumable
     * ids are resumed and the rest are restarted. All three calls use the same network type.
     */
    private void startAll(Integer netType) {
        if (failedItems != null && failedItems.size() > 0) {
            long[] ids = new long[failedItems.size()];
            for (int i = 0; i < failedItems.size(); i++) {
                ids[i] = failedItems.get(i);
            }
            mAHDownloadManager.restartDownload(netType, ids);
        }
        if (pausedItems != null && pausedItems.size() > 0) {
            ArrayList<Long> canResumeIds = new ArrayList<Long>();
            ArrayList<Long> unResumeIds = new ArrayList<Long>();
            for (int i = 0; i < pausedItems.size(); i++) {
                long id = pausedItems.get(i);
                if (mAHDownloadManager.canResume(id)) {
                    canResumeIds.add(id);
                } else {
                    unResumeIds.add(id);
                }
            }
            if (canResumeIds.size() > 0) {
                long[] ids = new long[canResumeIds.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = canResumeIds.get(i);
                }
                mAHDownloadManager.resumeDownload(netType, ids);
            }
            if (unResumeIds.size() > 0) {
                long[] ids = new long[unResumeIds.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = unResumeIds.get(i);
                }
                mAHDownloadManager.restartDownload(netType, ids);
            }

        }

    }

    /**
     * Removes the selected downloads from the manager on both tabs. On the finished tab it first
     * deletes their audio files and tells the player service, using programId and path from the
     * loaded items.
     */
    private void deleteSelected() {
        if (mSelector.isEditMode()) {
            if (mSelector.getCount() > 0) {
                ArrayList<Long> ids = mSelector.getSelected();
                long[] idsArray = new long[ids.size()];
                if (isDownloaded) {

                    ArrayList<Pair<String,String>> programPathPairList = new ArrayList<Pair<String,String>>();
                    for (int k = 0;k<ids.size();k++) {
                        Long downloadId = ids.get(k);
                        idsArray[k] = downloadId;
                        // Linear search for the selected id in mDownloadIds. The matching index
                        // picks the item from mRadioItems, since the arrays are parallel. A
                        // selected id with no match adds no pair, so no file is deleted for it,
                        // but it is still removed from the manager.
                        for (int i = 0; i < mDownloadIds.length; i++) {
                            if (Long.compare(downloadId,mDownloadIds[i]) == 0) {
                                RadioPlayList.RadioItem item = mRadioItems.get(i);
                                programPathPairList.add(new Pair<String,String>(item.programId, item.path));
                                break;
                            }
                        }
                    }
                    deleteSelectAudioFile(programPathPairList);
                } else {
                    for (int k = 0;k<ids.size();k++) {
                        Long downloadId = ids.get(k);
                        idsArray[k] = downloadId;
                    }
                }
                if (idsArray != null && idsArray.length > 0) {
                    mAHDownloadManager.remove(idsArray);
                }
            }
        }
    }

    /**
     * 删除下载的文件
     */
    private void deleteSelectAudioFile(ArrayList<Pair<String,String>> programIdPathPairList) {
    	// An empty or null list returns before the service or file system is touched.
    	if(programIdPathPairList == null || programIdPathPairList.size() == 0){
    		return;
    	}
    	String[] programIds = new String[programIdPathPairList.size()];
    	String[] filePaths = new String[programIdPathPairList.size()];
    	int i = 0;
    	for(Pair<String, String> pair : programIdPathPairList){
    		programIds[i] = pair.first;
    		filePaths[i] = pair.second;
    		i++;
    	}
        // The service is told about the removed programs only when it is bound, but the files
        // below are deleted in either case.
        if(getRadioService() != null){
            getRadioService().removeDownloadedProgram(programIds);
        }
        for(String path : filePaths){
            FileUtil.deleteFile(path);
        }
    }

    @Override
    protected String getPvLabel() {
        return "radio_download_list_page";
    }

    /**
     * 添加PV接口
     */
    private void addPV() {
        // Refreshes the page-view parameters and closes the previous page view before starting the
        // next. The tab buttons call this so each tab switch counts as a view.
        setPvParams();
        endLastedBeginNext(mPvParams);
    }
}
