/*
 * Reads and writes filter rows in t_filter_store through one shared instance and a database handle
 * that is opened lazily. Each query path calls openDatabase first, either directly or through
 * queryFilters, and that call builds FilterDBHelper only while the handle is null, so the table
 * and bundled rows exist before the first query. The num column sets the list order: insertFilter
 * and updateFilterStatus both use getMaxNum plus one, and getUsedFilters sorts by num. Errors are
 * caught and printed, so callers get false, 0, an empty list or null, or the write does nothing.
 */
package com.prilelin.manlyphotoeditor.filterstore.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.filterstore.bo.LocalFilterBO;
import com.prilelin.manlyphotoeditor.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class FilterStoreDao {
    /**
     * Created on the first getInstance call and held in a static field, so every caller shares one
     * database handle.
     */
    private static FilterStoreDao instance;

    Context context;

    /**
     * Stays null while opening fails, and openDatabase tries again on each later call.
     */
    SQLiteDatabase database;

    private FilterStoreDao() {
        context = CameraApp.getApplication();
        openDatabase();
    }

    public static FilterStoreDao getInstance() {
        if (instance == null) {
            instance = new FilterStoreDao();
        }
        return instance;
    }

    public void insertFilter(LocalFilterBO localFitler) {
        try {
            openDatabase();
            if (database != null) {
                // The name acts as the key: a filter whose name already has a row is skipped, so a
                // repeated download adds no duplicate.
                if (localFitler != null && !isFilterExist(localFitler.getName())) {
                    ContentValues values = new ContentValues();
                    values.put("imageUrl", localFitler.getImageUrl());
                    values.put("name", localFitler.getName());
                    // Example: with bundled nums 1 to 5 and no other rows, getMaxNum returns 5 and
                    // the new row gets 6, which places it last in getUsedFilters.
                    values.put("num", getMaxNum() + 1);
                    values.put("status", LocalFilterBO.STATUS_USE);
                    values.put("type", LocalFilterBO.TYPE_DOWNLOAD);
                    values.put("packageName", localFitler.getPackageName());
                    values.put("apkUrl", localFitler.getApkUrl());
                    values.put("mapId", localFitler.getMapId());
                    values.put("downloadUrl", localFitler.getDownloadUrl());
                    values.put("size", localFitler.getSize());
                    values.put("category", localFitler.getCategory());
                    values.put("stype", localFitler.getStype());
                    values.put("color", localFitler.getColor());
                    // The lock column gets 1 when the filter is unlocked, which matches
                    // queryFilters, where 1 is read back as unlocked.
                    values.put("lock", localFitler.isUnlock() ? 1 : 0);
                    database.insert("t_filter_store", null, values);
                    EventTracker.trackEvent("fstore_download_sucess", localFitler.getName(), -1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFilterExist(String name) {
        try {
            openDatabase();
            // String.valueOf turns a null name into the text null, and sqlEscapeString quotes the
            // value, so the query then looks for that literal name.
            String SQL = "select * from " + "t_filter_store" + " where " + "name" + "="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(name));
            Cursor cursor = database.rawQuery(SQL, null);
            if (cursor != null) {
                // Any matching row counts. The method returns false when the query throws or
                // yields no cursor.
                boolean hasResults = cursor.getCount() > 0;
                cursor.close();
                return hasResults;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void updateFilterStatus(String name) {
        try {
            openDatabase();
            // Moves the row after every other one (max + 1), as insertFilter places new rows.
            int num = getMaxNum() + 1;
            String SQL = "update " + "t_filter_store" + " set " + "status" + " = "
                    + LocalFilterBO.STATUS_USE + " , " + "num" + " = " + num + " where " + "name" + " = "
                    + DatabaseUtils.sqlEscapeString(String.valueOf(name));
            // Every row with that name is changed, and nothing happens if no row matches. Because
            // getMaxNum includes this row, a filter that already holds the maximum num of 7 moves
            // to 8.
            database.execSQL(SQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes downloaded rows whose names are not in the list, and rows of any other type, such as
     * the bundled ones, stay. A null or empty list deletes every downloaded row.
     */
    public void deleteFiltersNotIn(ArrayList<String> names) {
        try {
            openDatabase();
            String SQL = null;
            if (names != null && names.size() >= 1) {
                SQL = "delete from  " + "t_filter_store" + " where " + "type" + " = " + LocalFilterBO.TYPE_DOWNLOAD
                        + " and " + "name" + " not in (";
                if (names.size() > 0) {
                    Iterator<String> iterator = names.iterator();
                    while (iterator.hasNext()) {
                        String name = iterator.next();
                        SQL += DatabaseUtils.sqlEscapeString(String.valueOf(name)) + ",";
                    }
                }
                // Drops the comma after the last name, so the list A, B yields not in ('A','B').
                if (SQL.endsWith(",")) {
                    SQL = SQL.substring(0, SQL.length() - 1);
                }
                SQL += ")";
            } else {
                SQL = "delete from  " + "t_filter_store" + " where " + "type" + " = " + LocalFilterBO.TYPE_DOWNLOAD;
            }
            database.execSQL(SQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getMaxNum() {
        int maxNum = 0;
        try {
            openDatabase();
            String SQL = "select max(" + "num" + ") as " + "num" + " from " + "t_filter_store";
            Cursor cursor = database.rawQuery(SQL, null);
            // max() returns one row even for an empty table, and its NULL value reads as 0, so the
            // first added row would get num 1. An exception also leaves the result at 0.
            if (cursor.moveToNext()) {
                maxNum = cursor.getInt(cursor.getColumnIndex("num"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxNum;
    }

    public LocalFilterBO getFilterByPackageName(String packageName) {
        String SQL = "select * from " + "t_filter_store" + " where " + "packageName" + " = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        ArrayList<LocalFilterBO> filters = queryFilters(SQL);
        // queryFilters returns an empty list rather than null on failure. A null result here
        // therefore means that no row has this package name or that the query failed. When several
        // rows match, the first one returned wins.
        if (filters != null && filters.size() > 0) {
            return filters.get(0);
        }
        return null;
    }

    public ArrayList<LocalFilterBO> getUsedFilters() {
        String SQL = "select * from " + "t_filter_store" + " where " + "status" + " = "
                + LocalFilterBO.STATUS_USE + " order by " + "num";
        return queryFilters(SQL);
    }

    private ArrayList<LocalFilterBO> queryFilters(String SQL) {
        ArrayList<LocalFilterBO> filters = new ArrayList<LocalFilterBO>();
        try {
            openDatabase();
            Cursor cursor = database.rawQuery(SQL, null);
            // Columns are looked up by name for each row. Rows read before an exception stay in
            // the returned list.
            while (cursor.moveToNext()) {
                LocalFilterBO filter = new LocalFilterBO();
                filter.setId(cursor.getInt(cursor.getColumnIndex("id")));
                filter.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
                filter.setName(cursor.getString(cursor.getColumnIndex("name")));
                filter.setNum(cursor.getInt(cursor.getColumnIndex("num")));
                filter.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                filter.setType(cursor.getInt(cursor.getColumnIndex("type")));
                filter.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
                filter.setApkUrl(cursor.getString(cursor.getColumnIndex("apkUrl")));
                filter.setMapId(cursor.getInt(cursor.getColumnIndex("mapId")));
                filter.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
                filter.setSize(cursor.getString(cursor.getColumnIndex("size")));
                filter.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                filter.setStype(cursor.getInt(cursor.getColumnIndex("stype")));
                filter.setColor(cursor.getString(cursor.getColumnIndex("color")));
                // Bundled rows never set lock, so its NULL reads as 0 and those filters come back
                // with unlock set to false.
                int isUnlock = cursor.getInt(cursor.getColumnIndex("lock"));
                filter.setUnlock(isUnlock == 1 ? true : false);
                filters.add(filter);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filters;
    }

    private void openDatabase() {
        if (database == null) {
            try {
                FilterDBHelper mDbHelper = new FilterDBHelper(context);
                // getReadableDatabase normally returns a writable handle, which the insert, update
                // and delete statements here rely on. It also triggers FilterDBHelper.onCreate
                // when the file does not exist yet.
                database = mDbHelper.getReadableDatabase();
            } catch (Throwable t) {
                t.printStackTrace();
                if (Logger.isEnabled()) {
                    Logger.error("DBUtils", "openDB fail : ", t);
                }
            }
        }
    }
}
