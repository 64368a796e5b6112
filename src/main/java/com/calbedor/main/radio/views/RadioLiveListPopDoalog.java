/*
 * Shows a dialog with a radio channel's programs under today and tomorrow tabs. After the dialog
 * is created, initData binds the adapter to the play binder and turns on row taps for radio types
 * 2 and 3. A row tap asks the hosting RadioBasicActivity to play that position. The tomorrow tab
 * uses the static RadioActivity.RADIO_LIVE_LIST_DATA cache when it holds more than one item, and
 * otherwise requests the FM menu list, which also fills the cache. Views are only found in
 * onCreate, so initData does nothing until onCreate has built the adapter.
 */
package com.calbedor.main.radio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.main.radio.R;
import com.calbedor.main.radio.RadioPlayService;
import com.calbedor.main.radio.activities.RadioActivity;
import com.calbedor.main.radio.activities.RadioBasicActivity;
import com.calbedor.main.radio.adapters.RadioLiveListPopAdapter;
import com.calbedor.main.radio.beans.RadioMenuBean;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.dataService.RadioRequestManager;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;

/**
 * <p/>
 * 频道节目列表
 */

public class RadioLiveListPopDoalog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout mMainLayout;
    private TextView closeTextView;
    private ListView mRadioMenuListView;

    private RadioLiveListPopAdapter mAdapter;

    private ArrayList<RadioPlayList.RadioItem> mInitLists;// 节目单列表

    private RadioPlayService.RadioPlayBind mRadioPlayBind;
    /**
     * Handed to the adapter when onCreate builds it.
     */
    private Messenger mService;
    /**
     * onItemClick casts this to RadioBasicActivity, so the dialog must be opened from one.
     */
    private Context mContext;

    /**
     * 今天
     */
    private RelativeLayout rlRadioLiceTodayLayout;
    /**
     * 今天
     */
    private TextView radioLiceTodayTitle;
    /**
     * 今天
     */
    private View viewRadioLiceTodayLine;
    /**
     * 明天
     */
    private RelativeLayout rlRadioLiceTomorrowLayout;
    /**
     * 明天
     */
    private TextView radioLiceTomorrowTitle;
    /**
     * 明天
     */
    private View viewRadioLiceTomorrowLine;


    public RadioLiveListPopDoalog(Context context, Messenger mService) {
        super(context, R.style.radio_menu_dialog);
        this.mContext = context;
        this.mService = mService;
    }

    public ListView getRadioMenuListView() {
        return mRadioMenuListView;
    }

    public RadioLiveListPopAdapter getRadioMenuListAdapter() {
        return mAdapter;
    }

    /**
     * Finds the tab views and wires their clicks. It is called from onCreate after setContentView,
     * because findViewById needs the content to be set.
     */
    private void assignViews() {

        rlRadioLiceTodayLayout = (RelativeLayout) findViewById(R.id.rl_radio_lice_today_layout);
        radioLiceTodayTitle = (TextView) findViewById(R.id.radio_lice_today_title);
        viewRadioLiceTodayLine = findViewById(R.id.view_radio_lice_today_line);
        rlRadioLiceTomorrowLayout = (RelativeLayout) findViewById(R.id.rl_radio_lice_tomorrow_layout);
        radioLiceTomorrowTitle = (TextView) findViewById(R.id.radio_lice_tomorrow_title);
        viewRadioLiceTomorrowLine = findViewById(R.id.view_radio_lice_tomorrow_line);

        rlRadioLiceTodayLayout.setOnClickListener(this);
        rlRadioLiceTomorrowLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio_live_list_layout);
        // Width fills the screen and height wraps the content. This follows setContentView so that
        // it applies to the content window.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        assignViews();
        // A tap on the outer layout dismisses the dialog, just as the close text does.
        mMainLayout = (RelativeLayout) findViewById(R.id.radio_menu_mianLayout);
        mMainLayout.setOnClickListener(this);
        closeTextView = (TextView) findViewById(R.id.radio_menu_close_TextView);
        closeTextView.setOnClickListener(this);

        mRadioMenuListView = (ListView) findViewById(R.id.radio_program_ListView);
        mAdapter = new RadioLiveListPopAdapter(mContext, mService);

        mRadioMenuListView.setAdapter(mAdapter);
    }

    /**
     * playbind is dereferenced before the null check below, so callers must pass a bound instance.
     * The today tab calls this again with the stored binder to restore the list and its tap
     * listener.
     */
    public void initData(RadioPlayService.RadioPlayBind playbind) {
        if (null != mAdapter) {
            mRadioPlayBind = playbind;
            this.mInitLists = playbind.getRadioPlayList().getPlaylist();
            ArrayList<RadioPlayList.RadioItem> mLists = new ArrayList<RadioPlayList.RadioItem>();
            for (RadioPlayList.RadioItem mTempRadioItem : mInitLists) {
                if (mTempRadioItem.type == 0 || 1 == mTempRadioItem.type) {
                    mLists.add(mTempRadioItem);
                }
            }
            // The adapter gets the whole binder, not a filtered list.
            mAdapter.initData(playbind);

            if (mRadioPlayBind != null && mRadioPlayBind.getRadioPlayList().getRadioType() == 2
                    || mRadioPlayBind.getRadioPlayList().getRadioType() == 3) {
                // Row taps start playback for radio types 2 and 3. Other types only show the list,
                // and so does the tomorrow tab, which takes the listener off until today is tapped.
                mRadioMenuListView.setOnItemClickListener(this);
            }
            UMengHelper.addUMengCount("v495_radio_radio_onDemandPage", "电台-点播页-节目单-展示");
        }
    }

    /**
     * Scrolls so that the row just above select is at the top, keeping one earlier row in view.
     * For example, select 5 puts row 4 first.
     */
    public void notifyDataSetChanged(int select) {
        if (null != mAdapter && null != mRadioMenuListView) {
            mRadioMenuListView.setSelection(select - 1);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int mId = v.getId();
        switch (mId) {
        // Shows the list again and rebinds it to the play list. The current item is found by
        // identity and scrolled to one row below the top. For example, if it is the third entry,
        // the index is 2 and the selection is row 1.
        case R.id.rl_radio_lice_today_layout:// 今天节目列表
            mRadioMenuListView.setVisibility(View.VISIBLE);
            radioLiceTodayTitle.setTextColor(Color.WHITE);
            viewRadioLiceTodayLine.setVisibility(View.VISIBLE);
            radioLiceTomorrowTitle.setTextColor(mContext.getResources().getColor(R.color.textcolor03));
            viewRadioLiceTomorrowLine.setVisibility(View.INVISIBLE);
            initData(mRadioPlayBind);
            int index = calculateSelectedIndex(mRadioPlayBind.getCurrentPlayItem(), mRadioPlayBind.getRadioPlayList().getPlaylist());
            mRadioMenuListView.setSelection(index - 1);
            break;
        case R.id.rl_radio_lice_tomorrow_layout:// 明天节目列表
            // The list stays hidden until tomorrow's data is available.
            mRadioMenuListView.setVisibility(View.GONE);
            radioLiceTodayTitle.setTextColor(mContext.getResources().getColor(R.color.textcolor03));
            viewRadioLiceTodayLine.setVisibility(View.INVISIBLE);
            radioLiceTomorrowTitle.setTextColor(Color.WHITE);
            viewRadioLiceTomorrowLine.setVisibility(View.VISIBLE);
            // Positions on this tab are not those of the bound play list, so taps play nothing.
            mRadioMenuListView.setOnItemClickListener(null);
            // Scrolls back to the top before the content changes.
            mRadioMenuListView.setSelectionAfterHeaderView();
            // A cache holding zero or one item counts as empty, and a new request is made.
            if (RadioActivity.RADIO_LIVE_LIST_DATA.size() > 1) {
                mRadioMenuListView.setVisibility(View.VISIBLE);
                mAdapter.initData(RadioActivity.RADIO_LIVE_LIST_DATA);
                mRadioMenuListView.setSelectionAfterHeaderView();
            } else {
                // The request runs asynchronously, so the list stays hidden until a response with
                // data arrives.
                getFMMenuList();
            }
            break;
        case R.id.radio_menu_mianLayout:
        case R.id.radio_menu_close_TextView:
            this.dismiss();
            break;
        default:
            break;
        }
    }

    /**
     * 获取fm节目单
     */
    private void getFMMenuList() {
        RadioRequestManager radioRequestManager = RadioRequestManager.getInstance();
        try {
            radioRequestManager.getFMMenuList(mContext, false, true, 1, new ResponseListener<RadioMenuBean>() {
                @Override
                public void onReceiveData(RadioMenuBean data, EDataFrom dataFrom, Object tag) {

                    // When data is null, the list stays hidden on the tomorrow tab.
                    if (null != data) {
                        mRadioMenuListView.setVisibility(View.VISIBLE);
                        // The response is wrapped in a RadioPlayList so that its item list can
                        // feed both the adapter and the cache.
                        RadioPlayList playList = new RadioPlayList(data);
                        mAdapter.initData(playList.getPlaylist());
                        mRadioMenuListView.setSelectionAfterHeaderView();
                        // Stored in the static cache so later tomorrow taps skip the request. It
                        // replaces what an earlier response stored.
                        RadioActivity.RADIO_LIVE_LIST_DATA.clear();
                        RadioActivity.RADIO_LIVE_LIST_DATA.addAll(playList.getPlaylist());
                    }
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    // On failure nothing is shown and the cache is left as it was.
                    super.onFailure(error, tag);
                }
            });
        } catch (ApiException e) {
            // If the request cannot be made, the tomorrow tab stays empty.
            e.printStackTrace();
        }
    }

    /**
     * Compares by reference, not equals, so only the same object counts as a match. Returns the
     * index of the first match, or -1 when there is none.
     */
    private int calculateSelectedIndex(RadioPlayList.RadioItem currentPlayItem, ArrayList<RadioPlayList.RadioItem> playlist) {
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i) == currentPlayItem) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mRadioPlayBind != null) {
            if (mRadioPlayBind.getRadioPlayList().getRadioType() == 2) {
                ((RadioBasicActivity) mContext).playAt(true, mRadioPlayBind, position);
            } else if (mRadioPlayBind.getRadioPlayList().getRadioType() == 3) {
                ((RadioBasicActivity) mContext).playAt(false, mRadioPlayBind, position);
            }
            notifyDataSetChanged(position);
        }
    }

}
