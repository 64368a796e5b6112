/*
 * Shows a bottom drawer with a single-choice option list and a cancel row, built by inflating a
 * layout into the drawer when it is constructed. Callers supply the list adapter and one
 * item-click listener. A tap on the cancel row goes to that same listener with position CANCEL and
 * id -1, and then the drawer closes. changeColor restyles the divider lines, the cancel row and
 * the list from named resource colors.
 */
package com.calbedor.main.radio.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.drawer.AHUpDrawer;
import com.calbedor.main.radio.R;
import com.calbedor.main.radio.adapters.RadioAlarmOptionAdapter;
import com.calbedor.mainlib.common.util.ResUtil;

public class AHPhotoUpDrawer extends AHUpDrawer implements View.OnClickListener {

    private LinearLayout mClubPhotoOption;//图片选择界面
    private TextView mCancelView;
    private ListView mOptionListView;
    /**
     * Position that onClick passes to the item listener for a cancel tap, so listeners can tell it
     * apart from a tapped list row.
     */
    public static final int CANCEL = 999;
    /**
     * Kept so that onClick can send cancel taps to the listener the list already uses.
     */
    private AdapterView.OnItemClickListener mItemClickListener;
    
    private ImageView cancelLine,listBeforeLine;

    public AHPhotoUpDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AHPhotoUpDrawer(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setCancelButtonEnable(false);
        // The layout is inflated without a parent and then handed to the drawer through
        // addDrawerChildView.
        View view = View.inflate(context, R.layout.radio_alarm_dialog, null);
        addDrawerChildView(view);
        mClubPhotoOption = (LinearLayout) view.findViewById(R.id.club_photo_container);
        mOptionListView = (ListView) view.findViewById(R.id.lv_photo_item);
        // Single choice mode keeps at most one row checked, which is what getCheckItemPosition and
        // setItemChecked depend on.
        mOptionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        cancelLine = (ImageView) view.findViewById(R.id.photo_cancel_line);
        listBeforeLine = (ImageView) view.findViewById(R.id.photo_list_befor_line);
        mCancelView = (TextView) view.findViewById(R.id.photo_item_cancel);
        mCancelView.setOnClickListener(this);
        
    }

    /**
     * Colors and the selector are looked up by resource name through ResUtil, and the list gets a
     * divider one pixel high. The views must already exist, so this relies on init having run in
     * the constructor.
     */
    public void changeColor() {
        cancelLine.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor04"));
        listBeforeLine.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor04"));
        mCancelView.setTextColor(ResUtil.getColor(context, "ahlib_textcolor02"));
        mCancelView.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor03"));
        mClubPhotoOption.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor01"));
        mOptionListView.setDivider(new ColorDrawable(ResUtil.getColor(context, "ahlib_bgcolor04")));
        mOptionListView.setDividerHeight(1);
        mOptionListView.setSelector(ResUtil.getDrawable(context, "ahlib_bg_list_item"));
    }

    /**
     * In single choice mode ListView returns INVALID_POSITION when no row is checked.
     */
    public int getCheckItemPosition() {
        return mOptionListView.getCheckedItemPosition();
    }

    public void setItemChecked(int itemposition) {
        mOptionListView.setItemChecked(itemposition, true);
    }
    public void setListAdapter(RadioAlarmOptionAdapter adapter) {
        mOptionListView.setAdapter(adapter);
    }
    public void setListOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
        mOptionListView.setOnItemClickListener(listener);
    }

    public int getListCount() {
        return mOptionListView.getCount();
    }

    @Override
    public void onClick(View v) {
        int mId = v.getId();
        switch (mId) {
        case R.id.photo_item_cancel:
            if (mItemClickListener != null) {
                // Parent and view are null here, so a listener that handles cancel must not touch
                // them when position is CANCEL.
                mItemClickListener.onItemClick(null, null, CANCEL, -1);
            }
            break;
        default:
            break;
        }
        // Runs for every click, including the default branch, before the base class handles the
        // click.
        if (isOpenDrawer()) {
            closeDrawer();
        }
        super.onClick(v);
    }
}
