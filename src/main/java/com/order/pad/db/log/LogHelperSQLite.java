/*
 * Creates and owns the SQLite database that stores action log rows in one table whose column names
 * come from LogDB. getInstance hands out a shared helper built on the first call. onCreate builds
 * the table, and onUpgrade rebuilds it from scratch. The two static checks query sqlite_master
 * directly, work on any database passed in, and return false when the query throws.
 */
package com.order.pad.db.log;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LogHelperSQLite extends SQLiteOpenHelper {
    public static final String DB_NAME = "order_log_data.db";
    public static final int VERSION = 1;
    private static LogHelperSQLite myInstance;

    public LogHelperSQLite(Context context) {
        super(context, DB_NAME, null, VERSION);
    }


    /**
     * Synchronized so two threads calling at once cannot both see null and build two helpers;
     * later calls ignore their Context argument and return the first helper.
     */
    public synchronized static LogHelperSQLite getInstance(Context mContext) {
        if (myInstance == null) {
            myInstance = new LogHelperSQLite(mContext);
        }
        return myInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce the varchar(50) lengths, so longer text is stored whole; request
        // time and result are integer columns.
        String sb = "create table " + LogDB._NAME + "(" +
                LogDB._ID + " integer primary key autoincrement," +
                LogDB.LOCATION_ID + " varchar(50)," +
                LogDB.ACTION_NAME + " varchar(50)," +
                LogDB.ACTION_PARAMETERS + " varchar(50)," +
                LogDB.ACTION_TYPE + " varchar(50)," +
                LogDB.ORDER_ID + " varchar(50)," +
                LogDB.ACTION_REQUEST_TIME + " integer," +
                LogDB.ACTION_SERVER_TIME + " varchar(50)," +
                LogDB.ACTION_RESULT + " integer," +
                LogDB.ACTION_RESULT_DATA + " varchar(50)," +
                LogDB.ACTION_RESULT_MSG + " varchar(50))";
        db.execSQL(sb);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the log table and all its rows before recreating it, so stored
        // logs do not survive an upgrade.
        db.execSQL("drop table if exists " + LogDB._NAME);
        onCreate(db);
        System.out.println("oldVersion=" + oldVersion + "$$$$newVersion=" + newVersion);
        changeDb(db);
    }

    public static boolean changeDb(SQLiteDatabase db) {
        return true;
    }

    /**
     * 检查表中是否有此字段
     */
    public static boolean checkColumnExists(String tableName, String columnName, SQLiteDatabase db) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // Matches when the table's CREATE statement contains columnName anywhere as a
            // substring, so a short name can also match inside a longer column or type name.
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});
            result = null != cursor && cursor.moveToFirst();
        } catch (Exception e) {
            Log.e("lv", "checkColumnExists2..." + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    public static boolean tabbleIsExist(String tableName, SQLiteDatabase db) {
        boolean result = false;

        // A null name gives false with no query; other names are trimmed first, so " log " and
        // "log" are checked alike.
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from Sqlite_master where type ='table' and name = ?";
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
}
