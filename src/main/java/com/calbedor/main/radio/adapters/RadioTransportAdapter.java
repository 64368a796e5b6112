/*
 * Binds rows of a download cursor to list items that show a radio program's title, its size, its
 * download progress and a circular wheel that pauses, resumes or retries the download. Column
 * indexes are looked up once per cursor in reloadIndex and then used by every ViewHolder.setData
 * call, so they must be refreshed before rows are rebound against a new cursor. The shared
 * selector decides whether rows show a checkbox (edit mode) or the progress wheel. The current
 * play item decides which row's title is highlighted. Tapping the wheel on a failed or paused row
 * goes through startDownload, which checks the network and may ask before using mobile data.
 */
package com.calbedor.main.radio.adapters;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.main.radio.R;
import com.calbedor.main.radio.RadioPlayService;
import com.calbedor.main.radio.activities.RadioBasicActivity;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.dataService.RadioTransportHelper;
import com.calbedor.main.radio.utils.LogUtil;
import com.calbedor.main.radio.utils.RadioTransportSelector;
import com.calbedor.main.radio.utils.UnitUtil;
import com.calbedor.main.radio.views.ProgressWheel;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.miravex.autohome.common.downloads.AHDownloadManager;

public class RadioTransportAdapter extends CursorAdapter {

	private String TAG = "RadioTransportAdapter";
	/**
	 * Wheel clicks on failed or paused rows cast this to RadioBasicActivity without a type check,
	 * so the adapter must be built with that activity as its context.
	 */
	private Context mContext;

	/**
	 * Matched against the program id parsed from each row's extras; while it is null, no row is
	 * highlighted.
	 */
	private RadioPlayList.RadioItem mCurrentPlayItem;

	/**
	 * Positions of the download columns in the current cursor, filled by reloadIndex; they stay 0
	 * if the cursor is null.
	 */
	private int INDEX_COLUMN_ID;
	private int INDEX_COLUMN_TITLE;
	private int INDEX_COLUMN_TOTAL_SIZE_BYTES;
	private int INDEX_COLUMN_STATUS;
	private int INDEX_COLUMN_STATUS_ORIGINAL;
	private int INDEX_COLUMN_REASON;
	private int INDEX_COLUMN_BYTES_DOWNLOADED_SO_FAR;
	private int INDEX_COLUMN_DOWNLOAD_SPEED;
	private int INDEX_COLUMN_ERROR_MSG;
	private int INDEX_COLUMN_PATH;
	private int INDEX_COLUMN_EXTRA;

	private AHDownloadManager mAHDownloadManager;

	/**
	 * Owned by the caller; it holds the edit-mode flag and the selected row ids, keyed by each
	 * row's _id value.
	 */
	private final RadioTransportSelector mSelector;

	/**
	 * When false, no row gets the highlight colour, even one that matches mCurrentPlayItem.
	 */
	private boolean mHighlightCurrentPlayItem = true;

	public RadioTransportAdapter(Context context, Cursor c,
			AHDownloadManager AHDownloadManager,
			RadioTransportSelector selector) {
		// Passing false turns off automatic requery, so fresh data arrives only through
		// swapCursor.
		super(context, c, false);
		this.mContext = context;
		reloadIndex(c);
		mAHDownloadManager = AHDownloadManager;

		mSelector = selector;
	}

	/**
	 * notifyDataSetChanged rebinds the visible rows, so the new flag takes effect at once.
	 */
	public void setHighlight(boolean highlight) {
		mHighlightCurrentPlayItem = highlight;
		notifyDataSetChanged();
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		Cursor oldCursor = super.swapCursor(newCursor);
		// Indexes are reloaded before notifyDataSetChanged, so the rebinding reads columns at
		// their positions in the new cursor.
		reloadIndex(newCursor);

		// reset state
		mSelector.swapCursor(newCursor);
		notifyDataSetChanged();

		return oldCursor;
	}

	/**
	 * A null cursor leaves the previous indexes in place.
	 */
	private void reloadIndex(Cursor cursor){
		if (cursor != null) {
			INDEX_COLUMN_ID = cursor
					.getColumnIndex("_id");
			INDEX_COLUMN_TITLE = cursor
					.getColumnIndex("title");
			INDEX_COLUMN_TOTAL_SIZE_BYTES = cursor
					.getColumnIndex("total_size");
			INDEX_COLUMN_STATUS = cursor
					.getColumnIndex("status");
			INDEX_COLUMN_STATUS_ORIGINAL = cursor
					.getColumnIndex("status_original");
			INDEX_COLUMN_REASON = cursor
					.getColumnIndex("reason");
			INDEX_COLUMN_BYTES_DOWNLOADED_SO_FAR = cursor
					.getColumnIndex("bytes_so_far");
			INDEX_COLUMN_DOWNLOAD_SPEED = cursor
					.getColumnIndex("download_speed");
			INDEX_COLUMN_ERROR_MSG = cursor
					.getColumnIndex("errorMsg");
			INDEX_COLUMN_PATH = cursor
					.getColumnIndex("local_filename");
			INDEX_COLUMN_EXTRA = cursor
					.getColumnIndex("extras");
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The tag always holds a ViewHolder, because newView sets one on every view it creates.
		ViewHolder holder = (ViewHolder) view.getTag();

		holder.setData(cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = View.inflate(context, R.layout.radio_item_transport, null);
		ViewHolder holder = new ViewHolder();

		holder.mPrimaryInfo = (TextView) view.findViewById(R.id.primary_info);
		holder.mCheckImageView = (ImageView) view.findViewById(R.id.check);
		holder.mProgressBar = (ProgressWheel) view.findViewById(R.id.roundProgressBar);
		holder.mSecondaryInfo = (TextView) view.findViewById(R.id.secondary_info);
		holder.mProgressContainer = view
				.findViewById(R.id.progressWhell_container);

		view.setTag(holder);

		return view;
	}

	public class ViewHolder {
		TextView mPrimaryInfo;
		TextView mSecondaryInfo;
		ProgressWheel mProgressBar;
		View mProgressContainer;
		ImageView mCheckImageView;

		/**
		 * Reads one row and fills the holder's views. It also sets fresh click listeners that
		 * capture this row's id and status, so a recycled view acts on the row it currently shows.
		 */
		public void setData(Cursor cursor) {
			final long id = cursor.getLong(INDEX_COLUMN_ID);
			final String title = cursor.getString(INDEX_COLUMN_TITLE);
			long total_size_bytes = cursor
					.getLong(INDEX_COLUMN_TOTAL_SIZE_BYTES);
			final int status = cursor.getInt(INDEX_COLUMN_STATUS);
			long bytes_downloaded_so_far = cursor
					.getLong(INDEX_COLUMN_BYTES_DOWNLOADED_SO_FAR);
			long download_speed = cursor.getLong(INDEX_COLUMN_DOWNLOAD_SPEED);
			String localFilename = cursor.getString(INDEX_COLUMN_PATH);
			String extraStr = cursor.getString(INDEX_COLUMN_EXTRA);
			String totalSize = RadioTransportHelper.getProgramSize(extraStr);
			String programId = RadioTransportHelper.getProgramId(extraStr);
			// When no total byte count is known yet, the size string stored in extras is shown, or
			// "0M" if that is empty. The count is clamped to 0 so the progress math below yields
			// 0.
			if (total_size_bytes <= 0) {
				total_size_bytes = 0;
				if (TextUtils.isEmpty(totalSize)) {
					totalSize = "0M";
				}
			} else {
				totalSize = UnitUtil.convertStorage(total_size_bytes);
			}
			String downloadedSize = UnitUtil.convertStorage(bytes_downloaded_so_far);

			mPrimaryInfo.setText(title);

			// A finished download shows only its total size; any other status shows downloaded and
			// total sizes separated by a slash.
			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				mSecondaryInfo.setText(totalSize);
			} else {
				mSecondaryInfo
						.setText(String.format("%s/%s", downloadedSize, totalSize));
			}

			// Only the title colour changes with the highlight; the secondary text gets the same
			// colour in both branches.
			if (mCurrentPlayItem != null
					&& mCurrentPlayItem.programId.equals(programId) && mHighlightCurrentPlayItem) {
				mPrimaryInfo.setTextColor(ResUtil.getColor(mContext,
						"ahlib_bgcolor12"));
				mSecondaryInfo.setTextColor(ResUtil.getColor(mContext,
						"ahlib_textcolor04"));
			} else {
				mPrimaryInfo.setTextColor(ResUtil.getColor(mContext,
						"ahlib_textcolor06"));
				mSecondaryInfo.setTextColor(ResUtil.getColor(mContext,
						"ahlib_textcolor04"));
			}

			// In edit mode the checkbox replaces the wheel. A click toggles the id in the selector
			// and swaps the image directly, without rebinding the list.
			if (mSelector.isEditMode()) {
				mProgressBar.setVisibility(View.GONE);
				mCheckImageView.setVisibility(View.VISIBLE);
				mCheckImageView
						.setImageResource(mSelector.isSelected(id) ? R.drawable.checkbox_on
								: R.drawable.checkbox_off);
				mCheckImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isSelected = mSelector.isSelected(id);
						mSelector.setSelected(id, !isSelected);
						((ImageView) v)
								.setImageResource(!isSelected ? R.drawable.checkbox_on
										: R.drawable.checkbox_off);
						if (!isSelected) {
						    // The counter is only bumped when an item becomes selected, not when
						    // it is cleared.
						    UMengHelper.addUMengCount("v495_radio_radio_downloadList", "电台-下载列表-编辑-选中");
						}
					}
				});
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
				mCheckImageView.setVisibility(View.GONE);
			}

			// Reset on every bind because a recycled view may have been hidden by an earlier
			// successful row.
			mProgressContainer.setVisibility(View.VISIBLE);
			mProgressBar.setRimColor(ResUtil.getColor(mContext,
					"ahlib_bgcolor30"));
			switch (status) {
			case DownloadManager.STATUS_PENDING:
				mProgressBar.setText(mContext.getString(R.string.download_wait));
				mProgressBar.setTextColor(mContext.getResources().getColor(
						R.color.textcolor01));
				mProgressBar.setBarColor(mContext.getResources().getColor(
						R.color.radiobgcolor39));
				mProgressBar.setProgress(0);
				break;
			case DownloadManager.STATUS_RUNNING:
				mProgressBar
						.setText(mContext.getString(R.string.download_pause));
				mProgressBar.setTextColor(mContext.getResources().getColor(
						R.color.textcolor02));
				mProgressBar.setBarColor(mContext.getResources().getColor(
						R.color.bgcolor36));
				// Progress is measured in degrees out of 360. For example, 30 MB of 120 MB gives
				// 30*360/120 = 90. The multiply is done in long before the divide, so small ratios
				// don't truncate to 0 early.
				mProgressBar
						.setProgress(total_size_bytes <= 0 ? 0
								: (int) (bytes_downloaded_so_far * 360 / total_size_bytes));
				break;
			case DownloadManager.STATUS_PAUSED:
				mProgressBar
						.setText(mContext.getString(R.string.download_start));
				mProgressBar.setTextColor(mContext.getResources().getColor(
						R.color.textcolor01));
				mProgressBar.setBarColor(mContext.getResources().getColor(
						R.color.radiobgcolor39));
				mProgressBar
						.setProgress(total_size_bytes <= 0 ? 0
								: (int) (bytes_downloaded_so_far * 360 / total_size_bytes));
				break;
			case DownloadManager.STATUS_FAILED:
				mProgressBar
						.setText(mContext.getString(R.string.download_retry));
				mProgressBar.setProgress(0);
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				mProgressContainer.setVisibility(View.GONE);
				break;
			default:
				mProgressBar.setProgress(0); // default
				break;
			}
			LogUtil.d(TAG, String.format("status:%s", status));
			// The action uses the status captured when the row was bound, not a fresh read.
			// Running or pending rows pause; failed or paused rows first pass the SD card space
			// check and then go to startDownload.
			mProgressBar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					switch (status) {
					case DownloadManager.STATUS_RUNNING:
					case DownloadManager.STATUS_PENDING:
						mAHDownloadManager.pauseDownload(new long[]{id});
						break;
					case DownloadManager.STATUS_FAILED:
					case DownloadManager.STATUS_PAUSED:
						if (((RadioBasicActivity) mContext).checkSdcardSpace()) {
							startDownload(id, status);
						}
						break;
					default:
						break;
					}
				}
			});
		}

		/**
		 * With no network at all, only a message is shown. With a network that fails the no-mobile
		 * test while the wifi-only flag is set, a confirmation dialog is shown. In every other
		 * case the download restarts or resumes at once.
		 */
		private void startDownload(final long id, final int downloadState){
			if (!RadioBasicActivity.isNetOkForOnlinePlay(mContext, RadioBasicActivity.NETTYPE_ALL)) {
				if (mContext instanceof RadioBasicActivity) {
					((RadioBasicActivity) mContext).showMessage(mContext, "当前网络不可用，请检查网络设置");
				}
			} else if (!RadioBasicActivity.isNetOkForOnlinePlay(mContext, RadioBasicActivity.NETTYPE_NO_MOBILE) && RadioPlayService.DOWNLOAD_ON_WIFI_ONLY) {
				if (RadioBasicActivity.isNetOkForOnlinePlay(mContext, RadioBasicActivity.NETTYPE_ALL)) {
					// ask before downloading over a mobile network
					AHCustomDialog builder = new AHCustomDialog(mContext);
					builder.setTitle("温馨提示");
					builder.setMessage("你正在使用2G/3G/4G网络，继续下载会产生流量费用");
					builder.setOkBtnOnClickListener("继续下载", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Confirming clears the static wifi-only flag, so later downloads
							// anywhere in the app skip this prompt.
							RadioPlayService.DOWNLOAD_ON_WIFI_ONLY = false;
							if (downloadState == DownloadManager.STATUS_FAILED) {
								mAHDownloadManager.restartDownload(
										3,
										new long[]{id});
							} else if (downloadState == DownloadManager.STATUS_PAUSED) {
								// A paused download that can't be resumed is restarted from the
								// beginning instead.
								if (mAHDownloadManager.canResume(id)) {
									mAHDownloadManager.resumeDownload(
											3, new long[]{id});
								} else {
									mAHDownloadManager.restartDownload(
											3, new long[]{id});
								}
							}
						}
					});
					builder.setCancelBtnOnClickListener("取消", null);
					builder.show();
				}
			} else {
				// Same restart or resume choice as in the dialog, using the overloads without the
				// extra argument.
				if (downloadState == DownloadManager.STATUS_FAILED) {
					mAHDownloadManager.restartDownload(new long[]{id});
				} else if (downloadState == DownloadManager.STATUS_PAUSED) {
					if (mAHDownloadManager.canResume(id))
						mAHDownloadManager.resumeDownload(new long[]{id});
					else
						mAHDownloadManager.restartDownload(new long[]{id});
				}
			}
		}
	}

	/**
	 * No rebind is triggered here, so the new highlight only appears the next time rows are bound,
	 * for example after setHighlight or swapCursor.
	 */
	public void setCurrentPlayItem(RadioPlayList.RadioItem currentItem) {
		mCurrentPlayItem = currentItem;
	}
}
