package com.prilelin.manlyphotoeditor.gallery.privatebox;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prilelin.manlyphotoeditor.CameraApp;

/**
 * The database of the private box tags.
 */
public class TagDatabaseHelper extends SQLiteOpenHelper {

    private static TagDatabaseHelper sInstance;

    private TagDatabaseHelper() {
        super(CameraApp.getApplication(), "tag.db", null, 1);
    }

    public static synchronized TagDatabaseHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TagDatabaseHelper();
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
