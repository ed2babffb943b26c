/*
 * Stores and reads category rows in the category_data table, scoped to the location id held by
 * SpImp. Each row copies a CategoryModel's fields, with its menu list kept as a Gson JSON string;
 * model2ContentValues and cursor2Model convert in each direction. The methods that touch the table
 * lock on the singleton helper, reopen the shared SQLiteDatabase if an earlier call closed it, and
 * close it again when done.
 */
package com.order.pad.db.category;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.order.pad.model.CategoryModel;
import com.order.pad.model.MenuModel;
import com.order.pad.sp.SpImp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CategoryDaoImp implements CategoryDao {

	public static final int PAGECOUNT = 20;

	private SQLiteDatabase db;
	private CategoryHelperSQLite helperSQLite;
	private SpImp spImp;
	/**
	 * Generic type List<MenuModel> for Gson, captured through an anonymous TypeToken subclass
	 * because a class literal would lose the element type.
	 */
	private Type type = new TypeToken<List<MenuModel>>() {
	}.getType();
	private Gson gson;

	public CategoryDaoImp(Context context) {

		spImp = SpImp.getInstance(context);
		helperSQLite = CategoryHelperSQLite.getInstance(context);
		db = helperSQLite.getWritableDatabase();
		gson = new Gson();
	}

	// 插入一条注入和获取
	public ContentValues model2ContentValues(CategoryModel model) {
		ContentValues values = new ContentValues(1);

		// Location comes from SpImp at write time, not from the model; the query and clean methods
		// filter on the same value, so rows saved under another location stay out of their
		// results.
		values.put(CategoryDB.LOCATION_ID, spImp.getLocationId());
		values.put(CategoryDB.CATEGORY_NAME, model.getCategory_name());
		values.put(CategoryDB.CATEGORY_NAME2, model.getCategory_name2());
		values.put(CategoryDB.CATEGORY_ID, model.getCategory_id());
		values.put(CategoryDB.OPEN_STATUS, model.getOpen_status());
		values.put(CategoryDB.CATEGORY_IMAGE, model.getCategory_image());
		values.put(CategoryDB.CATEGORY_KIOSK_IMAGE,
				model.getCategory_kiosk_image());

		// A null menu list is stored as "[]" so cursor2Model parses it back to an empty list
		// rather than null.
		if (model.getMenus() == null) {
			values.put(CategoryDB.MENUS_JSON, "[]");
		} else {
			values.put(CategoryDB.MENUS_JSON, gson.toJson(model.getMenus()));
		}

		return values;

	}

	public CategoryModel cursor2Model(Cursor cursor) {
		CategoryModel model = new CategoryModel();

		model.setCategory_name(cursor.getString(cursor
				.getColumnIndex(CategoryDB.CATEGORY_NAME)));
		model.setCategory_name2(cursor.getString(cursor
				.getColumnIndex(CategoryDB.CATEGORY_NAME2)));
		model.setCategory_id(cursor.getString(cursor
				.getColumnIndex(CategoryDB.CATEGORY_ID)));
		model.setCategory_image(cursor.getString(cursor
				.getColumnIndex(CategoryDB.CATEGORY_IMAGE)));
		model.setCategory_kiosk_image(cursor.getString(cursor
				.getColumnIndex(CategoryDB.CATEGORY_KIOSK_IMAGE)));
		String menusJson = cursor.getString(cursor
				.getColumnIndex(CategoryDB.MENUS_JSON));

		// Gson builds the list from the reflective type, so the elements come back as MenuModel
		// objects and the unchecked cast holds.
		model.setMenus((List<MenuModel>) gson.fromJson(menusJson, type));

		return model;

	}

	@Override
	public long insertCategory(CategoryModel model) {

		return 0;
	}

	@Override
	public void insertCategory(List<CategoryModel> list) {

		// Each item is inserted on its own; an exception stops the loop, keeps the rows already
		// written, and is only printed.
		synchronized (helperSQLite) {
		try {
			if (!db.isOpen()) {
				db = helperSQLite.getWritableDatabase();
			}
			for (CategoryModel item : list) {
				db.insert(CategoryDB._NAME, null, model2ContentValues(item));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		}

	}

	@Override
	public CategoryModel queryCategory(String condition) {
		List<CategoryModel> list = new ArrayList<CategoryModel>();
		synchronized (helperSQLite) {

			if (!db.isOpen()) {
				db = helperSQLite.getWritableDatabase();
			}

			Cursor cursor = null;

			try {

				// Matches rows of the current location with the given category id, both passed as
				// bound arguments.
				String whereClause = CategoryDB.LOCATION_ID + " = ? and "
						+ CategoryDB.CATEGORY_ID + " = ? ";

				String[] whereArgs = { spImp.getLocationId(), condition };

				cursor = db.query(CategoryDB._NAME, null, whereClause,
						whereArgs, null, null, null);

				if (cursor != null) {
					while (cursor.moveToNext()) {

						CategoryModel cartModel = cursor2Model(cursor);

						list.add(cartModel);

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
		// Only the first matching row is returned; an empty result, or one cut short by a caught
		// exception, gives null.
		if (list.size() > 0) {
			return list.get(0);

		} else {
			return null;
		}
	}

	@Override
	public void cleanCategory() {

		synchronized (helperSQLite) {

			if (!db.isOpen()) {
				db = helperSQLite.getWritableDatabase();
			}

			try {

				// Deletes every category row of the current location; rows of other locations
				// stay.
				String whereClause = CategoryDB.LOCATION_ID + " = ? ";

				String[] whereArgs = { String.valueOf(spImp.getLocationId()) };

				db.delete(CategoryDB._NAME, whereClause, whereArgs);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				db.close();
			}
		}

	}

}
