/*
 * Opens SQLite databases at version 1 with the application context. getInstance lazily creates the
 * single helper for "encrypt.db". The constructor is protected, so subclasses can open other
 * databases by name in the same way.
 */
package com.prilelin.manlyphotoeditor.gallery.encrypt;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prilelin.manlyphotoeditor.CameraApp;

/**
 * The database of the encrypted gallery; the private box's databases are made the same way.
 */
public class EncryptDatabaseHelper extends SQLiteOpenHelper {

    private static EncryptDatabaseHelper sInstance;

    protected EncryptDatabaseHelper(String name) {
        // No database is opened here; SQLiteOpenHelper opens it on the first get*Database call.
        super(CameraApp.getApplication(), name, null, 1);
    }

    public static synchronized EncryptDatabaseHelper getInstance() {
        if (sInstance == null) {
            sInstance = new EncryptDatabaseHelper("encrypt.db");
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
        // Closes any open database. A later get*Database call opens it again.
        close();
    }
}
