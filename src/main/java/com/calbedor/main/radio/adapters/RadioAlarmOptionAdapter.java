/*
 * Supplies the rows of a single-choice alarm option list, each showing one string and a selected
 * or unselected icon. The chosen index is kept by the bound play service rather than the adapter,
 * so setSelectIndex passes it there and getView compares each position with the index the service
 * returns.
 */
package com.calbedor.main.radio.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.main.radio.R;
import com.calbedor.main.radio.RadioPlayService;
import com.calbedor.mainlib.common.util.ResUtil;

public class RadioAlarmOptionAdapter extends BaseListDataAdapter<String> {

    private RadioPlayService.RadioPlayBind radioPlayService;

    public RadioAlarmOptionAdapter(Context context, RadioPlayService.RadioPlayBind radioPlayBind) {
        super(context);
        radioPlayService = radioPlayBind;
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their icons until the
     * list redraws them.
     */
    public void setSelectIndex(int index) {
        radioPlayService.setRadioAlarmSelectListIndex(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        if (view == null) {
            // mContext must be an Activity for this cast; any other Context throws
            // ClassCastException.
            view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.alarm_dialog_listitem, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.itemView = (TextView) view.findViewById(R.id.tv_club_photo_option_item);
            viewHolder.radio_alarm_select_img = (ImageView) view.findViewById(R.id.radio_alarm_select_img);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.itemView.setText(getList().get(position));
        viewHolder.itemView.setTextColor(ResUtil.getColor(mContext, "ahlib_textcolor01"));
        // Both branches set an icon so a recycled row never keeps a stale mark; if the service
        // returns 2, only position 2 shows forms_icon_select.
        if (radioPlayService.getRadioAlarmSelectListIndex() == position) {
            viewHolder.radio_alarm_select_img.setBackgroundResource(R.drawable.forms_icon_select);
        } else {
            viewHolder.radio_alarm_select_img.setBackgroundResource(R.drawable.forms_icon_select_off);
        }
        return view;
    }

    class ViewHolder {
        /** item布局 */
        TextView itemView;
        /** 是否选中标记 */
        ImageView radio_alarm_select_img;
    }
}
