/*
 * Supplies the rows of a popup radio program list from the playlist held by a RadioPlayBind, and
 * styles each row by the playlist's radio type. initData stores the bind and copies its playlist
 * into the adapter's own list; getView reads both, so rows stay empty until initData has run. Type
 * 1 rows compare a server-calibrated clock with each item's start and end times to label it
 * playing, ended or not started. Types 2 and 3 highlight the item that is the same object as the
 * bind's current play item.
 */
package com.calbedor.main.radio.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.main.radio.R;
import com.calbedor.main.radio.RadioPlayService;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.beans.RadioPlayList.RadioItem;
import com.calbedor.main.radio.utils.TimeHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Row views are built from mLists, and their styling depends on the radio type reported by
 * mRadioPlayBind.
 */
public class RadioMenuListPopAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Set only by initData; while it is null, getView returns rows with no data written into them.
	 */
	private RadioPlayService.RadioPlayBind mRadioPlayBind;

	/**
	 * Adapter-owned list whose contents initData replaces with the playlist's items, so edits to
	 * the playlist itself show up only after another initData call.
	 */
	private List<RadioItem> mLists = new ArrayList<RadioItem>();

	public RadioMenuListPopAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public RadioPlayList.RadioItem getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay attached to an item across data
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View mView = convertView;
		ViewHolder mViewHolder;
		// A new row is inflated and its child views cached in a ViewHolder stored as the tag.
		// Recycled rows reuse that holder and keep the previous row's visibility, colors and icons
		// unless a branch below resets them.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.radio_program_list_item_layout, null);
			mViewHolder = new ViewHolder();
			mViewHolder.titleContainer = mView.findViewById(R.id.layout_radio_title);
			mViewHolder.subTitleContainer = mView.findViewById(R.id.layout_radio_subtitle);
			mViewHolder.dianboContainer = mView.findViewById(R.id.layout_dianbo_info);
			mViewHolder.radioTitleTextView = (TextView) mView.findViewById(R.id.radio_title_TextView);
			mViewHolder.radioStateTextView = (TextView) mView.findViewById(R.id.radio_state_TextView);
			mViewHolder.radioInfoTextView = (TextView) mView.findViewById(R.id.radio_info_TextView);
			mViewHolder.radioTimeTextView = (TextView) mView.findViewById(R.id.radio_time_TextView);
			mViewHolder.radioJointNumTextView = (TextView) mView.findViewById(R.id.radio_info_joint_num_TextView);
			mViewHolder.radioTimeLengthTextView = (TextView) mView.findViewById(R.id.radio_info_time_length_TextView);
			mViewHolder.radioFileSizeTextView = (TextView) mView.findViewById(R.id.radio_info_file_size_TextView);
			mViewHolder.fm_anim_ImageView = (ImageView) mView.findViewById(R.id.fm_anim_ImageView);
			mViewHolder.radioOriginalTextView = (TextView) mView.findViewById(R.id.radio_original_TextVIew);
			mView.setTag(mViewHolder);
		} else {
			// A recycled view's tag must be the ViewHolder set in the branch above.
			mViewHolder = (ViewHolder) mView.getTag();
		}

		RadioItem mRadioItem = mLists.get(position);

		if (mRadioPlayBind != null) {
			// Radio types other than 1, 2 or 3 write nothing, so a recycled row keeps its old
			// content.
			if (mRadioPlayBind.getRadioPlayList().getRadioType() == 1) {
				mViewHolder.subTitleContainer.setVisibility(View.VISIBLE);
				mViewHolder.dianboContainer.setVisibility(View.GONE);
				// 获取当前时间
				long localTimestamp = System.currentTimeMillis() / 1000;
				long timeDifference = mRadioPlayBind.getRadioPlayList().getTimeDifference();
				// Calibrated now in epoch seconds is the local seconds plus the playlist's time
				// difference. For example, local 1000 with difference -30 gives 970, which the
				// next lines turn into 970000 ms and format for TimeHelper.
				long calibrationTime = localTimestamp + timeDifference;
				String strTimeFormat = "yyyy-MM-dd HH:mm:ss";
				// Uses the default locale and time zone, and a new formatter is created for every
				// row bound.
				SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(strTimeFormat);
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTimeInMillis(calibrationTime * 1000);
				String currentFormatTime = mSimpleDateFormat.format(mCalendar.getTime());

				String radioTime = TimeHelper.getFMStartEndTime(mRadioItem.startTime, mRadioItem.endTime);
				mViewHolder.radioTitleTextView.setText(mRadioItem.albumName);
				mViewHolder.radioInfoTextView.setText(mRadioItem.programTitle);
				mViewHolder.radioTimeTextView.setText(radioTime);
				// 是否转播
				if (mRadioItem.type == 1) {
					mViewHolder.radioOriginalTextView.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.radioOriginalTextView.setVisibility(View.GONE);
				}
				// 对比获取播放状态
				if (TimeHelper.isInDates(currentFormatTime, mRadioItem.startTime, mRadioItem.endTime)) {
					mViewHolder.radioStateTextView.setText("正在播放");
					mViewHolder.fm_anim_ImageView.setVisibility(View.VISIBLE);
					// The cast needs the layout's image drawable to be an AnimationDrawable,
					// otherwise a ClassCastException is thrown.
					AnimationDrawable anim = (AnimationDrawable) mViewHolder.fm_anim_ImageView.getDrawable();
					anim.start();
					mViewHolder.radioTitleTextView.setTextColor(mContext.getResources().getColor(R.color.textcolor02));
					mViewHolder.radioInfoTextView.setTextColor(mContext.getResources().getColor(R.color.textcolor02));
					mViewHolder.radioTimeTextView.setTextColor(mContext.getResources().getColor(R.color.textcolor02));
					mViewHolder.radioStateTextView.setTextColor(mContext.getResources().getColor(R.color.textcolor02));
				} else if (TimeHelper.isBeforeDate(currentFormatTime, mRadioItem.startTime)) {
					mViewHolder.radioStateTextView.setText("已结束");
					mViewHolder.fm_anim_ImageView.setVisibility(View.GONE);
					mViewHolder.radioTitleTextView
							.setTextColor(mContext.getResources().getColor(R.color.night_textcolor01));
					mViewHolder.radioInfoTextView
							.setTextColor(mContext.getResources().getColor(R.color.night_textcolor01));
					mViewHolder.radioTimeTextView
							.setTextColor(mContext.getResources().getColor(R.color.night_textcolor01));
					mViewHolder.radioStateTextView
							.setTextColor(mContext.getResources().getColor(R.color.night_textcolor01));
				} else {
					mViewHolder.radioStateTextView.setText("未开始");
					mViewHolder.fm_anim_ImageView.setVisibility(View.GONE);
					mViewHolder.radioTitleTextView.setTextColor(mContext.getResources().getColor(R.color.textcolor09));
					mViewHolder.radioInfoTextView.setTextColor(mContext.getResources().getColor(R.color.textcolor09));
					mViewHolder.radioTimeTextView.setTextColor(mContext.getResources().getColor(R.color.textcolor09));
					mViewHolder.radioStateTextView.setTextColor(mContext.getResources().getColor(R.color.textcolor09));
				}
			} else if (mRadioPlayBind.getRadioPlayList().getRadioType() == 2) {
				mViewHolder.subTitleContainer.setVisibility(View.GONE);
				mViewHolder.dianboContainer.setVisibility(View.VISIBLE);

				StringBuffer livetimeAndTitle = new StringBuffer();
				livetimeAndTitle.append(mRadioItem.liveTime + "  ");
				livetimeAndTitle.append(mRadioItem.programTitle);
				mViewHolder.radioTitleTextView.setText(livetimeAndTitle);
				mViewHolder.radioJointNumTextView.setVisibility(View.VISIBLE);
				mViewHolder.radioTimeLengthTextView.setVisibility(View.VISIBLE);
				mViewHolder.radioFileSizeTextView.setVisibility(View.VISIBLE);
				// Concatenating with "" passes a string, so the setText(int) overload, which would
				// read joinNum as a resource id, is not used.
				mViewHolder.radioJointNumTextView.setText("" + mRadioItem.joinNum);
				mViewHolder.radioTimeLengthTextView.setText(mRadioItem.duration);
				mViewHolder.radioFileSizeTextView.setText(mRadioItem.fileSize);
				// This is an identity comparison, so only the very object returned by
				// getCurrentPlayItem is highlighted; an equal but separate item is not.
				if (mRadioItem == mRadioPlayBind.getCurrentPlayItem()) {
					mViewHolder.radioTitleTextView.setTextColor(mContext.getResources().getColor(R.color.textcolor02));
					mViewHolder.radioJointNumTextView
							.setTextColor(mContext.getResources().getColor(R.color.textcolor02));
					mViewHolder.radioTimeLengthTextView
							.setTextColor(mContext.getResources().getColor(R.color.textcolor02));
					mViewHolder.radioFileSizeTextView
							.setTextColor(mContext.getResources().getColor(R.color.textcolor02));
					// The highlighted row swaps the left icons to their "2" variants; the else
					// branch restores the plain icons, which recycled rows need.
					mViewHolder.radioJointNumTextView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.radio_img_fm_reads2, 0, 0, 0);
					mViewHolder.radioTimeLengthTextView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.radio_img_fm_time2, 0, 0, 0);
					mViewHolder.fm_anim_ImageView.setVisibility(View.VISIBLE);
					AnimationDrawable anim = (AnimationDrawable) mViewHolder.fm_anim_ImageView.getDrawable();
					anim.start();
				} else {
					mViewHolder.fm_anim_ImageView.setVisibility(View.GONE);
					mViewHolder.radioTitleTextView.setTextColor(mContext.getResources().getColor(R.color.textcolor01));
					mViewHolder.radioJointNumTextView
							.setTextColor(mContext.getResources().getColor(R.color.textcolor01));
					mViewHolder.radioTimeLengthTextView
							.setTextColor(mContext.getResources().getColor(R.color.textcolor01));
					mViewHolder.radioFileSizeTextView
							.setTextColor(mContext.getResources().getColor(R.color.textcolor01));
					mViewHolder.radioJointNumTextView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.radio_img_fm_reads, 0, 0, 0);
					mViewHolder.radioTimeLengthTextView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.radio_img_fm_time, 0, 0, 0);
				}
			} else if (mRadioPlayBind.getRadioPlayList().getRadioType() == 3) {
				mViewHolder.subTitleContainer.setVisibility(View.VISIBLE);
				mViewHolder.dianboContainer.setVisibility(View.GONE);
				StringBuffer albumNameAndLiveTime = new StringBuffer();
				albumNameAndLiveTime.append(mRadioItem.albumName + "  ");
				albumNameAndLiveTime.append(mRadioItem.liveTime);
				mViewHolder.radioTitleTextView.setText(albumNameAndLiveTime);
				mViewHolder.radioInfoTextView.setText(mRadioItem.fileSize);
				// 是否转播
				if (mRadioItem.type == 1) {
					mViewHolder.radioOriginalTextView.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.radioOriginalTextView.setVisibility(View.GONE);
				}

				// This uses the same identity match against the current play item as the type 2
				// branch.
				if (mRadioItem == mRadioPlayBind.getCurrentPlayItem()) {
					mViewHolder.radioTitleTextView.setTextColor(mContext.getResources().getColor(R.color.textcolor02));
					mViewHolder.radioInfoTextView.setTextColor(mContext.getResources().getColor(R.color.textcolor02));

					mViewHolder.fm_anim_ImageView.setVisibility(View.VISIBLE);
					AnimationDrawable anim = (AnimationDrawable) mViewHolder.fm_anim_ImageView.getDrawable();
					anim.start();
				} else {
					mViewHolder.fm_anim_ImageView.setVisibility(View.GONE);
					mViewHolder.radioTitleTextView.setTextColor(mContext.getResources().getColor(R.color.textcolor01));
					mViewHolder.radioInfoTextView.setTextColor(mContext.getResources().getColor(R.color.textcolor01));
				}
			}
		}
		return mView;
	}

	/**
	 * Caches a row's child views so recycled rows skip repeated findViewById lookups.
	 */
	private static class ViewHolder {
		View titleContainer;// 标题部分
		View subTitleContainer;// 副标题部分

		/** 点播相关dianboContainer */
		View dianboContainer;// 点播
		TextView radioJointNumTextView;// 参与数
		TextView radioTimeLengthTextView;// 时长
		TextView radioFileSizeTextView;// 文件大小

		/** 通用 */
		TextView radioTitleTextView;// 节目名称
		TextView radioStateTextView;// 播放状态
		TextView radioInfoTextView;// 描述
		TextView radioTimeTextView;// 播放时间
		ImageView fm_anim_ImageView;// 播放标识图标
		TextView radioOriginalTextView;// 转播
	}

	/**
	 * Always replaces the bind. The list is swapped and observers notified only when the new
	 * playlist is non-null and non-empty; otherwise the old rows stay until the next data-change
	 * notification, which then styles them using the new bind.
	 */
	public void initData(RadioPlayService.RadioPlayBind playbind) {
		mRadioPlayBind = playbind;
		List<RadioItem> mInitLists = playbind.getRadioPlayList().getPlaylist();
		if (mInitLists != null && mInitLists.size() != 0) {
			mLists.clear();
			mLists.addAll(mInitLists);
			notifyDataSetChanged();
		}
	}

}
