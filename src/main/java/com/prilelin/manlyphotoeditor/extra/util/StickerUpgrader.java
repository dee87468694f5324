/*
 * Upgrades extra.db from version 1 to 2 through a lazily created singleton. upgrade first ensures
 * the record and pay tables exist. It then copies each non-built-in sticker row into resource.db
 * with fixed version 1, res_type 0 and sticker_type 0. Finally it deletes from extra.db only the
 * rows whose copy succeeded.
 */
package com.prilelin.manlyphotoeditor.extra.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

/**
 * Moves extra.db from version 1 to 2: the sticker rows move to resource.db (as APK stickers), the
 * built-in emoji row stays, and the record and pay tables are created if version 1 lacked them.
 */
public class StickerUpgrader {
    private static StickerUpgrader instance;

    /**
     * The instance is created lazily on the first call; the synchronized method keeps two threads
     * from creating two instances.
     */
    public static synchronized StickerUpgrader getInstance() {
        if (instance == null) {
            instance = new StickerUpgrader();
        }
        return instance;
    }

    public void upgrade(SQLiteDatabase db) {
        // The "if not exists" clauses make these statements harmless on a database that already
        // has the tables.
        db.execSQL("create table if not exists record(_id Integer primary key autoincrement, "
                + "product_id varchar(100), gmail varchar(50))");
        db.execSQL("create table if not exists pay(_id Integer primary key autoincrement, package_name varchar(50))");
        ArrayList<Integer> moved = new ArrayList<>();
        Cursor cursor = ExtraDBHelper.getInstance().querySticker(db);
        // With a null cursor the tables have still been created, and no sticker moves.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                // Type 2 (built in) rows are skipped, so they stay in extra.db.
                if (type == 2) {
                    continue;
                }
                ContentValues value = new ContentValues();
                value.put("name", cursor.getString(cursor.getColumnIndex("name")));
                value.put("package_name", cursor.getString(cursor.getColumnIndex("package_name")));
                value.put("type", type);
                value.put("order_index", cursor.getInt(cursor.getColumnIndex("order_index")));
                value.put("version", 1);
                value.put("res_type", 0);
                value.put("sticker_type", 0);
                // A failed insert returns -1, and that row's id is not recorded, so it stays in
                // extra.db rather than being deleted without a copy.
                if (ResourceDBHelper.getInstance().insertSticker(value) != -1) {
                    moved.add(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
                }
            }
        } finally {
            cursor.close();
        }
        // The rows are deleted only after the cursor is closed, and only the ids whose insert
        // succeeded.
        ExtraDBHelper.getInstance().deleteStickers(db, moved);
    }
}
