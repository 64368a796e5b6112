/*
 * Shows a dialog with the program list of the bound play list, with no tabs. onCreate finds the
 * views and builds a RadioMenuListPopAdapter from the context alone. initData must come after
 * onCreate, because it only works once the adapter exists. initData then binds the adapter to the
 * binder and turns on row taps for radio types 2 and 3. A row tap calls RadioBasicActivity.playAt,
 * with true for type 2 and false for type 3, and then scrolls the list. A tap on the outer layout
 * or the close text dismisses the dialog.
 */
package com.calbedor.main.radio.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.main.radio.R;
import com.calbedor.main.radio.RadioPlayService;
import com.calbedor.main.radio.activities.RadioBasicActivity;
import com.calbedor.main.radio.adapters.RadioMenuListPopAdapter;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.mainlib.business.analysis.UMengHelper;

import java.util.ArrayList;

/**
 * <p/>
 * 频道节目列表
 */

public class RadioProgramListPopDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout mMainLayout;
    private TextView closeTextView;
    private ListView mRadioMenuListView;

    private RadioMenuListPopAdapter mAdapter;

    private ArrayList<RadioPlayList.RadioItem> mInitLists;// 节目单列表

    private RadioPlayService.RadioPlayBind mRadioPlayBind;

    /**
     * onItemClick casts this to RadioBasicActivity, so the dialog must be opened from one.
     */
    private Context mContext;

    public RadioProgramListPopDialog(Context context) {
        super(context, R.style.radio_menu_dialog);
        this.mContext = context;
    }

    public ListView getRadioMenuListView() {
        return mRadioMenuListView;
    }

    public RadioMenuListPopAdapter getRadioMenuListAdapter() {
        return mAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio_program_list_layout);
        // Set after setContentView so that the window fills the screen width and wraps its height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mMainLayout = (RelativeLayout) findViewById(R.id.radio_menu_mianLayout);
        mMainLayout.setOnClickListener(this);
        closeTextView = (TextView) findViewById(R.id.radio_menu_close_TextView);
        closeTextView.setOnClickListener(this);

        mRadioMenuListView = (ListView) findViewById(R.id.radio_program_ListView);
        mAdapter = new RadioMenuListPopAdapter(mContext);

        mRadioMenuListView.setAdapter(mAdapter);
    }

    /**
     * Does nothing before onCreate, because mAdapter is still null then. playbind is read before
     * any null check, so it must be bound.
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
            // The adapter receives the whole binder.
            mAdapter.initData(playbind);

            if (mRadioPlayBind != null && mRadioPlayBind.getRadioPlayList().getRadioType() == 2
                    || mRadioPlayBind.getRadioPlayList().getRadioType() == 3) {
                // This file only ever sets the listener here, so once set it stays in place for
                // later calls.
                mRadioMenuListView.setOnItemClickListener(this);
            }
            UMengHelper.addUMengCount("v495_radio_radio_onDemandPage", "电台-点播页-节目单-展示");
        }
    }

    /**
     * Puts the row above select at the top. For example, select 3 gives setSelection(2), so the
     * row before the tapped one stays visible.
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
        // A tap outside the list area closes the dialog, just as the close text does.
        case R.id.radio_menu_mianLayout:
        case R.id.radio_menu_close_TextView:
            this.dismiss();
            break;
        default:
            break;
        }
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
