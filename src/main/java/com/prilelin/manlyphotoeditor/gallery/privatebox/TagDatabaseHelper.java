package com.prilelin.manlyphotoeditor.gallery.privatebox;

import com.prilelin.manlyphotoeditor.gallery.encrypt.EncryptDatabaseHelper;

/**
 * The database of the private box's tags.
 */
public class TagDatabaseHelper extends EncryptDatabaseHelper {

    private static TagDatabaseHelper sInstance;

    private TagDatabaseHelper() {
        super("tag.db");
    }

    public static synchronized TagDatabaseHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TagDatabaseHelper();
        }
        return sInstance;
    }
}
