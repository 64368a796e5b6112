/*
 * Creates and migrates an SQLite database by handing each table's work to a set of DBBuilder
 * objects. onCreate asks every builder to create its table. onUpgrade and onDowngrade ask the
 * builders, inside one transaction, to migrate in place; if a builder returns false or an
 * SQLException is thrown, every table is dropped and recreated. AbsDBBuilder drops its table by
 * name, and its migration hooks return false, so a subclass that does not override them always
 * gets a rebuild.
 */
package com.calbedor.main.radio.utils;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String LOG_TAG = "DatabaseHelper";

	private final int mDbVersion;
	private final Context mContext;
	private final DBBuilder[] mBuilders;
	
	public DatabaseHelper(Context context, String dbName, int dbVersion, DBBuilder... builders) {
		super(context, dbName, null, dbVersion);
		mContext = context;
		mDbVersion = dbVersion;
		mBuilders = builders;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (mBuilders != null) {
			for (DBBuilder builder : mBuilders) {
				builder.createTable(mContext, db);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Stays at the old version unless every builder migrates. For example, old 2 and target 3,
		// builder A returns true and B returns false: version stays 2 and all tables are rebuilt
		// below.
		int version = oldVersion;
		if (oldVersion < mDbVersion) {
			db.beginTransaction();
			boolean result = true;
			try {
				for (DBBuilder builder : mBuilders) {
					// The && short-circuits, so once one builder fails, the builders after it are
					// not asked to migrate.
					if (result && builder.updateTable(db, oldVersion, newVersion)) {
						result = true;
					} else {
						result = false;
					}
				}
				if (result) {
					version = mDbVersion;
				}
				// The transaction is committed even when a builder returned false, so earlier
				// builders' changes are kept until the drop below.
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				LogUtil.e(LOG_TAG, "Update DB failed.", e);
			} finally {
				db.endTransaction();
			}
		}
		// Any builder that could not migrate causes all tables to be rebuilt
		if (version != mDbVersion) {
			if (mBuilders != null) {
				LogUtil.w(LOG_TAG, "Destroying all old data.");
				for (DBBuilder builder : mBuilders) {
					builder.dropTable(db);
				}
				// The drop and recreate run outside the migration transaction.
				onCreate(db);
			}
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		int version = oldVersion;
		// Mirrors onUpgrade, calling downgradeTable instead.
		if (oldVersion > mDbVersion) {
			db.beginTransaction();
			boolean result = true;
			try {
				for (DBBuilder builder : mBuilders) {
					if (result && builder.downgradeTable(db, oldVersion, newVersion)) {
						result = true;
					} else {
						result = false;
					}
				}
				if (result) {
					version = mDbVersion;
				}
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				LogUtil.e(LOG_TAG, "Update DB failed.", e);
			} finally {
				db.endTransaction();
			}
		}
		// Any builder that could not migrate causes all tables to be rebuilt
		if (version != mDbVersion) {
			if (mBuilders != null) {
				LogUtil.w(LOG_TAG, "Destroying all old data.");
				for (DBBuilder builder : mBuilders) {
					builder.dropTable(db);
				}
				onCreate(db);
			}
		}
	}

	
	/**
	 * Closes the helper's database when the object is garbage-collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}


	/**
	 * The contract for one table: updateTable and downgradeTable return true only if they migrated
	 * in place; false forces a rebuild of all tables.
	 */
	public interface DBBuilder {
		String getTableName();
		void createTable(Context context, SQLiteDatabase db);
		void dropTable(SQLiteDatabase db);
		boolean updateTable(SQLiteDatabase db, int oldversion, int newversion);
		boolean downgradeTable(SQLiteDatabase db, int oldversion, int newversion);
	}
	public static abstract class AbsDBBuilder implements DBBuilder {

		private final String TABLE_NAME;

		protected AbsDBBuilder(String tableName) {
			TABLE_NAME = tableName;
		}
		
		@Override
		public void dropTable(SQLiteDatabase db) {
			// The table name is concatenated straight into the SQL.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}


		@Override
		public boolean updateTable(SQLiteDatabase db, int oldversion,
				int newversion) {
			return false;
		}


		@Override
		public boolean downgradeTable(SQLiteDatabase db, int oldversion,
				int newversion) {
			return false;
		}

		@Override
		public String getTableName() {
			return TABLE_NAME;
		}

	}
}
