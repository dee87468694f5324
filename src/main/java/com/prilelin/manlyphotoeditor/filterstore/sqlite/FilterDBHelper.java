/*
 * Opens the filter store database and, the first time the file is created, builds the
 * t_filter_store table and seeds it with the filters bundled in DefaultFilters. onCreate creates
 * the table first and then calls insertDefaultFilters, so bundled rows exist before any other code
 * reads the table. onUpgrade only writes a log line.
 */
package com.prilelin.manlyphotoeditor.filterstore.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.prilelin.manlyphotoeditor.filterstore.bo.LocalFilterBO;
import com.prilelin.manlyphotoeditor.image.filter.DefaultFilters;

public class FilterDBHelper extends SQLiteOpenHelper {
    private static final String SQLITE_DB_NAME = "camera_filter_store.db";
    private static final int SQLITE_DB_VERSION = 1;

    public FilterDBHelper(Context context) {
        // The null factory selects the default cursor factory; the version number decides whether
        // SQLiteOpenHelper calls onCreate or onUpgrade.
        super(context, SQLITE_DB_NAME, null, SQLITE_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table if not exists "
                + "t_filter_store"
                + " (id INTEGER primary key autoincrement,"
                + "name TEXT,"
                + " type INTEGER,"
                + " status INTEGER,"
                + " num INTEGER,"
                + " packageName TEXT,"
                + " mapId INTEGER,"
                + " apkUrl TEXT,"
                + " downloadUrl TEXT,"
                + " size TEXT,"
                + " category TEXT,"
                + " stype INTEGER,"
                + " imageUrl TEXT"
                + ", " + "lock" + " TEXT"
                + ", " + "color" + " TEXT" + " )");
        // Seeding runs inside onCreate, so it happens once, when the database file is first
        // created, and not on every open.
        insertDefaultFilters(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.i("ss", "onUpgrade: " + oldVersion + " , " + newVersion);
    }

    // Seeds the table with the filters bundled with the app.
    private void insertDefaultFilters(SQLiteDatabase database) {
        String[] filterNames = DefaultFilters.names;
        String[] filterImgNames = DefaultFilters.imageNames;
        String[] filterpackageNames = DefaultFilters.packageNames;
        String[] filterColors = DefaultFilters.colors;
        // The four arrays are read in parallel by index up to names.length, so the others need at
        // least that many entries. num runs from 1 to n, so the third bundled filter gets num 3
        // and sorts before any row added later with max plus one.
        for (int i = 0; i < filterNames.length; i++) {
            ContentValues values = new ContentValues();
            values.put("imageUrl", filterImgNames[i]);
            values.put("name", filterNames[i]);
            values.put("num", i + 1);
            values.put("status", LocalFilterBO.STATUS_USE);
            values.put("mapId", -1);
            values.put("type", LocalFilterBO.TYPE_LOCAL_INTERNAL);
            values.put("packageName", filterpackageNames[i]);
            values.put("color", filterColors[i]);
            database.insert("t_filter_store", null, values);
        }
    }
}
