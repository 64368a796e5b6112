package com.calbedor.main.radio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.main.radio.R;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.dataService.ProgramEntity;
import com.calbedor.main.radio.utils.ProgramPickerSelector;
import com.calbedor.main.radio.utils.TranStateCursorProcesser;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 节目单Adapter
 */
public class RadioAlbumInfoAdapter extends BaseAdapter {

	/**
	 * Minimum gap, in milliseconds, between two accepted download clicks.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * This one timestamp is shared by every row. A download click on any program blocks clicks on
	 * all rows for a second.
	 */
	private long lastClickTime = 0;

	/**
	 * 当前正在播放的对象
	 */
	private RadioPlayList.RadioItem mCurrentPlayItem;
	/**
	 * 记录正在下载中的对象
	 */
	private HashMap<String, TranStateCursorProcesser.RadioItemTranStatus> mTranStatusMap;

	private List<ProgramEntity> mProgramItems;

	private IDownloadClickedListener mDownloadClickedListener;

	private Context context;
	private ProgramPickerSelector mSelector;

	public RadioAlbumInfoAdapter(Context context, ProgramPickerSelector selector) {
		this.context = context;
		this.mSelector = selector;
	}

	public void setCurrentPlayItem(RadioPlayList.RadioItem currentItem) {
		mCurrentPlayItem = currentItem;
	}

	public void setDownloadClickListener(IDownloadClickedListener listener) {
		mDownloadClickedListener = listener;
	}

	/**
	 * The map replaces the previous one and the list redraws at once. A null map makes every row
	 * show the not-downloaded state.
	 */
	public void setTranStatus(HashMap<String, TranStateCursorProcesser.RadioItemTranStatus> map) {
		mTranStatusMap = map;
		notifyDataSetChanged();
	}

	public TranStateCursorProcesser.RadioItemTranStatus getTranStatus(String programId) {
		TranStateCursorProcesser.RadioItemTranStatus tranStatus = null;
		if (mTranStatusMap != null) {
			tranStatus = mTranStatusMap.get(programId);
		}
		return tranStatus;
	}

	/**
	 * The selector gets the same list, so its selections refer to the programs shown here.
	 */
	public void setData(List<ProgramEntity> programEntities) {
		mProgramItems = programEntities;
		mSelector.swapData(programEntities, true);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mProgramItems == null ? 0 : mProgramItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mProgramItems == null ? null : (ProgramEntity) mProgramItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Context context = parent.getContext();
		if (convertView == null) {
			holder = new ViewHolder();
			// 初始化组件
			convertView = View.inflate(context, R.layout.radio_item, null);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			holder.title = (TextView) convertView.findViewById(R.id.radio_title);
			holder.count = (TextView) convertView.findViewById(R.id.primary_info);
			holder.time = (TextView) convertView.findViewById(R.id.secondary_info);
			holder.size = (TextView) convertView.findViewById(R.id.third_info);
			holder.percentage = (TextView) convertView.findViewById(R.id.fourth_info);
			holder.complete = (ImageView) convertView.findViewById(R.id.completed_hint);

			convertView.setTag(holder);
		} else {
			// 获得viewHolder
			holder = (ViewHolder) convertView.getTag();
		}
		// 为组件赋值
		final ProgramEntity program = (ProgramEntity) getItem(position);
		// getItem returns null only when the list is null, and then getCount is 0, so no row is
		// asked for.
		String programId = program.program_id;
		final TranStateCursorProcesser.RadioItemTranStatus tranStatus = getTranStatus(programId);
		String primary_info = String.valueOf(program.program_join_num);
		holder.title.setText(String.format("%s %s", program.program_live_time, program.program_title));
		holder.count.setText(primary_info);
		holder.time.setText(program.program_time_length);
		holder.size.setText(program.program_file_size);
		// The playing program is matched by id and drawn in the highlight colour. Every other row
		// resets to the normal colour and icons, which recycled rows need.
		if ((mCurrentPlayItem != null) && (mCurrentPlayItem.programId.equals(program.program_id))) {
			holder.title.setTextColor(context.getResources().getColor(R.color.textcolor02));
			holder.count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_img_fm_reads2, 0, 0, 0);
			holder.count.setTextColor(context.getResources().getColor(R.color.textcolor02));
			holder.time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_img_fm_time2, 0, 0, 0);
			holder.time.setTextColor(context.getResources().getColor(R.color.textcolor02));
			holder.size.setTextColor(context.getResources().getColor(R.color.textcolor02));
		} else {
			holder.title.setTextColor(context.getResources().getColor(R.color.textcolor03));
			holder.count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_img_fm_reads, 0, 0, 0);
			holder.count.setTextColor(context.getResources().getColor(R.color.textcolor03));
			holder.time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_img_fm_time, 0, 0, 0);
			holder.time.setTextColor(context.getResources().getColor(R.color.textcolor03));
			holder.size.setTextColor(context.getResources().getColor(R.color.textcolor03));
		}
		if (tranStatus != null) {
			// A recycled row may still hold the download listener of a not-downloaded program.
			holder.complete.setOnClickListener(null);
			// 下载状态: 1 等待, 2 下载中, 4 暂停, 8 完成, 16 失败
			switch (tranStatus.tranStatus) {
			case 4:
				holder.complete.setVisibility(View.GONE);
				holder.percentage.setTextColor(context.getResources().getColor(R.color.textcolor01));
				holder.percentage.setVisibility(View.VISIBLE);
				holder.percentage.setText(R.string.download_pause);
				break;
			case 1:
				holder.complete.setVisibility(View.GONE);
				holder.percentage.setTextColor(context.getResources().getColor(R.color.textcolor01));
				holder.percentage.setVisibility(View.VISIBLE);
				holder.percentage.setText(R.string.download_waiting);
				break;
			case 16:
				holder.complete.setVisibility(View.GONE);
				holder.percentage.setTextColor(context.getResources().getColor(R.color.textcolor01));
				holder.percentage.setVisibility(View.VISIBLE);
				holder.percentage.setText(R.string.download_faild);
				break;
			case 2:
				holder.complete.setVisibility(View.GONE);
				holder.percentage.setTextColor(context.getResources().getColor(R.color.textcolor02));
				holder.percentage.setVisibility(View.VISIBLE);
				// The 100L factor keeps the product in long arithmetic before integer division
				// truncates. For example, 3,000,000 of 8,000,000 bytes gives 37.
				int percent = (int) (tranStatus.currentSize * 100L / tranStatus.totalSize);
				holder.percentage.setText(percent + "%");
				break;
			case 8:
				holder.complete.setVisibility(View.VISIBLE);
				holder.percentage.setVisibility(View.GONE);
				holder.complete.setImageResource(R.drawable.radio_img_fm_completed);
				break;
			}
		} else {
			// No status means the program has not been queued yet, so the row offers the download
			// button.
			holder.complete.setImageResource(R.drawable.radio_btn_fm_download);
			holder.complete.setVisibility(View.VISIBLE);
			holder.percentage.setVisibility(View.GONE);
			holder.complete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Clicks within MIN_CLICK_DELAY_TIME of the last accepted one are dropped.
					long nowTime = Calendar.getInstance().getTimeInMillis();
					if ((nowTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
						lastClickTime = nowTime;
						if (mDownloadClickedListener != null) {
							mDownloadClickedListener.onDownloadClicked(program);
						}
					}
				}
			});
		}

		// Edit mode replaces the download button: only finished downloads keep the completed mark,
		// and every other row hides it.
		if (mSelector.isEditMode()) {
			holder.check.setVisibility(View.VISIBLE);
			if (tranStatus != null && tranStatus.tranStatus == 8) {
				holder.complete.setVisibility(View.VISIBLE);
				holder.complete.setImageResource(R.drawable.radio_img_fm_completed);
			} else {
				holder.complete.setVisibility(View.GONE);
			}
			holder.check.setImageResource(mSelector.isSelected(program) ? R.drawable.checkbox_on
					: R.drawable.checkbox_off);
			// Rows with any download status get a fixed mark instead of a checkbox. The click
			// handler below ignores them.
			if (tranStatus != null) {
				holder.check.setImageResource(R.drawable.radio_img_fm_check);
			}
			holder.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tranStatus == null) {// 只有未下载的才可以选择
						boolean isSelected = mSelector.isSelected(program);
						// Only this image is swapped, with no list redraw. The new image is the
						// opposite of the state read before toggling.
						mSelector.setSelected(program, !isSelected);
						((ImageView) v).setImageResource(isSelected ? R.drawable.checkbox_off : R.drawable.checkbox_on);
					}
				}
			});
		} else {
			holder.check.setVisibility(View.GONE);
			holder.check.setOnClickListener(null);
		}

		return convertView;
	}

	private static class ViewHolder {

		private ImageView check;
		private TextView percentage;
		private TextView size;
		private TextView time;
		private ImageView complete;
		private TextView count;
		private TextView title;
	}

	/**
	 * The boolean result is not read by this adapter.
	 */
	public interface IDownloadClickedListener {
		public boolean onDownloadClicked(ProgramEntity item);
	}

	public int getSelectCount() {
		return 0;
	}
}
