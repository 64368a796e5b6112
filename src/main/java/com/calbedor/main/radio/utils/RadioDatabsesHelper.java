/*
 * Stores the radio feature's albums, programs, favorite flags and live-broadcast reminders in one
 * SQLite database. The database is built by a DatabaseHelper that gets one builder per table, each
 * supplying that table's columns and upgrade answer. A single lazily created instance hands out
 * readable or writable handles, and each cursor it opens is closed before its method returns.
 * Album refreshes first read the stored is_new flags, so albums already seen stay unflagged after
 * the table is rewritten. Favorites hold one row per id and type, whose is_synced column is
 * changed in place instead of adding another row.
 */
package com.calbedor.main.radio.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.calbedor.main.radio.beans.RadioLiveRemindBean;
import com.calbedor.main.radio.constant.RadioDatabsesConst;
import com.calbedor.main.radio.dataService.AlbumEntity;
import com.calbedor.main.radio.dataService.ProgramEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RadioDatabsesHelper implements RadioDatabsesConst {
	
	private static final String TAG = "RadioDatabsesHelper";
	private static final String DB_NAME = "radio.db";
	/**
	 * Handed to DatabaseHelper and compared in the builders' updateTable methods;
	 * LiveRemindBuilder creates its table when the new version is 3.
	 */
	private static final int DB_VERSION = 3;
	private static final String TABLE_ALBUM = "album";
	private static final String TABLE_PROGRAM = "program";
	private static final String TABLE_FAVORITE = "favorite";
	private static final String TABLE_REMIND = "remind";
	
	private final DatabaseHelper mDbHelper;
	
	private static RadioDatabsesHelper mSingleInstance;
	
	/**
	 * Builders are passed in a fixed order, and each holds only its table name; the schema text
	 * comes from its createTable.
	 */
	private RadioDatabsesHelper(Context context) {
		mDbHelper = new DatabaseHelper(context,
				DB_NAME, DB_VERSION,
				new AlbumBuilder(TABLE_ALBUM),
				new ProgramBuilder(TABLE_PROGRAM),
				new FavoriteBuilder(TABLE_FAVORITE),
				new LiveRemindBuilder(TABLE_REMIND));
	}
	
	/**
	 * Double-checked creation: the outer null test skips the lock once the instance exists, and
	 * the inner test stops two threads that both saw null from building two helpers. Only the
	 * first caller's context reaches DatabaseHelper; contexts from later calls are ignored.
	 */
	public static RadioDatabsesHelper getInstance(Context context) {
		if (mSingleInstance == null) {
			synchronized (RadioDatabsesHelper.class) {
				if(mSingleInstance == null) {
					mSingleInstance = new RadioDatabsesHelper(context);
				}
			}
		}
		return mSingleInstance;
	}
	
	/**
	 * 更新数据时调用
	 * @param albumEntities
	 */
	public void insertOrReplaceAlbums(ArrayList<AlbumEntity> albumEntities) {
		// Fixed to false, so the branch below deletes every album row rather than only the rows
		// whose type is 1.
		final boolean onlySelfAlbum = false;
		final SQLiteDatabase db = mDbHelper.getWritableDatabase();
		final String[] projection = new String[] {
				"album_id",
				"is_new"
				};
		final String selection = null;
		final String[] selectionArgs = null;
		final String groupBy = null;
		final String having = null;
		final String orderBy = null;
		
		// 获取旧的新专辑列表
		Cursor cursor = null;
		// Maps album_id to its stored is_new flag; it is filled before the table is wiped, so the
		// old flags outlive the rewrite.
		HashMap<String, Boolean> newAlbumMap = new HashMap<String, Boolean>();
		try {
			cursor = db.query(TABLE_ALBUM, projection, selection, selectionArgs, groupBy, having, orderBy);
			// On an empty table moveToFirst returns false and the map stays empty, which makes
			// every incoming album new.
			if (cursor != null && cursor.moveToFirst()) {
				final int index_album_id = cursor.getColumnIndex("album_id");
				final int index_is_new = cursor.getColumnIndex("is_new");
				while (!cursor.isAfterLast()) {
					final String album_id = cursor.getString(index_album_id);
					final boolean is_new = cursor.getInt(index_is_new) > 0;
					newAlbumMap.put(album_id, is_new);
					cursor.moveToNext();
				}
			}
		} finally {
			MoreCloseables.closeQuietly(TAG, cursor);
		}
		
		// 设置新更新的新专辑列表
		for (AlbumEntity albumEntity : albumEntities) {
			// An album is set not new only when it was stored before with is_new 0; unknown ids
			// and ids still flagged become new. Example: stored {A:0, B:1}, incoming A, B, C gives
			// A false, B true, C true.
			if (newAlbumMap.containsKey(albumEntity.album_id)
					&& !newAlbumMap.get(albumEntity.album_id)) {
				albumEntity.is_new = false;
			} else {
				albumEntity.is_new = true;
			}
		}
		
		// 保存新专辑列表
		try {
			// The delete and all inserts share one transaction; if anything throws before
			// setTransactionSuccessful, endTransaction rolls back and the old list remains instead
			// of an empty table.
			db.beginTransaction();
			
			if (onlySelfAlbum) {
				final String deleteSelection = SQLUtility.getSelection("type");
				final String[] deleteSelectionArgs = new String[] {
						"1"
						};
				db.delete(TABLE_ALBUM, deleteSelection, deleteSelectionArgs);
			} else {
				db.delete(TABLE_ALBUM, null, null);
			}
			
			
			for (AlbumEntity albumEntity : albumEntities) {
				// album_id is UNIQUE, so a second entity with the same id in the list fails to
				// insert; insert then returns -1, that entity is dropped and the transaction goes
				// on.
				db.insert(TABLE_ALBUM, null, albumEntity.genContentValues());
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 保存专辑列表，全部标记为非新专辑
	 * @param albumEntities
	 */
	public void insertAlbums(ArrayList<AlbumEntity> albumEntities) {
		// Unlike insertOrReplaceAlbums, no stored flags are read: the table is replaced, and each
		// caller-owned entity has is_new set to false before its values are built.
		final SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		// 保存新专辑列表
		try {
			db.beginTransaction();
			
			db.delete(TABLE_ALBUM, null, null);
			
			for (AlbumEntity albumEntity : albumEntities) {
				albumEntity.is_new = false;
				db.insert(TABLE_ALBUM, null, albumEntity.genContentValues());
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 获取新专辑ID列表
	 */
	public ArrayList<String> getNewAlbums(boolean onlySelfAlbum) {
		// Holds ids whose is_new is 1, further limited to type 1 when onlySelfAlbum is true; it is
		// returned empty when nothing matches.
		ArrayList<String> newAlbumList = new ArrayList<String>();
		final SQLiteDatabase db = mDbHelper.getReadableDatabase();
		final String[] projection = new String[] {
				"album_id"
				};
		final String selection;
		final String[] selectionArgs;
		if (onlySelfAlbum) {
			selection = SQLUtility.getSelectionAnd("type", "is_new");
			selectionArgs = new String[] {
					String.valueOf(1),
					String.valueOf(1)
					};
		} else {
			selection = SQLUtility.getSelection("is_new");
			selectionArgs = new String[] {
					String.valueOf(1)
					};
		}
		final String groupBy = null;
		final String having = null;
		final String orderBy = null;
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_ALBUM, projection, selection, selectionArgs, groupBy, having, orderBy);
			// On an empty result the cursor reports isAfterLast, so the loop body never runs and
			// the list stays empty.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				final String album_id = cursor.getString(0);
				newAlbumList.add(album_id);
				cursor.moveToNext();
			}
		} finally {
			MoreCloseables.closeQuietly(TAG, cursor);
		}
		return newAlbumList;
	}
	
	/**
	 * 清空新专辑标记
	 * @param album_id
	 */
	public boolean clearAlbumNewFlag(String album_id) {
		final SQLiteDatabase db =  mDbHelper.getWritableDatabase();
		final ContentValues values = new ContentValues();
		values.put("is_new", 0);
		final String whereClause = SQLUtility.getSelection("album_id");
		final String[] whereArgs = new String[] { album_id };
		// True only when exactly one row changed; an unknown album_id changes none and yields
		// false. album_id is UNIQUE, so more than one match cannot occur.
		final int update_cnt = db.update(TABLE_ALBUM, values, whereClause, whereArgs);
		return update_cnt == 1;
	}
	
	public boolean isAlbumEmpty() {
		final SQLiteDatabase db = mDbHelper.getReadableDatabase();
		final String whereClause = null;
		final String[] whereArgs = null;
		// True when the table holds no rows at all, whatever their type or is_new value.
		return SQLUtility.getCount(db, TABLE_ALBUM, whereClause, whereArgs) == 0;
	}
	
	/**
	 * 获取专辑封面下载链接
	 * @param album_id
	 * @return
	 */
	public Pair<String, String> getHDAlbumCover(String album_id) {
		// Stays null when the album_id is not stored; otherwise the pair is (imgurl, imgurl_hd),
		// and either may be null because both columns allow it.
		Pair<String, String> coverUrls = null;
		final SQLiteDatabase db = mDbHelper.getReadableDatabase();
		final String selection = SQLUtility.getSelection("album_id");
		final String[] selectionArgs = new String[] { album_id };
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_ALBUM, new String[]{
					"imgurl",
					"imgurl_hd",
					}, selection, selectionArgs,
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				coverUrls = new Pair<String, String>(cursor.getString(0),
						cursor.getString(1));
			}
		} finally {
			MoreCloseables.closeQuietly(TAG, cursor);
		}
		return coverUrls;
	}
	
	/**
	 * 获取全部专辑封面下载链接
	 * @return
	 */
	public HashMap<String, Pair<String, String>> getAlbumCoverMap() {
		final HashMap<String, Pair<String, String>> mapCoverUrls =
				new HashMap<String, Pair<String, String>>();
		final SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_ALBUM, new String[]{
					"album_id",
					"imgurl",
					"imgurl_hd",
					}, null, null, null, null, null);
			// Null is returned only when the query yields no cursor; an empty table gives an empty
			// map.
			if (cursor == null) {
				return null;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Pair<String, String> coverUrls = new Pair<String, String>(cursor.getString(1),
						cursor.getString(2));
				// Keys come from the UNIQUE album_id column, so no entry is overwritten.
				mapCoverUrls.put(cursor.getString(0), coverUrls);
				cursor.moveToNext();
			}
		} finally {
			MoreCloseables.closeQuietly(TAG, cursor);
		}
		return mapCoverUrls;
	}
	
	/**
	 * 保存节目列表，已存在的记录被替换
	 * @param programEntities
	 */
	public void insertOrReplacePrograms(ArrayList<ProgramEntity> programEntities) {
		final SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		// 保存节目列表
		try {
			// Rows not named in the list are left as they are, so this adds or refreshes programs
			// and removes nothing.
			db.beginTransaction();
			
			final DatabaseUtils.InsertHelper inserthelper =
					new DatabaseUtils.InsertHelper(db, TABLE_PROGRAM);
			for (ProgramEntity programEntity : programEntities) {
				// replace runs INSERT OR REPLACE; a program whose album_id (UNIQUE in this table)
				// already exists has its old row removed and a new row inserted, which gets a new
				// _id.
				inserthelper.replace(programEntity.genContentValues());
			}
			inserthelper.close();
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 更新点赞状态
	 * @param album_or_program_id
	 * @param type
	 * @param is_fav
	 */
	public void setFavState(String album_or_program_id, int type, boolean is_fav) {
		// Example: the first call with (x, 1, true) inserts a row with is_synced 1; (x, 1, false)
		// then sets it to 0; calling (x, 1, false) again writes nothing.
		final SQLiteDatabase db = mDbHelper.getWritableDatabase();
		final String selection = SQLUtility.getSelectionAnd(
				"album_or_program_id", "type");
		final String[] selectionArgs = new String[] {
				album_or_program_id, String.valueOf(type)
		};
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_FAVORITE, null, selection, selectionArgs, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// update last record
				final boolean isFaved = cursor.getInt(cursor.getColumnIndex("is_synced")) > 0;
				if (isFaved != is_fav) {
					final ContentValues values = new ContentValues(1);
					values.put("is_synced", is_fav? 1 : 0);
					// The update reuses the id-and-type selection, so every row matching both is
					// rewritten, not only the one read.
					db.update(TABLE_FAVORITE, values, selection, selectionArgs);
				}
			} else {
				// insert new record
				final ContentValues values = new ContentValues();
				values.put("album_or_program_id", album_or_program_id);
				values.put("type", type);
				values.put("is_synced", is_fav? 1 : 0);
				db.insert(TABLE_FAVORITE, null, values);
			}
		} finally {
			MoreCloseables.closeQuietly(TAG, cursor);
		}
	}
	
	/**
	 * 本地点赞记录
	 * @param isSynced
	 * @return
	 */
	public HashMap<String, Integer> getFav(boolean isSynced) {
		final SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// Stays null, not an empty map, when no row has the requested is_synced value.
		HashMap<String, Integer> map = null;
		
		final String selection = SQLUtility.getSelection("is_synced");
		final String[] selectionArgs = new String[] {
				isSynced ? "1" : "0"
		};
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_FAVORITE, null, selection, selectionArgs, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				map = new HashMap<String, Integer>();
				final int index_id = cursor.getColumnIndex("album_or_program_id");
				final int index_type = cursor.getColumnIndex("type");
				while (!cursor.isAfterLast()) {
					final String album_or_program_id = cursor.getString(index_id);
					final int type = cursor.getInt(index_type);
					// Keys are ids alone, so an id stored under two types keeps only the type of
					// the last row read.
					map.put(album_or_program_id, type);
					cursor.moveToNext();
				}
			}
		}  finally {
			MoreCloseables.closeQuietly(TAG, cursor);
		}
		return map;
	}
	
	/**
	 * 插入直播提醒
	 * @param liveRemindBean
	 * @return
	 */
	public boolean insertRemind(RadioLiveRemindBean liveRemindBean) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// insert returns -1 when the row cannot be written; that becomes false.
		if(db.insert(TABLE_REMIND, null, liveRemindBean.genContentValues()) != -1) {
			return true;
		}
		return false;
	}
	
	/**
	 * 查询提醒
	 * @return
	 */
	public List<RadioLiveRemindBean> selectRemind() {
		SQLiteDatabase sqlDatabase = mDbHelper.getReadableDatabase();
		// Ordered by remind_time ascending, so the earliest reminder comes first in the list.
		Cursor cursor = sqlDatabase.query(TABLE_REMIND, null, null, null, null, null, "remind_time" + " asc");
		List<RadioLiveRemindBean> list = null;
		// Null is returned only if the query yields no cursor; an empty table gives an empty list.
		// The _id column is not copied into the beans.
		if (cursor != null) {
			list = new ArrayList<RadioLiveRemindBean>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				RadioLiveRemindBean bean = new RadioLiveRemindBean();
				bean.setRemind_time(cursor.getLong(cursor.getColumnIndex("remind_time")));
				bean.setCalibration_time(cursor.getLong(cursor.getColumnIndex("calibration_time")));
				bean.setNotification_text(cursor.getString(cursor.getColumnIndex("notification_text")));
				bean.setEnd_time(cursor.getLong(cursor.getColumnIndex("end_time")));
				list.add(bean);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 查询是否存在该结束时间的直播提醒
	 * @param end_time
	 * @return
	 */
	public boolean existsRemind(long end_time) {
		boolean result = false;
		SQLiteDatabase mDb = mDbHelper.getReadableDatabase();
		StringBuffer sql = new StringBuffer();
		// end_time is a long written straight into the SQL text, so the query binds no arguments.
		sql.append("select * from " + TABLE_REMIND + " where " + "end_time" + " = " + end_time);
		sql.append(";");
		Cursor cursor = mDb.rawQuery(sql.toString(), null);
		// Column 0 of select * is _id, which AUTOINCREMENT starts at 1, so any matching row gives
		// true and no match gives false.
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				result = true;
			}
		}
		cursor.close();
		return result;
	}
	
	/**
	 * 删除直播提醒
	 */
	public boolean deleteRemind(long end_time) {
		SQLiteDatabase sqlDatabase = mDbHelper.getWritableDatabase();
		String[] remind = { String.valueOf(end_time) };
		// Every reminder with this end_time is removed; true when at least one row went.
		if(sqlDatabase.delete(TABLE_REMIND, "end_time" + "=?", remind) > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 删除过期的提醒
	 */
	public void deleteOverdueRemind(long conditions_time) {
		try {
			SQLiteDatabase sqlDatabase = mDbHelper.getWritableDatabase();
			String[] time = { String.valueOf(conditions_time) };
			// Removes reminders whose remind_time equals the given value exactly; any exception,
			// including failure to open the database, is printed and swallowed.
			sqlDatabase.delete(TABLE_REMIND, "remind_time" + "=?", time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class AlbumBuilder extends DatabaseHelper.AbsDBBuilder {
		
		protected AlbumBuilder(String tableName) {
			super(tableName);
		}

		@Override
		public void createTable(Context context, SQLiteDatabase db) {
			final StringBuilder StringBuilder = new StringBuilder();
			// The column list has no parentheses; SQLUtility.createTable receives it together with
			// the table name.
			StringBuilder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
			// album_id is UNIQUE NOT NULL, so each album occurs at most once in the table.
			StringBuilder.append("album_id").append(" TEXT UNIQUE NOT NULL, ");
			StringBuilder.append("imgurl").append(" TEXT , ");
			StringBuilder.append("imgurl_hd").append(" TEXT , ");
			StringBuilder.append("name").append(" TEXT , ");
			StringBuilder.append("zan_num").append(" INTEGER , ");
			StringBuilder.append("description").append(" TEXT , ");
			StringBuilder.append("type").append(" INTEGER , ");
			StringBuilder.append("is_new").append(" INTEGER , ");
			StringBuilder.append("latest_update_time").append("  LONG ");
			SQLUtility.createTable(db, getTableName(), StringBuilder.toString());
		}

		/**
		 * 更新数据库，可拓展  检验该表是否需要更新
		 * @param db
		 * @param oldVersion
		 * @param newVersion
		 * @return
		 */
		@Override
		public boolean updateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
			// True for any target version up to DB_VERSION, which is 3, and false for any later
			// version.
			if ( newVersion <= DB_VERSION ) {
				return true;
			}
			return false;
		}
	}
	
	private class FavoriteBuilder extends DatabaseHelper.AbsDBBuilder {
		
		protected FavoriteBuilder(String tableName) {
			super(tableName);
		}
		
		@Override
		public void createTable(Context context, SQLiteDatabase db) {
			final StringBuilder StringBuilder = new StringBuilder();
			StringBuilder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
			StringBuilder.append("album_or_program_id").append(" TEXT NOT NULL, ");
			StringBuilder.append("type").append(" INTEGER , ");
			StringBuilder.append("is_synced").append("  INTEGER DEFAULT 0 ");
			SQLUtility.createTable(db, getTableName(), StringBuilder.toString());
		}
		
		@Override
		public boolean updateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
			return newVersion <= DB_VERSION;
		}
	}
	
	private class ProgramBuilder extends DatabaseHelper.AbsDBBuilder {
		
		protected ProgramBuilder(String tableName) {
			super(tableName);
		}
		
		@Override
		public void createTable(Context context, SQLiteDatabase db) {
			final StringBuilder StringBuilder = new StringBuilder();
			StringBuilder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
			// The UNIQUE album_id is the conflict column that replace in insertOrReplacePrograms
			// resolves on, so this table holds one program per album_id.
			StringBuilder.append("album_id").append(" TEXT UNIQUE NOT NULL, ");
			StringBuilder.append("title").append(" TEXT , ");
			StringBuilder.append("album_title").append(" TEXT , ");
			StringBuilder.append("content").append(" TEXT , ");
			StringBuilder.append("anchor").append(" TEXT , ");
			StringBuilder.append("guest").append(" TEXT , ");
			StringBuilder.append("imgurl").append(" TEXT , ");
			StringBuilder.append("comment_num").append(" INTEGER , ");
			StringBuilder.append("join_num").append(" INTEGER , ");
			StringBuilder.append("duration").append(" LONG , ");
			StringBuilder.append("size").append(" LONG , ");
			StringBuilder.append("play_position").append(" LONG , ");
			StringBuilder.append("dowload_id").append(" INTEGER , ");
			StringBuilder.append("create_time").append(" TEXT , ");
			StringBuilder.append("live_time").append(" TEXT , ");
			StringBuilder.append("start_time").append(" TEXT , ");
			StringBuilder.append("end_time").append(" TEXT , ");
			StringBuilder.append("pathUrl").append(" TEXT , ");
			StringBuilder.append("is_live_program").append("  INTEGER DEFAULT 0 ");
			SQLUtility.createTable(db, getTableName(), StringBuilder.toString());
		}
		
		@Override
		public boolean updateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
			return newVersion <= DB_VERSION;
		}
	}
	
	/**
	 * 直播提醒数据库
	 */
	private class LiveRemindBuilder extends DatabaseHelper.AbsDBBuilder {

		protected LiveRemindBuilder(String tableName) {
			super(tableName);
		}

		@Override
		public void createTable(Context context, SQLiteDatabase db) {
			final StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
			stringBuilder.append("remind_time").append(" LONG , ");
			stringBuilder.append("calibration_time").append(" LONG , ");
			stringBuilder.append("notification_text").append(" TEXT ,");
			stringBuilder.append("end_time").append(" LONG ");
			SQLUtility.createTable(db, getTableName(), stringBuilder.toString());
		}

		@Override
		public boolean updateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Creates the reminder table when the target version is 3 and answers true for every
			// version; the null context is unused by this createTable.
			if (newVersion == 3) {
				createTable(null, db);
			}
			return true;
		}
	}

}
