/*
 * Opens order_data.db at schema version 1. It creates the order_data table from OrderDB's names,
 * and on any version change drops and recreates it. getInstance caches one helper and replaces it
 * when given a different application context, so all DAOs of one application share the helper that
 * OrderDaoImp locks on.
 */
package com.order.pad.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for order_data.db. getInstance hands out one shared instance per application.
 */
public class OrderHelperSQLite extends SQLiteOpenHelper {

	public static final String DB_NAME = "order_data.db";

	/**
	 * Raising this triggers onUpgrade, which deletes every archived order.
	 */
	public static final int VERSION = 1;

	private static OrderHelperSQLite myInstance;

	private final Context context;

	public OrderHelperSQLite(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	/**
	 * Synchronized so that concurrent first calls still create only one helper; a new application
	 * (as in tests) gets a new one.
	 */
	public static synchronized OrderHelperSQLite getInstance(Context context) {
		// The application context is kept so that a short-lived Activity passed in is not held by
		// the static field. It is compared by identity.
		Context app = context.getApplicationContext();
		if (myInstance == null || myInstance.context != app) {
			myInstance = new OrderHelperSQLite(app);
		}
		return myInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The autoincrement _id is what queryOrderList sorts on to list the newest first.
		db.execSQL("create table " + OrderDB._NAME + "("
				+ OrderDB._ID + " integer primary key autoincrement,"
				+ OrderDB.LOCATION_ID + " varchar(50),"
				+ OrderDB.ORDER_ID + " varchar(50),"
				+ OrderDB.ORDER_TYPE + " varchar(50),"
				+ OrderDB.ORDER_JSON + " text,"
				+ OrderDB.EAT_TAG + " integer,"
				+ OrderDB.PAY_TAG + " varchar(50),"
				+ OrderDB.TABLE_CODE + " varchar(50),"
				+ OrderDB.CREATE_DATE + " varchar(50),"
				+ OrderDB.TIPS + " varchar(50),"
				+ OrderDB.ORDER_DISCOUNT + " varchar(50),"
				+ OrderDB.ORDER_SERVICE_CHARGE + " varchar(50),"
				+ OrderDB.ORDER_TAX_RATE + " varchar(50),"
				+ OrderDB.TAX_AFTER_DISCOUNT + " integer" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the archive and recreates it empty.
		db.execSQL("drop table if exists " + OrderDB._NAME);
		onCreate(db);
	}
}
