/*
 * Creates and versions the SQLite file that holds the category table, handed out as one shared
 * helper through getInstance. onCreate builds the table from CategoryDB's names; onUpgrade drops
 * and recreates it, so a version bump discards the stored categories. Two static checks query
 * sqlite_master for a table or a column by name.
 */
package com.order.pad.db.category;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CategoryHelperSQLite extends SQLiteOpenHelper {

	public static final String DB_NAME = "category_data.db";

	public static final int VERSION = 1;

	private static CategoryHelperSQLite myInstance;

	public CategoryHelperSQLite(Context context) {
		super(context, DB_NAME, null, VERSION);

	}

	/**
	 * Synchronized lazy singleton: the first caller's Context builds the helper, later callers get
	 * the same object whatever Context they pass, and the DAO locks on this object.
	 */
	public static synchronized CategoryHelperSQLite getInstance(Context context) {
		if (myInstance == null) {

			myInstance = new CategoryHelperSQLite(context);

		}
		return myInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// SQLite gives varchar(50) text affinity without enforcing the length, so longer values
		// such as the menu JSON are still stored whole.
		db.execSQL("create table " + CategoryDB._NAME + "("
				+ CategoryDB._ID + " integer primary key autoincrement,"
				+ CategoryDB.LOCATION_ID + " varchar(50),"
				+ CategoryDB.CATEGORY_NAME + " varchar(50),"
				+ CategoryDB.CATEGORY_NAME2 + " varchar(50),"
				+ CategoryDB.CATEGORY_ID + " varchar(50),"
				+ CategoryDB.OPEN_STATUS + " integer,"
				+ CategoryDB.CATEGORY_IMAGE + " varchar(50),"
				+ CategoryDB.CATEGORY_KIOSK_IMAGE + " varchar(50),"
				+ CategoryDB.MENUS_JSON + " varchar(50)" + ")");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL("drop table if exists " + CategoryDB._NAME);

		onCreate(db);

		System.out.println("oldVersion=" + oldVersion + "$$$$newVersion="
				+ newVersion);

		changeDb(db);

	}

	public static boolean checkColumnExists(String table_name,
			String column_name, SQLiteDatabase ms_db) {

		boolean result = false;

		Cursor cursor = null;

		try {
			// Searches the stored CREATE statement text with LIKE '%column%', so the column counts
			// as present if its name appears anywhere in that text; a caught exception gives
			// false.
			cursor = ms_db
					.rawQuery(
							"select * from sqlite_master where name = ? and sql like ?",
							new String[] { table_name, "%" + column_name + "%" });

			if (null != cursor && cursor.moveToFirst()) {
				result = true;
			}

		} catch (Exception e) {

			Log.e("lv", "checkColumnExists2..." + e.getMessage());

		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;

	}

	public static boolean tabbleIsExist(String tabName, SQLiteDatabase db) {

		boolean result = false;

		if (tabName == null) {

			return false;

		}

		Cursor cursor = null;

		try {

			// count(*) always returns one row; a count above zero means the table exists. The name
			// is trimmed before binding, and a null name returns false above.
			String sql = "select count(*) as c from Sqlite_master where type ='table' and name = ? ";

			cursor = db.rawQuery(sql, new String[] { tabName.trim() });

			if (cursor.moveToNext()) {

				int count = cursor.getInt(0);

				if (count > 0) {

					result = true;

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	public static boolean changeDb(SQLiteDatabase db) {

		boolean iscontinue = true;

		return iscontinue;
	}

}
