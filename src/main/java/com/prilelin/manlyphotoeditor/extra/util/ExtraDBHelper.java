/*
 * Stores sticker, theme, purchase-record and paid-package rows in the app's "extra.db" SQLite
 * file, through a single helper instance bound to the application context. Every method shares one
 * writable handle that getDatabase opens lazily. Many methods close that handle in their finally
 * block, so the next call reopens it. Paid state is a plain set of package names in the pay table:
 * addPay adds a name once, and isPaid or isPaidPackage checks for it. saveTheme records payment
 * through addPay. Purchase records are written and matched as ciphertext via CipherUtil, and
 * onUpgrade hands the 1-to-2 migration to StickerUpgrader.
 */
package com.prilelin.manlyphotoeditor.extra.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraBean;
import com.prilelin.manlyphotoeditor.extra.bean.RecordItem;
import com.prilelin.manlyphotoeditor.gallery.util.CipherUtil;

import java.util.ArrayList;

public class ExtraDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "extra.db";

    /**
     * Raising this from 1 to 2 makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * runs StickerUpgrader.
     */
    private static final int VERSION = 2;

    /**
     * Shared by every method; it may be a closed handle, which getDatabase detects with isOpen and
     * replaces.
     */
    private SQLiteDatabase database;

    private static ExtraDBHelper instance;

    /**
     * Builds the helper with the application context, so the single instance does not hold on to
     * any shorter-lived context.
     */
    public static synchronized ExtraDBHelper getInstance() {
        if (instance == null) {
            instance = new ExtraDBHelper(CameraApp.getApplication());
        }
        return instance;
    }

    private ExtraDBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // onCreate runs only when the database file is first created; any SQL failure is
            // printed and swallowed rather than thrown to the opener.
            db.execSQL("create table if not exists sticker(_id Integer primary key autoincrement, " +
                    "name varchar(50), package_name varchar(50), type Integer, order_index Integer, " +
                    "remark1 varchar(50), remark2 varchar(50), remark3 varchar(50))");
            db.execSQL("create table if not exists theme(_id Integer primary key autoincrement, " +
                    "name varchar(50), package_name varchar(50), type Integer, " +
                    " boolean, remark1 varchar(50), remark2 varchar(50), remark3 varchar(50))");

            // product_id and gmail hold CipherUtil ciphertext; deleteRecord encrypts its argument
            // with the same key so the equality match works.
            db.execSQL("create table if not exists record(_id Integer primary key autoincrement, " +
                    "product_id varchar(100), gmail varchar(50))");

            // One row per paid package name; addPay checks for an existing row before inserting,
            // so repeated calls do not duplicate it.
            db.execSQL("create table if not exists pay(_id Integer primary key autoincrement, " +
                    "package_name varchar(50))");
            // Called only from onCreate, so these seed rows appear on a fresh install but are not
            // added by an upgrade.
            insertDefaults(db);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeds one sticker row and one theme row, both with type 2; the theme row has no order_index.
     */
    private void insertDefaults(SQLiteDatabase db) {
        ContentValues value = new ContentValues();

        value.put("name", "Emoji");
        value.put("package_name", "com.prilelin.manlyphotoeditor.extra.emoji");
        value.put("order_index", 1);
        value.put("type", 2);
        db.insert("sticker", BaseColumns._ID, value);

        value = new ContentValues();
        value.put("name", "Default");
        value.put("package_name", "com.prilelin.manlyphotoeditor.default_theme");
        value.put("type", 2);
        db.insert("theme", BaseColumns._ID, value);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact 1-to-2 step is handled; any other version pair leaves the schema
        // unchanged.
        if (oldVersion == 1 && newVersion == 2) {
            StickerUpgrader.getInstance().upgrade(db);
        }
    }

    /**
     * Reopens whenever the handle is missing or was closed by an earlier method's finally block.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase();
        }

        return database;
    }

    public synchronized void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Returns true as soon as one pay row matches the package; a query failure is swallowed and
     * yields false.
     */
    public synchronized boolean isPaid(String packageName) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            String where = "package_name = ?";
            cursor = db.query("pay", new String[]{BaseColumns._ID},
                    where, new String[]{packageName},
                    null, null, null);
            if (cursor.moveToNext()) {
                return true;
            }

        } catch (Throwable e) {

        } finally {
            closeDatabase();
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Unlike most methods here, this does not catch errors or close the shared handle, so
     * saveTheme can keep writing after calling it.
     */
    public synchronized void addPay(String packageName) {
        SQLiteDatabase sqLiteDatabase = getDatabase();
        String where = "package_name = ? ";
        Cursor cursor = sqLiteDatabase.query("pay", new String[]{BaseColumns._ID}, where, new String[]{packageName},
                null, null, null);
        if (!cursor.moveToNext()) {
            ContentValues value = new ContentValues();
            value.put("package_name", packageName);
            sqLiteDatabase.insert("pay", BaseColumns._ID, value);
        }
        cursor.close();
    }

    /**
     * Same query and result as isPaid; it also closes the shared handle afterwards.
     */
    public synchronized boolean isPaidPackage(String packageName) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            String where = "package_name = ?";
            cursor = db.query("pay", new String[]{BaseColumns._ID},
                    where, new String[]{packageName},
                    null, null, null);
            if (cursor.moveToNext()) {
                return true;
            }

        } catch (Throwable e) {

        } finally {
            closeDatabase();
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;

    }

    /**
     * Upsert keyed by package name: an existing theme row only gets its type updated (name is
     * kept), while a missing one is inserted with name, package and type. In both cases a bought
     * bean is also added to pay.
     */
    public synchronized void saveTheme(ExtraBean extraBean) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            String where = "package_name = ?";
            cursor = db.query("theme", new String[]{BaseColumns._ID},
                    where, new String[]{extraBean.getPkgName()},
                    null, null, null);
            if (cursor.moveToNext()) {
                ContentValues value = new ContentValues();
                value.put("type", extraBean.getType());
                if(extraBean.isBuy()) {
                    addPay(extraBean.getPkgName());
                }
                getDatabase().update("theme", value, "package_name = ? ",
                        new String[]{extraBean.getPkgName()});
            } else {
                ContentValues value = new ContentValues();
                value.put("name", extraBean.getName());
                value.put("package_name", extraBean.getPkgName());
                value.put("type", extraBean.getType());
                if(extraBean.isBuy()) {
                    addPay(extraBean.getPkgName());
                }
                getDatabase().insert("theme", BaseColumns._ID, value);
            }
        } catch (Throwable e) {

        } finally {
            closeDatabase();
            if (cursor != null) cursor.close();
        }

    }

    /**
     * Never deletes a theme whose package name equals the app's own package name; errors are
     * swallowed.
     */
    public synchronized void deleteTheme(String pkgName) {
        try {
            if (pkgName.equals(CameraApp.getApplication().getPackageName())) {
                return;
            }
            getDatabase().delete("theme", "package_name = ?", new String[]{pkgName});
        } catch (Throwable e) {

        } finally {
            closeDatabase();
        }

    }

    /**
     * Returns true when at least one row was removed, false when none matched or the call threw;
     * the shared handle is left open.
     */
    public synchronized boolean deleteRecord(String productId) {
        try {
            // Product ids are stored encrypted, so the lookup value is encrypted too
            int count = getDatabase().delete("record", "product_id = ?",
                    new String[]{CipherUtil.encrypt(productId, "RECORD_KEY_PLACEHOLDER")});
            return count != 0;
        } catch (Throwable error) {
            error.printStackTrace();
        }
        return false;
    }

    /**
     * Column indexes are resolved once, after the first row is known to exist. Both columns are
     * decrypted with the same key used for matching. The result is an empty list when there are no
     * rows or an error occurs.
     */
    public synchronized ArrayList<RecordItem> getRecords() {
        ArrayList<RecordItem> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().query("record", new String[]{"product_id", "gmail"}, null, null, null, null, null);
            if (cursor.moveToNext()) {
                int productIdIndex = cursor.getColumnIndex("product_id");
                int gmailIndex = cursor.getColumnIndex("gmail");
                do {
                    records.add(RecordItem.create(CipherUtil.decrypt(cursor.getString(productIdIndex), "RECORD_KEY_PLACEHOLDER")
                            , CipherUtil.decrypt(cursor.getString(gmailIndex), "RECORD_KEY_PLACEHOLDER")));
                } while (cursor.moveToNext());
            }
        } catch (Throwable error) {
            error.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return records;
    }

    /**
     * Queries through the caller's database handle rather than the shared one, ordered by
     * order_index ascending. It returns null if the query throws, and the caller owns and must
     * close the returned cursor.
     */
    public synchronized Cursor querySticker(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query("sticker",
                    new String[]{BaseColumns._ID, "name", "package_name", "type", "order_index",
                            "remark1", "remark2", "remark3"},
                    null, null, null, null, "order_index ASC ");
        } catch (Throwable e) {

        }
        return cursor;
    }

    /**
     * Issues one DELETE per id against the caller's handle; an empty list deletes nothing.
     */
    public synchronized void deleteStickers(SQLiteDatabase db, ArrayList<Integer> deleteIds) {
        int size = deleteIds.size();
        for (int i = 0; i < size; i++) {
            db.delete("sticker", "_id = ?", new String[]{String.valueOf(deleteIds.get(i)) + ""});
        }
    }
}
