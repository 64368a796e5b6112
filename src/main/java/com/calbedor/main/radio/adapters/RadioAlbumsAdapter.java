/*
 * Lays out albums as a grid of three per row: each list row is one ViewHolder holding three
 * AlbumHolder columns, and column c of row r shows album r * 3 + c. setData can filter to albums
 * of type "1", and setNewAlbums supplies ids that get a NEW badge. The adapter is the click
 * listener of every column; a click reads the album from the column's tag, clears its new flag in
 * the database and in memory, opens the album info activity with the entity and posts analytics
 * events.
 */
package com.calbedor.main.radio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.main.radio.R;
import com.calbedor.main.radio.activities.RadioAlbumInfoActivity;
import com.calbedor.main.radio.dataService.AlbumEntity;
import com.calbedor.main.radio.utils.RadioDatabsesHelper;
import com.calbedor.main.radio.utils.RadioUmsParams;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.DataCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 专辑列表
 */
public class RadioAlbumsAdapter extends BaseAdapter implements View.OnClickListener {

	private final static int MAX_ROW_COUNT = 3;

	private List<AlbumEntity> mAlbumEntities;
	private ArrayList<String> mNewAlbums;
	/**
	 * When true, setData keeps only type "1" albums and the "原创" badge is never shown.
	 */
	private boolean selfAlbumOnly = true;

	private final Context mContext;
	private String mFromFlag;

	private RadioDatabsesHelper mRadioDatabsesHelper;

	public RadioAlbumsAdapter(Context context, RadioDatabsesHelper radioDatabsesHelper, boolean _selfAlbumOnly,
			String fromFlag) {
		mContext = context;
		selfAlbumOnly = _selfAlbumOnly;
		this.mRadioDatabsesHelper = radioDatabsesHelper;
		mFromFlag = fromFlag;
	}

	/**
	 * 静态方法 - 将String类型的时间转long类型
	 * 
	 * @param time
	 * @param format
	 * @return long类型的值
	 */
	public static long getTime(String time, String format) {
		// Returns 0 when the text cannot be parsed; a new formatter is built on every call with
		// the default locale.
		SimpleDateFormat mFormat = new SimpleDateFormat(format);
		long l = 0;
		try {
			l = mFormat.parse(time).getTime();
		} catch (ParseException e) {
		}
		return l;
	}

	/**
	 * 静态方法 - 将long类型的值转String类型
	 * 
	 * @param time
	 * @param format
	 * @return String类型的时间
	 */
	public static String getTime(long time, String format) {
		// Returns an empty string on any exception, such as an invalid pattern.
		String s = "";
		try {
			Date date = new Date(time);
			SimpleDateFormat mFormat = new SimpleDateFormat(format);
			s = mFormat.format(date);
		} catch (Exception e) {

		}
		return s;
	}

	public void setNewAlbums(ArrayList<String> list) {
		mNewAlbums = list;
		notifyDataSetChanged();
	}

	private boolean isNew(String id) {
		// With no list set, no album counts as new.
		return mNewAlbums == null ? false : mNewAlbums.contains(id);
	}

	public void setData(List<AlbumEntity> albumEntities) {
		// A null input stays null, so getCount reports no rows.
		if (albumEntities == null) {
			mAlbumEntities = albumEntities;
		} else {
			List<AlbumEntity> albums = new ArrayList<AlbumEntity>();
			for (AlbumEntity albumEntity : albumEntities) {
				// With types "1", "2", "1" and selfAlbumOnly true, two albums are kept; with false
				// all three are.
				if (selfAlbumOnly && !TextUtils.equals(albumEntity.type, "1")) {
					continue;
				}
				albums.add(albumEntity);
			}
			mAlbumEntities = albums;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rows are the album count divided by three, rounded up: 7 albums give 2 + 1 = 3 rows, 6
		// give exactly 2.
		return mAlbumEntities == null ? 0 : mAlbumEntities.size() / 3 + (mAlbumEntities.size() % 3 == 0 ? 0 : 1);
	}

	/**
	 * Full rows have 3 columns, the last row has the remainder or 3 when it divides evenly, and
	 * rows past the end have 0; with 7 albums rows 0 and 1 get 3 and row 2 gets 1.
	 */
	private int getColumnSize(int row) {
		int size = 0;
		int count = getCount();
		if (row < count - 1)
			size = 3;
		else if (row == count - 1) {// 最后一行
				size = mAlbumEntities.size() % 3;
				size = size != 0 ? size : 3;
		}
		return size;
	}

	private AlbumEntity getItem(int row, int column) {
		// Flattens row and column into the list index, so row 2 column 0 is index 6; an index past
		// the end yields null.
		int i = row * 3 + column;
		return mAlbumEntities == null ? null : mAlbumEntities.size() >= i + 1 ? mAlbumEntities.get(i) : null;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.radio_item_album, null);
			// Setting a listener makes the whole row clickable, so taps outside the three columns
			// are consumed by this empty handler.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			holder = new ViewHolder();
			holder.initView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.fillData(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag is the AlbumEntity set by AlbumHolder.fillData; instanceof also rejects a null
		// tag.
		Object object = v.getTag();
		if (object != null && object instanceof AlbumEntity) {

			AlbumEntity mAlbumEntity = (AlbumEntity) object;
			// Clearing the flag before opening the album removes the NEW badge on redraw;
			// mNewAlbums is the list given to setNewAlbums, so the caller's list loses the id too.
			if (mNewAlbums != null && mNewAlbums.contains(mAlbumEntity.album_id)) {
				mRadioDatabsesHelper.clearAlbumNewFlag(mAlbumEntity.album_id);
				mNewAlbums.remove(mAlbumEntity.album_id);
				notifyDataSetChanged();
			}
			Intent intent = new Intent(mContext, RadioAlbumInfoActivity.class);
			intent.putExtra("album", mAlbumEntity);
			mContext.startActivity(intent);
			// 友盟统计
			UMengHelper.addUMengCount("v495_radio_radio_onDemandPage", "电台-点播页-节目单-专辑点击");
			RadioUmsParams params = new RadioUmsParams();
			params.put("albumid", mAlbumEntity.album_id, 1);
			params.put("programpage", mFromFlag, 2);
			params.put("lat", SpHelper.getLocalLa(), 3);
			params.put("lot", SpHelper.getLocalLo(), 4);
			// Concatenating with "" turns the city id into the String the parameter needs.
			params.put("cityid", DataCache.getMycityid() + "", 5);
			UmsAnalytics.postEventWithParams("radio_play_program_album", params);
		}
	}

	public class ViewHolder {
		AlbumHolder albumHolder0;
		AlbumHolder albumHolder1;
		AlbumHolder albumHolder2;

		void initView(View view) {
			albumHolder0 = new AlbumHolder();
			albumHolder0.initView((LinearLayout) view.findViewById(R.id.column0));
			albumHolder1 = new AlbumHolder();
			albumHolder1.initView((LinearLayout) view.findViewById(R.id.column1));
			albumHolder2 = new AlbumHolder();
			albumHolder2.initView((LinearLayout) view.findViewById(R.id.column2));
		}

		void fillData(int position) {
			int columnSize = getColumnSize(position);
			// Column count picks which holders are filled; unused ones are set INVISIBLE, which
			// keeps their space in the layout, and 0 hides all three.
			switch (columnSize) {
			case 1:
				albumHolder0.setVisibility(View.VISIBLE);
				albumHolder1.setVisibility(View.INVISIBLE);
				albumHolder2.setVisibility(View.INVISIBLE);
				albumHolder0.fillData(position, 0);
				break;
			case 2:
				albumHolder0.setVisibility(View.VISIBLE);
				albumHolder1.setVisibility(View.VISIBLE);
				albumHolder2.setVisibility(View.INVISIBLE);
				albumHolder0.fillData(position, 0);
				albumHolder1.fillData(position, 1);
				break;
			case 3:
				albumHolder0.setVisibility(View.VISIBLE);
				albumHolder1.setVisibility(View.VISIBLE);
				albumHolder2.setVisibility(View.VISIBLE);
				albumHolder0.fillData(position, 0);
				albumHolder1.fillData(position, 1);
				albumHolder2.fillData(position, 2);
				break;
			default:
				albumHolder0.setVisibility(View.INVISIBLE);
				albumHolder1.setVisibility(View.INVISIBLE);
				albumHolder2.setVisibility(View.INVISIBLE);
			}
		}
	}

	public class AlbumHolder {
		LinearLayout mAlbumView;
		AHCircularImageView mAlbumCover;
		TextView mAlbumHint;
		TextView mAlbumTitle;
		TextView mAlbumInfo;

		void initView(LinearLayout parentView) {
			mAlbumView = parentView;
			mAlbumCover = (AHCircularImageView) parentView.findViewById(R.id.album_cover);
			mAlbumHint = (TextView) parentView.findViewById(R.id.album_hint);
			mAlbumTitle = (TextView) parentView.findViewById(R.id.album_title);
			mAlbumInfo = (TextView) parentView.findViewById(R.id.album_info);
			// Every column of every row shares the adapter as listener, which tells albums apart
			// by the view's tag.
			mAlbumView.setOnClickListener(RadioAlbumsAdapter.this);
		}

		void setVisibility(int visibility) {
			mAlbumView.setVisibility(visibility);
		}

		void fillData(int position, int column) {
			AlbumEntity entity = getItem(position, column);
			// This tag is what onClick reads to find the album.
			mAlbumView.setTag(entity);
			mAlbumTitle.setText(entity.album_name);
			mAlbumCover.setImageUrl(entity.album_imgurl);
			mAlbumInfo.setText(entity.update_time);
			// The NEW badge takes precedence; "原创" appears only for type "1" albums when not
			// filtering to them, and otherwise the hint is removed with GONE.
			if (isNew(entity.album_id)) {
				mAlbumHint.setText("NEW");
				mAlbumHint.setBackgroundResource(R.drawable.radio_corners_bg2);
				mAlbumHint.setVisibility(View.VISIBLE);
			} else if (TextUtils.equals(entity.type, "1") && !selfAlbumOnly) {
				mAlbumHint.setText("原创");
				mAlbumHint.setBackgroundResource(R.drawable.radio_corners_bg);
				mAlbumHint.setVisibility(View.VISIBLE);
			} else {
				mAlbumHint.setVisibility(View.GONE);
			}
		}
	}

}
