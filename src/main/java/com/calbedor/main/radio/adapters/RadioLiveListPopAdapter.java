/*
 * Feeds a popup list of radio programmes: it copies items from the bound player's playlist or from
 * a caller-supplied list, and getView styles each row according to the playlist's radio type. For
 * type 1 rows it compares a clock corrected by the playlist's time difference against each
 * programme's start and end times to show playing, ended or not started, and not-started rows get
 * a reserve button. That button's listener toggles a reminder row in the local database keyed by
 * programme end time, messages the service through the Messenger given to the constructor, logs an
 * analytics event and redraws the list. Rows are only filled after initData has been called with a
 * play binder, since getView reads the radio type from it.
 */
package com.calbedor.main.radio.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.main.radio.R;
import com.calbedor.main.radio.RadioPlayService;
import com.calbedor.main.radio.beans.RadioLiveRemindBean;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.utils.RadioDatabsesHelper;
import com.calbedor.main.radio.utils.RadioUmsParams;
import com.calbedor.main.radio.utils.TimeHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RadioLiveListPopAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The adapter's own copy of the items; both initData overloads clear and refill it, so later
     * changes to the caller's list are not seen until initData runs again.
     */
    private List<RadioPlayList.RadioItem> mLists = new ArrayList<RadioPlayList.RadioItem>();
    private Context mContext;
    /**
     * Set only by initData(RadioPlayBind); while null, getView returns rows with no data bound.
     */
    private RadioPlayService.RadioPlayBind mRadioPlayBind;

    /**
     * Messenger to the play service, used after each reminder change so the service can update its
     * reminder list.
     */
    private Messenger mService;
    /**
     * The what code of every message sent after a reminder insert or delete.
     */
    private static final int MSG_SUM = 0x110;
    /**
     * Given as replyTo on each outgoing message; its handler does nothing with messages that
     * arrive.
     */
    private Messenger mMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    });
    // 1是直接播 2 界面栏目列表
    private int today;

    public RadioLiveListPopAdapter(Context context, Messenger messenger) {
        mInflater = LayoutInflater.from(context);
        mContext = context;

        this.mService = messenger;
    }

    @Override
    public int getCount() {
        return this.mLists.size();
    }

    @Override
    public RadioPlayList.RadioItem getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return this.mLists.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Positions double as ids, so an id names a different item after initData reloads the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Inflate and look up child views only for a new row; a recycled row reuses the ViewHolder
        // stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.radio_live_list_item_layout, null);
            mViewHolder = new ViewHolder();
            mViewHolder.radioTitleTextView = (TextView) convertView
                    .findViewById(R.id.radio_title_TextView);
            mViewHolder.radioStateTextView = (TextView) convertView
                    .findViewById(R.id.radio_state_TextView);
            mViewHolder.radioInfoTextView = (TextView) convertView
                    .findViewById(R.id.radio_info_TextView);
            mViewHolder.radioTimeTextView = (TextView) convertView
                    .findViewById(R.id.radio_time_TextView);
            mViewHolder.radioOriginalTextView = (ImageView) convertView
                    .findViewById(R.id.radio_original_TextVIew);
            mViewHolder.fm_anim_ImageView = (ImageView) convertView
                    .findViewById(R.id.fm_anim_ImageView);
            mViewHolder.bt_live_item_reservations = (Button) convertView
                    .findViewById(R.id.bt_live_item_reservations);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        RadioPlayList.RadioItem mRadioItem = mLists.get(position);
        // Without a binder the radio type cannot be read, so a recycled row keeps whatever it last
        // showed and a new row stays blank.
        if (null == mRadioPlayBind) {
            return convertView;
        }
        // Type 1 is the timed live schedule and type 3 is handled further down; any other type
        // leaves the row's views untouched.
        if (mRadioPlayBind.getRadioPlayList().getRadioType() == 1) {
            // Device seconds plus the playlist's difference give the calibrated time, e.g.
            // 1,000,000 s with a difference of -20 gives 999,980 s, multiplied by 1000 for
            // Calendar.
            long currentTime = System.currentTimeMillis() / 1000;
            long Difference = mRadioPlayBind.getRadioPlayList().getTimeDifference();
            long calibrationTime = currentTime + Difference;

            // The calibrated time is formatted as a string because TimeHelper compares it with the
            // item's string start and end times.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(calibrationTime * 1000);
            String currentformatTime = formatter.format(calendar.getTime());

            String radioTime = TimeHelper.getFMStartEndTime(mRadioItem.startTime, mRadioItem
                    .endTime);
            mViewHolder.radioTitleTextView.setText(mRadioItem.albumName);
            mViewHolder.radioInfoTextView.setText(mRadioItem.programTitle);
            mViewHolder.radioTimeTextView.setText(radioTime);
            // The badge visibility is set in both cases because rows are recycled and would
            // otherwise keep the previous row's badge.
            if (mRadioItem.type == 1) {
                mViewHolder.radioOriginalTextView.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.radioOriginalTextView.setVisibility(View.GONE);
            }
            // Each of the three branches sets every text, colour, background and visibility it
            // relies on, since a recycled view carries the previous row's styling.
            if (TimeHelper.isInDates(currentformatTime, mRadioItem.startTime, mRadioItem.endTime)) {// 正在播
                mViewHolder.radioStateTextView.setText("正在播放");
                mViewHolder.bt_live_item_reservations.setText("预约");
                mViewHolder.fm_anim_ImageView.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) mViewHolder.fm_anim_ImageView
                        .getDrawable();
                animationDrawable.start();
                mViewHolder.radioOriginalTextView.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.lable_original_gray));
                mViewHolder.radioTitleTextView.setTextColor(mContext.getResources().getColor(R.
                        color.textcolor02));
                mViewHolder.radioInfoTextView.setTextColor(mContext.getResources().getColor(R.color
                        .textcolor02));
                mViewHolder.radioTimeTextView.setTextColor(mContext.getResources().getColor(R.
                        color.textcolor02));
                mViewHolder.radioStateTextView.setTextColor(mContext.getResources().getColor(R.
                        color.textcolor02));

                // Playing rows cannot be reserved, so the button is disabled and given the greyed
                // look.
                mViewHolder.bt_live_item_reservations.setEnabled(false);
                mViewHolder.bt_live_item_reservations.setBackgroundDrawable(mContext.getResources
                        ().getDrawable(R.drawable.radio_live_list_item_reservations_focused));
                mViewHolder.bt_live_item_reservations.setTextColor(mContext.getResources()
                        .getColor(R.color.night_textcolor01));

            } else if (TimeHelper.isBeforeDate(currentformatTime, mRadioItem.startTime)) {// 已结束

                // Reached when isBeforeDate holds for the calibrated time and startTime; the
                // button is disabled and the row is drawn in the dimmed colours.
                mViewHolder.radioStateTextView.setText("已结束");
                mViewHolder.fm_anim_ImageView.setVisibility(View.GONE);
                mViewHolder.bt_live_item_reservations.setText("预约");

                mViewHolder.radioOriginalTextView.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.lable_original_gray));
                mViewHolder.radioTitleTextView.setTextColor(mContext.getResources().getColor(R
                        .color.night_textcolor01));
                mViewHolder.radioInfoTextView.setTextColor(mContext.getResources().getColor(R.color
                        .night_textcolor01));
                mViewHolder.radioTimeTextView.setTextColor(mContext.getResources().getColor(R.color
                        .night_textcolor01));
                mViewHolder.radioStateTextView.setTextColor(mContext.getResources().getColor(R.
                        color.night_textcolor01));

                mViewHolder.bt_live_item_reservations.setEnabled(false);
                mViewHolder.bt_live_item_reservations.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.radio_live_list_item_reservations_focused));
                mViewHolder.bt_live_item_reservations.setTextColor(mContext.getResources()
                        .getColor(R.color.night_textcolor01));
            } else {// 未开始
                // Only this branch enables the button and attaches a click listener.
                mViewHolder.bt_live_item_reservations.setEnabled(true);
                mViewHolder.radioStateTextView.setText("未开始");
                mViewHolder.fm_anim_ImageView.setVisibility(View.GONE);

                mViewHolder.radioOriginalTextView.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.lable_original));
                mViewHolder.radioTitleTextView.setTextColor(mContext.getResources().getColor(R.color
                        .textcolor10));
                mViewHolder.radioInfoTextView.setTextColor(mContext.getResources().getColor(R.color
                        .textcolor10));
                mViewHolder.radioTimeTextView.setTextColor(mContext.getResources().getColor(R.color
                        .textcolor10));
                mViewHolder.radioStateTextView.setTextColor(mContext.getResources().getColor(R.
                        color.textcolor10));
                // Reminders are looked up by end time in milliseconds, so two programmes ending at
                // the same moment share one reminder entry.
                RadioDatabsesHelper dbHelper = RadioDatabsesHelper.getInstance(mContext);
                // 如果已经预约
                if (dbHelper.existsRemind(TimeHelper.dateToMilliseconds(mRadioItem.endTime))) {
                    mViewHolder.bt_live_item_reservations.setText("已预约");
                    mViewHolder.bt_live_item_reservations
                            .setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable
                                    .radio_live_list_item_reservations_focused));
                    mViewHolder.bt_live_item_reservations.setTextColor(mContext.getResources()
                            .getColor(R.color.night_textcolor01));
                } else {
                    // 预约
                    mViewHolder.bt_live_item_reservations.setText("预约");
                    // No reminder yet: the button shows the active look and text so the user can
                    // reserve.
                    mViewHolder.bt_live_item_reservations.setTextColor(mContext.getResources()
                            .getColor(R.color.textcolor10));
                    mViewHolder.bt_live_item_reservations
                            .setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable
                                    .radio_live_list_item_reservations));
                }
                // The bean is rebuilt on every bind with the current difference; it reaches the
                // database only when the button is clicked.
                RadioLiveRemindBean remindBean = new RadioLiveRemindBean();
                // 设置时间差
                remindBean.setCalibration_time(Difference);
                // 设置提醒时间
                long returnTime = TimeHelper.dateToMilliseconds(mRadioItem.startTime) + Difference;
                // Reminder time is the start time from dateToMilliseconds plus the same difference
                // used for the calibrated clock above.
                remindBean.setRemind_time(returnTime);
                if (!TextUtils.isEmpty(mRadioItem.programTitle)) {
                    // 设置提醒语
                    remindBean.setNotification_text("您预约的" + "《" + mRadioItem.albumName + " " +
                            mRadioItem.programTitle + "》" + "即将开始");
                } else {
                    // 设置提醒语
                    remindBean.setNotification_text("您预约的" + "《" + mRadioItem.albumName + "》" +
                            "即将开始");
                }
                // 设置结束时间
                remindBean.setEnd_time(TimeHelper.dateToMilliseconds(mRadioItem.endTime));
                // The listener carries the bean, whose end time is the database key, and the
                // programme id, which goes only to analytics.
                mViewHolder.bt_live_item_reservations.setOnClickListener(new
                        BtnOnClickListener(remindBean, mLists.get(position).programId));
            }
        } else if (mRadioPlayBind.getRadioPlayList().getRadioType() == 3) {
            // Type 3 titles are the album name, two spaces, then liveTime; the info line shows the
            // item's file size.
            StringBuffer sb = new StringBuffer();
            sb.append(mRadioItem.albumName + "  ");
            sb.append(mRadioItem.liveTime);
            //标题是栏目名加时间
            mViewHolder.radioTitleTextView.setText(sb);
            //信息是文件的大小
            mViewHolder.radioInfoTextView.setText(mRadioItem.fileSize);
            if (mRadioItem.type == 1) {
                mViewHolder.radioOriginalTextView.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.radioOriginalTextView.setVisibility(View.GONE);
            }
            // Reference comparison: only the very object the binder reports as playing is
            // highlighted, not an equal copy of it.
            if (mRadioItem == mRadioPlayBind.getCurrentPlayItem()) {
                mViewHolder.radioTitleTextView.setTextColor(mContext.getResources().getColor(R.
                        color.textcolor02));
                mViewHolder.radioInfoTextView.setTextColor(mContext.getResources().getColor(R.color
                        .textcolor02));
                mViewHolder.fm_anim_ImageView.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) mViewHolder
                        .fm_anim_ImageView.getDrawable();
                // The playing row shows and starts the frame animation; other rows hide it and use
                // the normal colours.
                animationDrawable.start();
            } else {
                mViewHolder.fm_anim_ImageView.setVisibility(View.GONE);
                mViewHolder.radioTitleTextView.setTextColor(mContext.getResources().getColor(R.
                        color.textcolor01));
                mViewHolder.radioInfoTextView.setTextColor(mContext.getResources().getColor(R.color
                        .textcolor01));
            }
        }

        return convertView;
    }

    /**
     * Stores the binder even when its playlist is null or empty; in that case the old items stay
     * and no refresh is requested.
     */
    public void initData(RadioPlayService.RadioPlayBind mRadioPlayBind) {
        this.mRadioPlayBind = mRadioPlayBind;
        List<RadioPlayList.RadioItem> mInitLists = mRadioPlayBind.getRadioPlayList().getPlaylist();
        if (mInitLists == null || mInitLists.size() == 0) {
            return;
        }
        // today records which entry point loaded the list (1 from the binder, 2 from a plain list)
        // and is sent as typeid with each reservation event.
        today = 1;
        this.mLists.clear();
        this.mLists.addAll(mInitLists);
        this.notifyDataSetChanged();
    }

    /**
     * Does not set the binder, so rows show data only if a binder was supplied earlier; a null
     * list makes addAll throw.
     */
    public void initData(List<RadioPlayList.RadioItem> mInitLists) {
        this.mLists.clear();
        this.mLists.addAll(mInitLists);
        today = 2;
        this.notifyDataSetChanged();
    }

    /**
     * Inner class so it can reach the adapter's context, service Messenger and reply Messenger.
     */
    class BtnOnClickListener implements View.OnClickListener {
        RadioLiveRemindBean bean;
        String programId;

        public BtnOnClickListener(RadioLiveRemindBean bean, String programId) {
            this.bean = bean;
            this.programId = programId;
        }

        @Override
        public void onClick(View view) {
            RadioDatabsesHelper radioDatabsesHelper = RadioDatabsesHelper
                    .getInstance(mContext);
            // The click toggles: if a reminder exists for this end time it is deleted, otherwise
            // the bean is inserted.
            if (radioDatabsesHelper.existsRemind(bean.getEnd_time())) {
                // 取消预约
                if (radioDatabsesHelper.deleteRemind(bean.getEnd_time())) {
                    // 通知服务端更新提醒列表
                    try {
                        // The service is messaged only after the database change reports success;
                        // a failed insert or delete sends nothing and shows no toast.
                        Message msgFromClient = Message.obtain(null, MSG_SUM, 0, 0);
                        msgFromClient.replyTo = mMessenger;
                        // If send throws, the analytics event and toast after it are skipped,
                        // while the database change remains.
                        mService.send(msgFromClient);
                        //取消预约
                        recordRemindClickPV(programId, today, 1);
                        // Status 1 in the event marks a cancellation.
                        AHCustomToast.makeTextShow(mContext, 0, "已取消预约");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (radioDatabsesHelper.insertRemind(bean)) {
                    // 通知服务端更新提醒列表
                    try {
                        Message msgFromClient = Message.obtain(null, MSG_SUM, 0, 0);
                        msgFromClient.replyTo = mMessenger;
                        mService.send(msgFromClient);
                        //预约成功
                        recordRemindClickPV(programId, today, 0);
                        // Status 0 in the event marks a new reservation.
                        AHCustomToast.makeTextShow(mContext, 0, "已预约成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            // Refresh in every case so getView rereads the database and the button's text and look
            // match the stored reminder.
            RadioLiveListPopAdapter.this.notifyDataSetChanged();
        }

    }


    /**
     * Caches one row's child views in the row's tag so getView avoids findViewById on recycled
     * rows.
     */
    private static class ViewHolder {
        TextView radioTitleTextView;
        TextView radioStateTextView;
        TextView radioInfoTextView;
        TextView radioTimeTextView;
        ImageView radioOriginalTextView;
        Button bt_live_item_reservations;
        ImageView fm_anim_ImageView;
    }

    // 直播预约点击埋点
    private void recordRemindClickPV(String programid, int timeTypeID, int spec) {
        // Sends one radio_play_remind event with the user id, programme id, the today entry-point
        // code as typeid and the status passed by the click listener.
        RadioUmsParams params = new RadioUmsParams();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        params.put("programid", programid, 2);
        params.put("typeid", String.valueOf(timeTypeID), 3);
        params.put("status", String.valueOf(spec), 4);
        UmsAnalytics.postEventWithParams("radio_play_remind", params);
    }
}
