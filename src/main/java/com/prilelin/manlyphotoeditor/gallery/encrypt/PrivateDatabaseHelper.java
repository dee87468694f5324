package com.prilelin.manlyphotoeditor.gallery.encrypt;

/**
 * The database of the private box.
 */
public class PrivateDatabaseHelper extends EncryptDatabaseHelper {

    private static PrivateDatabaseHelper sInstance;

    private PrivateDatabaseHelper() {
        super("private.db");
    }

    public static synchronized PrivateDatabaseHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PrivateDatabaseHelper();
        }
        return sInstance;
    }
}
