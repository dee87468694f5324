package com.prilelin.manlyphotoeditor.gallery.encrypt;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prilelin.manlyphotoeditor.CameraApp;

/**
 * The database of the private box.
 */
public class PrivateDatabaseHelper extends SQLiteOpenHelper {

    private static PrivateDatabaseHelper sInstance;

    private PrivateDatabaseHelper() {
        super(CameraApp.getApplication(), "private.db", null, 1);
    }

    public static synchronized PrivateDatabaseHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PrivateDatabaseHelper();
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void closeDatabase() {
        close();
    }
}
