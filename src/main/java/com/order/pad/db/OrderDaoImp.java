/*
 * Saves and reads archived orders in the order_data table through the shared helper.
 * model2ContentValues and cursor2Model map between OrderDbModel and a row. The location comes from
 * SpImp on write and from the caller on read. Both public operations lock the helper, reopen the
 * database if an earlier call closed it, and close it when done, so each call stands alone.
 */
package com.order.pad.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.order.pad.model.OrderDbModel;
import com.order.pad.sp.SpImp;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite-backed OrderDao. Inserts stamp the current location id; the order id is the key within a
 * location.
 */
public class OrderDaoImp implements OrderDao {

	/**
	 * Each operation closes this handle at its end, so the next one reopens it.
	 */
	private SQLiteDatabase db;
	private OrderHelperSQLite helperSQLite;
	private SpImp spImp;

	public OrderDaoImp(Context context) {
		spImp = SpImp.getInstance(context);
		helperSQLite = OrderHelperSQLite.getInstance(context);
		db = helperSQLite.getWritableDatabase();
	}

	public ContentValues model2ContentValues(OrderDbModel model) {
		ContentValues values = new ContentValues();
		// The location is taken from the settings at write time, not from the model.
		values.put(OrderDB.LOCATION_ID, spImp.getLocationId());
		values.put(OrderDB.ORDER_ID, model.getOrderId());
		values.put(OrderDB.ORDER_TYPE, model.getOrderType());
		values.put(OrderDB.ORDER_JSON, model.getOrderJson());
		values.put(OrderDB.EAT_TAG, model.getEatTag());
		values.put(OrderDB.PAY_TAG, model.getPayTag());
		values.put(OrderDB.TABLE_CODE, model.getTableCode());
		values.put(OrderDB.CREATE_DATE, model.getCreateDate());
		values.put(OrderDB.TIPS, model.getTips());
		values.put(OrderDB.ORDER_DISCOUNT, model.getOrderDiscount());
		values.put(OrderDB.ORDER_SERVICE_CHARGE, model.getOrderServiceCharge());
		values.put(OrderDB.ORDER_TAX_RATE, model.getOrderTaxRate());
		// The flag is stored as 1 or 0, and cursor2Model reads only 1 as true.
		values.put(OrderDB.TAX_AFTER_DISCOUNT, model.isTaxAfterDiscount() ? 1 : 0);
		return values;
	}

	public OrderDbModel cursor2Model(Cursor cursor) {
		OrderDbModel model = new OrderDbModel();
		// _id is read here only: the table assigns it on insert, and model2ContentValues never
		// writes it.
		model.set_id(cursor.getInt(cursor.getColumnIndexOrThrow(OrderDB._ID)));
		model.setOrderId(cursor.getString(cursor.getColumnIndexOrThrow(OrderDB.ORDER_ID)));
		model.setOrderType(cursor.getString(cursor.getColumnIndexOrThrow(OrderDB.ORDER_TYPE)));
		model.setOrderJson(cursor.getString(cursor.getColumnIndexOrThrow(OrderDB.ORDER_JSON)));
		model.setEatTag(cursor.getInt(cursor.getColumnIndexOrThrow(OrderDB.EAT_TAG)));
		model.setPayTag(cursor.getString(cursor.getColumnIndexOrThrow(OrderDB.PAY_TAG)));
		model.setTableCode(cursor.getString(cursor.getColumnIndexOrThrow(OrderDB.TABLE_CODE)));
		model.setCreateDate(cursor.getString(cursor.getColumnIndexOrThrow(OrderDB.CREATE_DATE)));
		model.setTips(cursor.getString(cursor.getColumnIndexOrThrow(OrderDB.TIPS)));
		model.setOrderDiscount(cursor.getString(cursor.getColumnIndexOrThrow(OrderDB.ORDER_DISCOUNT)));
		model.setOrderServiceCharge(cursor.getString(cursor.getColumnIndexOrThrow(OrderDB.ORDER_SERVICE_CHARGE)));
		model.setOrderTaxRate(cursor.getString(cursor.getColumnIndexOrThrow(OrderDB.ORDER_TAX_RATE)));
		model.setTaxAfterDiscount(cursor.getInt(cursor.getColumnIndexOrThrow(OrderDB.TAX_AFTER_DISCOUNT)) == 1);
		return model;
	}

	@Override
	public void insertOrderByQuery(OrderDbModel model) {
		if (model == null) {
			return;
		}
		// The lock is the helper instance that getInstance shares, so DAOs of one application take
		// turns on the open, work and close sequence.
		synchronized (helperSQLite) {
			if (!db.isOpen()) {
				db = helperSQLite.getWritableDatabase();
			}
			try {
				String whereClause = OrderDB.LOCATION_ID + " = ? and " + OrderDB.ORDER_ID + " = ? ";
				String[] whereArgs = {spImp.getLocationId(), model.getOrderId() == null ? "" : model.getOrderId()};
				// Update first; only an order not archived yet gets a new row.
				if (db.update(OrderDB._NAME, model2ContentValues(model), whereClause, whereArgs) == 0) {
					// update returns the count of changed rows. Saving order "A12" twice: the
					// first update returns 0 and inserts; the second returns 1 and inserts
					// nothing.
					db.insert(OrderDB._NAME, null, model2ContentValues(model));
				}
			} catch (Exception e) {
				// Errors are printed and swallowed; the caller gets no signal.
				e.printStackTrace();
			} finally {
				db.close();
			}
		}
	}

	@Override
	public List<OrderDbModel> queryOrderList(String locationId) {
		List<OrderDbModel> list = new ArrayList<>();
		synchronized (helperSQLite) {
			if (!db.isOpen()) {
				db = helperSQLite.getWritableDatabase();
			}
			Cursor cursor = null;
			try {
				cursor = db.query(OrderDB._NAME, null, OrderDB.LOCATION_ID + " = ? ",
						new String[]{locationId == null ? "" : locationId}, null, null, OrderDB._ID + " desc");
				while (cursor.moveToNext()) {
					list.add(cursor2Model(cursor));
				}
			} catch (Exception e) {
				// After an error, the orders read so far are still returned.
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
}
