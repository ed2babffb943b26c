/*
 * Records and pages through request log rows in log_data, each tied to the location id from SpImp.
 * insertLog writes a full row; the two update methods overwrite either the server result or the
 * order id on the rows found by location and request time, so that time acts as the row's key.
 * Reads page newest first by _id and count rows for the location, optionally narrowed to one
 * order. Each method reopens the shared SQLiteDatabase from the helper singleton when closed and
 * closes it afterwards.
 */
package com.order.pad.db.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.order.pad.model.LogModel;
import com.order.pad.model.MenuModel;
import com.order.pad.sp.SpImp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LogDaoImp implements LogDao {

	/**
	 * Default page size, used when a caller passes a pageCount of zero or less.
	 */
	public static final int PAGECOUNT = 20;

	private int pageSize = PAGECOUNT;

	private SQLiteDatabase db;
	private LogHelperSQLite helperSQLite;
	private SpImp spImp;
	private Type type = new TypeToken<List<MenuModel>>() {
	}.getType();
	private Gson gson;

	public LogDaoImp(Context context) {

		spImp = SpImp.getInstance(context);
		helperSQLite = LogHelperSQLite.getInstance(context);
		db = helperSQLite.getWritableDatabase();
		gson = new Gson();
	}

	// 插入一条注入和获取
	public ContentValues model2ContentValues(LogModel model) {
		ContentValues values = new ContentValues(1);

		values.put(LogDB.LOCATION_ID, spImp.getLocationId());
		values.put(LogDB.ACTION_NAME, model.getActionName());
		values.put(LogDB.ACTION_PARAMETERS, model.getActionParameters());
		values.put(LogDB.ACTION_TYPE, model.getActionType());

		values.put(LogDB.ORDER_ID, model.getOrderId());

		values.put(LogDB.ACTION_REQUEST_TIME, model.getActionRequestTime());
		values.put(LogDB.ACTION_SERVER_TIME, model.getActionServerTime());
		values.put(LogDB.ACTION_RESULT, model.getActionResult());
		values.put(LogDB.ACTION_RESULT_DATA, model.getActionResultData());
		values.put(LogDB.ACTION_RESULT_MSG, model.getActionResultMsg());

		return values;

	}

	/**
	 * Only the result columns, so an update leaves the action, parameters, request time and order
	 * id of the row as they were.
	 */
	public ContentValues model2ContentValuesByResultData(LogModel model) {
		ContentValues values = new ContentValues(1);

		values.put(LogDB.ACTION_SERVER_TIME, model.getActionServerTime());
		values.put(LogDB.ACTION_RESULT, model.getActionResult());
		values.put(LogDB.ACTION_RESULT_DATA, model.getActionResultData());
		values.put(LogDB.ACTION_RESULT_MSG, model.getActionResultMsg());

		return values;

	}

	/**
	 * Single-column value set for attaching an order id to an existing row.
	 */
	public ContentValues model2ContentValuesByOrderId(LogModel model) {
		ContentValues values = new ContentValues(1);

		values.put(LogDB.ORDER_ID, model.getOrderId());

		return values;

	}

	public LogModel cursor2Model(Cursor cursor) {
		LogModel model = new LogModel();

		// _id is read back so callers get the autoincrement key; request time is read as a long,
		// server time as a string.
		model.set_id(cursor.getLong(cursor.getColumnIndex(LogDB._ID)));
		model.setActionName(cursor.getString(cursor
				.getColumnIndex(LogDB.ACTION_NAME)));
		model.setActionParameters(cursor.getString(cursor
				.getColumnIndex(LogDB.ACTION_PARAMETERS)));
		model.setActionType(cursor.getString(cursor
				.getColumnIndex(LogDB.ACTION_TYPE)));

		model.setOrderId(cursor.getString(cursor.getColumnIndex(LogDB.ORDER_ID)));

		model.setActionRequestTime(cursor.getLong(cursor
				.getColumnIndex(LogDB.ACTION_REQUEST_TIME)));

		model.setActionServerTime(cursor.getString(cursor
				.getColumnIndex(LogDB.ACTION_SERVER_TIME)));
		model.setActionResult(cursor.getInt(cursor
				.getColumnIndex(LogDB.ACTION_RESULT)));
		model.setActionResultData(cursor.getString(cursor
				.getColumnIndex(LogDB.ACTION_RESULT_DATA)));
		model.setActionResultMsg(cursor.getString(cursor
				.getColumnIndex(LogDB.ACTION_RESULT_MSG)));

		return model;

	}

	@Override
	public long insertLog(LogModel model) {
		// Returns the new row id from SQLite's insert, which gives -1 when the insert fails; 0
		// means an exception was caught. The finally block closes the database after the insert
		// value is computed but before it is returned.
		synchronized (helperSQLite) {
		try {
			if (!db.isOpen()) {
				db = helperSQLite.getWritableDatabase();
			}
			return db.insert(LogDB._NAME, null, model2ContentValues(model));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		}

		return 0;
	}

	@Override
	public void insertLog(List<LogModel> list) {
		synchronized (helperSQLite) {
		try {
			if (!db.isOpen()) {
				db = helperSQLite.getWritableDatabase();
			}
			// Rows go in one by one; an exception ends the loop but leaves earlier rows written.
			for (LogModel item : list) {
				db.insert(LogDB._NAME, null, model2ContentValues(item));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		}
	}

	@Override
	public int upDateLogResultInfoByRequestTime(LogModel model) {
		// Stays -1 when an exception is caught; otherwise it becomes the number of rows updated, 0
		// if no row of this location has that request time.
		int state = -1;
		try {
			if (!db.isOpen()) {
				db = helperSQLite.getWritableDatabase();
			}

			// The row is found by location plus request time, so every log of this location
			// sharing that request time is updated.
			String whereClause = LogDB.LOCATION_ID + " = ? and "
					+ LogDB.ACTION_REQUEST_TIME + " =? ";

			String[] whereArgs = { spImp.getLocationId(),
					String.valueOf(model.getActionRequestTime()) };

			state = db.update(LogDB._NAME,
					model2ContentValuesByResultData(model), whereClause,
					whereArgs);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

		System.out.println("state=" + state);

		return state;
	}

	@Override
	public int upDateOrderIdByRequestTime(LogModel model) {
		// Same key and return values as the result update: rows changed, or -1 after a caught
		// exception.
		int state = -1;
		try {
			if (!db.isOpen()) {
				db = helperSQLite.getWritableDatabase();
			}

			String whereClause = LogDB.LOCATION_ID + " = ? and "
					+ LogDB.ACTION_REQUEST_TIME + " =? ";

			String[] whereArgs = { spImp.getLocationId(),
					String.valueOf(model.getActionRequestTime()) };

			state = db.update(LogDB._NAME,
					model2ContentValuesByOrderId(model), whereClause,
					whereArgs);
			return state;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return state;
	}

	@Override
	public List<LogModel> queryLog(int pageCount, int pageIndex) {
		List<LogModel> list = new ArrayList<LogModel>();
		synchronized (helperSQLite) {

			if (!db.isOpen()) {
				db = helperSQLite.getWritableDatabase();
			}

			Cursor cursor = null;

			try {
				// Zero or negative page sizes fall back to pageSize, 20; pageIndex is 1-based.
				if (pageCount <= 0) {
					pageCount = pageSize;
				}

				String whereClause = LogDB.LOCATION_ID + " = ? ";

				String[] whereArgs = { spImp.getLocationId() };

				// Paging is appended to ORDER BY as "limit offset,count": pageIndex 3 with
				// pageCount 20 gives "_id desc limit 40,20", rows 41 to 60 counted from the
				// newest.
				String orderBy = LogDB._ID + " desc" + " limit "
						+ (pageIndex - 1) * pageCount + "," + (pageCount);

				cursor = db.query(LogDB._NAME, null, whereClause, whereArgs,
						null, null, orderBy);

				if (cursor != null) {
					while (cursor.moveToNext()) {
						LogModel logModel = cursor2Model(cursor);
						list.add(logModel);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				// Closing here means the next call on this instance reopens the database through
				// the isOpen check at its start.
				db.close();
			}

		}
		return list;

	}

	@Override
	public List<LogModel> queryLog(int pageCount, int pageIndex, String orderId) {
		List<LogModel> list = new ArrayList<LogModel>();
		synchronized (helperSQLite) {

			if (!db.isOpen()) {
				db = helperSQLite.getWritableDatabase();
			}

			Cursor cursor = null;

			try {
				if (pageCount <= 0) {
					pageCount = pageSize;
				}
				
				String whereClause="";
				String[] whereArgs={};
				// A null or empty orderId drops the order filter, giving the same rows as the
				// two-argument queryLog.
				if (TextUtils.isEmpty(orderId)) {
					whereClause = LogDB.LOCATION_ID + " = ? ";
					whereArgs = new String[] { spImp.getLocationId()  };
				} else {
					whereClause = LogDB.LOCATION_ID + " = ? and " + LogDB.ORDER_ID
							+ " =? ";
					whereArgs = new String[] { spImp.getLocationId(), orderId };
				}


				String orderBy = LogDB._ID + " desc" + " limit "
						+ (pageIndex - 1) * pageCount + "," + (pageCount);

				cursor = db.query(LogDB._NAME, null, whereClause, whereArgs,
						null, null, orderBy);

				if (cursor != null) {
					while (cursor.moveToNext()) {
						LogModel logModel = cursor2Model(cursor);
						list.add(logModel);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}

		}
		return list;

	}

	@Override
	public LogModel queryLog(String condition) {

		return null;
	}

	@Override
	public long queryLogCount() {
		long count = 0;
		synchronized (helperSQLite) {

			if (!db.isOpen()) {
				db = helperSQLite.getWritableDatabase();
			}

			Cursor cursor = null;

			try {

				String sql = "select count(*) from " + LogDB._NAME + " where "
						+ LogDB.LOCATION_ID + "  = ? ";

				String[] selectionArgs = { spImp.getLocationId() };

				cursor = db.rawQuery(sql, selectionArgs);

				// count(*) always yields one row, so moveToFirst succeeds and column 0 holds the
				// total; an exception leaves count at 0.
				if (cursor != null) {
					cursor.moveToFirst();
					count = cursor.getLong(0);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}

		}
		return count;
	}

	@Override
	public long queryLogCount(String orderId) {
		long count = 0;
		synchronized (helperSQLite) {

			if (!db.isOpen()) {
				db = helperSQLite.getWritableDatabase();
			}

			Cursor cursor = null;

			try {

				String sql="";
				String[] selectionArgs={};
				// As in queryLog, an empty orderId counts all rows of the location, so this count
				// and the paged query cover the same set.
				if (TextUtils.isEmpty(orderId)) {
					sql="select count(*) from " + LogDB._NAME + " where "
							+ LogDB.LOCATION_ID + "  = ? ";

					selectionArgs = new String[] { spImp.getLocationId() };
					
				}else {
					sql="select count(*) from " + LogDB._NAME + " where "
							+ LogDB.LOCATION_ID + "  = ? and "+LogDB.ORDER_ID + " =? ";
					
					selectionArgs = new String[] { spImp.getLocationId(),orderId };
				}

				cursor = db.rawQuery(sql, selectionArgs);

				if (cursor != null) {
					cursor.moveToFirst();
					count = cursor.getLong(0);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}

		}
		return count;
	}

	@Override
	public void cleanLog() {
		try {
			if (!db.isOpen()) {
				db = helperSQLite.getWritableDatabase();
			}
			// Deletes only the current location's log rows.
			db.delete(LogDB._NAME, LogDB.LOCATION_ID + " = ?", new String[] { spImp.getLocationId() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

}
