/*
 * Keeps installed sticker resources in a "resource.db" file under StickerUtils.RESOURCE_ROOT,
 * through a helper whose getInstance returns one shared instance. A package can have up to one row
 * per res_type; the row with the higher res_type is listed first among rows sharing an
 * order_index. saveSticker inserts or updates those rows, and the list and lookup methods turn
 * rows into ExtraBean objects. Each bean's paid flag comes from ExtraDBHelper.isPaid on the
 * separate extra database. Like ExtraDBHelper, one lazily opened handle is shared, and most
 * methods close it in finally, so each call reopens it. getSticker additionally rejects non-type-2
 * entries whose zip file is missing.
 */
package com.prilelin.manlyphotoeditor.extra.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraBean;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.gallery.util.DirUtil;
import com.prilelin.manlyphotoeditor.gallery.util.FileDeleteUtil;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;

import java.io.File;
import java.util.ArrayList;

public class ResourceDBHelper extends SQLiteOpenHelper {

    /**
     * Still at version 1, so onUpgrade has nothing to migrate.
     */
    private static final int VERSION = 1;

    private SQLiteDatabase database;

    private static ResourceDBHelper instance;

    /**
     * The database name passed to the superclass is a full file path, so the file lives under
     * RESOURCE_ROOT rather than the app's default database folder.
     */
    public ResourceDBHelper(Context context) {
        super(context, getDbPath(), null, VERSION);
    }

    /**
     * Static so it can run inside the constructor's super call. It creates the root directory if
     * needed and then runs DirUtil.prepareDir on it. It returns root + separator + "resource.db".
     */
    public static String getDbPath() {
        File file = new File(StickerUtils.RESOURCE_ROOT);
        if (!file.exists()) {
            file.mkdirs();
        }
        DirUtil.prepareDir(StickerUtils.RESOURCE_ROOT);
        return StickerUtils.RESOURCE_ROOT + File.separator + "resource.db";
    }


    /**
     * Getter for the shared instance; the constructor is public as well, so other instances can be
     * made, but they do not share this one's handle.
     */
    public static synchronized ResourceDBHelper getInstance() {
        if (instance == null) {
            instance = new ResourceDBHelper(CameraApp.getApplication());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // One table holds both res_type variants of a package; order_index groups them and
            // res_type tells them apart.
            db.execSQL("create table if not exists sticker(_id Integer primary key autoincrement, " +
                    "name varchar(50), package_name varchar(50), type Integer, " +
                    "sticker_type Integer, order_index Integer, version Integer, res_type Integer, zip_path varchar(50), " +
                    "remark1 varchar(50), remark2 varchar(50), remark3 varchar(50))");
            // Seed rows are written only when the file is first created; failures in either step
            // are silently dropped.
            insertDefaultStickers(db);
        } catch (Throwable e) {

        }
    }

    /**
     * Adds one row per FREE_STICKER_PACKAGES entry and reads FREE_STICKER_TITLES at the same
     * index, so the titles array must be at least as long. All seeds share order_index 1, type 2,
     * version 1, res_type 1 and sticker_type 0. Only indices 0 to 4 get a remark1 value; any later
     * entry is stored with remark1 null.
     */
    private void insertDefaultStickers(SQLiteDatabase db) {
        int length = StickerUtils.FREE_STICKER_PACKAGES.length;
        for (int i = 0; i < length; i++) {
            ContentValues value = new ContentValues();
            value.put("name", StickerUtils.FREE_STICKER_TITLES[i]);
            value.put("package_name", StickerUtils.FREE_STICKER_PACKAGES[i]);
            value.put("order_index", 1);
            value.put("type", 2);
            value.put("version", 1);
            value.put("res_type", 1);
            value.put("sticker_type", 0);
            if (i == 0) {
                value.put("remark1", 4);
            } else if (i == 1) {
                value.put("remark1", 2);
            } else if (i == 2) {
                value.put("remark1", 5);
            } else if (i == 3) {
                value.put("remark1", 3);
            } else if (i == 4) {
                value.put("remark1", 1);
            }
            db.insert("sticker", BaseColumns._ID, value);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reopens whenever the handle is missing or was closed by a previous method's finally block.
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
     * Upsert keyed by package name and res_type. It first loads every existing row for the
     * package, together with its _id and order_index. Which branch runs depends on how many rows
     * came back: 0, 1, or 2 or more.
     */
    public synchronized void saveSticker(ExtraBean extraBean) {
        Cursor cursor = null;
        Cursor cursor2 = null;
        try {
            ArrayList<ExtraBean> extraBeans = new ArrayList(2);
            ArrayList<Integer> ids = new ArrayList(2);
            ArrayList<Integer> orderIndexs = new ArrayList(2);
            cursor = getDatabase().query("sticker", new String[]{BaseColumns._ID, "name", "package_name", "type", "version", "res_type", "zip_path", "order_index", "remark1"},
                    "package_name = ? ", new String[]{extraBean.getPkgName()}, null, null, null);
            int idIndex = cursor.getColumnIndex(BaseColumns._ID);
            int nameIndex = cursor.getColumnIndex("name");
            int pkgIndex = cursor.getColumnIndex("package_name");
            int typeIndex = cursor.getColumnIndex("type");
            int versionIndex = cursor.getColumnIndex("version");
            int resTypeIndex = cursor.getColumnIndex("res_type");
            int zipPathIndex = cursor.getColumnIndex("zip_path");
            int orderIndexIndex = cursor.getColumnIndex("order_index");
            int otherIndex = cursor.getColumnIndex("remark1");
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(idIndex));
                orderIndexs.add(cursor.getInt(orderIndexIndex));
                // These beans exist only to compare res_type against the incoming bean, so their
                // paid flag is simply false.
                ExtraBean extraBean2 = StickerNetBean.create(cursor.getString(nameIndex),
                        cursor.getString(pkgIndex), cursor.getInt(typeIndex), false, cursor.getInt(versionIndex),
                        cursor.getInt(resTypeIndex), cursor.getString(zipPathIndex), cursor.getString(otherIndex));
                extraBeans.add(extraBean2);
            }
            // A package has at most one row per resource type
            int size = extraBeans.size();
            if (size == 0) {
                // New packages go to the end of the list: with a current maximum order_index of 7
                // the new row gets 8.
                cursor2 = getDatabase().query("sticker", new String[]{"max(order_index) as order_index"}, null, null, null, null, null);
                int orderIndex;
                if (cursor2.moveToNext()) {
                    orderIndex = cursor2.getInt(cursor2.getColumnIndex("order_index")) + 1;
                } else {
                    orderIndex = 1;
                }
                ContentValues value = new ContentValues();
                value.put("name", extraBean.getName());
                value.put("package_name", extraBean.getPkgName());
                value.put("order_index", orderIndex);
                value.put("type", extraBean.getType());
                value.put("version", extraBean.getVersion());
                value.put("res_type", extraBean.getResType());
                value.put("zip_path", extraBean.getZipPath());
                // Only a StickerNetBean carries remark1 (its otherMsg); other beans store null.
                value.put("remark1", extraBean instanceof StickerNetBean ? ((StickerNetBean) extraBean).getOtherMsg() : null);
                // A bought bean is also recorded in the other database's pay table, independently
                // of this insert.
                if (extraBean.isBuy()) {
                    ExtraDBHelper.getInstance().addPay(extraBean.getPkgName());
                }
                getDatabase().insert("sticker", BaseColumns._ID, value);
            } else if (size == 1) {
                ExtraBean sticker = extraBeans.get(0);
                // Same res_type as the single stored row: update that row's type and version in
                // place. zip_path is replaced only when the stored row has res_type 1; name and
                // order_index are kept.
                if (sticker.isResType(extraBean.getResType())) {
                    ContentValues value = new ContentValues();
                    value.put("type", extraBean.getType());
                    value.put("version", extraBean.getVersion());
                    if (sticker.isResType(1)) {
                        value.put("zip_path", extraBean.getZipPath());
                    }
                    if (extraBean.isBuy()) {
                        ExtraDBHelper.getInstance().addPay(extraBean.getPkgName());
                    }
                    getDatabase().update("sticker", value, BaseColumns._ID + " = ? ",
                            new String[]{ids.get(0) + ""});
                } else {
                    // Different res_type: add a second row for the package that reuses the
                    // existing order_index, so both rows sort together.
                    ContentValues value = new ContentValues();
                    value.put("name", extraBean.getName());
                    value.put("package_name", extraBean.getPkgName());
                    value.put("order_index", orderIndexs.get(0));
                    value.put("type", extraBean.getType());
                    value.put("version", extraBean.getVersion());
                    value.put("res_type", extraBean.getResType());
                    value.put("zip_path", extraBean.getZipPath());
                    value.put("remark1", extraBean instanceof StickerNetBean ? ((StickerNetBean) extraBean).getOtherMsg() : null);
                    if (extraBean.isBuy()) {
                        ExtraDBHelper.getInstance().addPay(extraBean.getPkgName());
                    }
                    getDatabase().insert("sticker", BaseColumns._ID, value);
                }
            } else {
                // Two or more rows: update the first if its res_type matches, otherwise the
                // second. As above, zip_path changes only for a res_type 1 row.
                int index = 0;
                ExtraBean sticker = extraBeans.get(0);
                if (sticker.isResType(extraBean.getResType())) {
                    index = 0;
                } else {
                    index = 1;
                    sticker = extraBeans.get(1);
                }
                ContentValues value = new ContentValues();
                value.put("type", extraBean.getType());
                value.put("version", extraBean.getVersion());
                if (sticker.isResType(1)) {
                    value.put("zip_path", extraBean.getZipPath());
                }
                if (extraBean.isBuy()) {
                    ExtraDBHelper.getInstance().addPay(extraBean.getPkgName());
                }
                getDatabase().update("sticker", value, BaseColumns._ID + " = ? ",
                        new String[]{ids.get(index) + ""});
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The shared handle is closed before the cursors; errors anywhere above are printed,
            // and nothing is written after the failing step.
            closeDatabase();
            if (cursor != null) cursor.close();
            if (cursor2 != null) cursor2.close();
        }

    }

    /**
     * Returns every row whose remark1 equals the argument, ordered by order_index and then by
     * res_type descending. It gives an empty list when nothing matches or the query fails. Each
     * row triggers an isPaid query on ExtraDBHelper.
     */
    public synchronized ArrayList<ExtraBean> getStickersByRemark(String remark1) {
        Cursor cursor = null;
        ArrayList<ExtraBean> extraBeans = new ArrayList<>();
        try {
            cursor = getDatabase().query("sticker",
                    new String[]{"name", "package_name", "type", "version", "res_type", "zip_path"},
                    "remark1 = ? ", new String[]{remark1}, null, null, "order_index ASC, res_type DESC ");
            if (cursor.moveToNext()) {
                int nameIndex = cursor.getColumnIndex("name");
                int pkgIndex = cursor.getColumnIndex("package_name");
                int typeIndex = cursor.getColumnIndex("type");
                int versionIndex = cursor.getColumnIndex("version");
                int resTypeIndex = cursor.getColumnIndex("res_type");
                int zipPathIndex = cursor.getColumnIndex("zip_path");
                do {
                    String pkg = cursor.getString(pkgIndex);
                    extraBeans.add(ExtraBean.create(cursor.getString(nameIndex),
                            pkg, cursor.getInt(typeIndex),
                            ExtraDBHelper.getInstance().isPaid(pkg),
                            cursor.getInt(versionIndex), cursor.getInt(resTypeIndex),
                            cursor.getString(zipPathIndex)));
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
            if (cursor != null) cursor.close();
        }
        return extraBeans;
    }

    /**
     * Like getStickersByRemark but unfiltered, and each bean also carries sticker_type.
     */
    public synchronized ArrayList<ExtraBean> getAllStickers() {
        Cursor cursor = null;
        ArrayList<ExtraBean> extraBeans = new ArrayList<>();
        try {
            cursor = getDatabase().query("sticker",
                    new String[]{"name", "package_name", "type", "version", "res_type", "zip_path", "sticker_type"}, null, null, null, null, "order_index ASC, res_type DESC ");
            if (cursor.moveToNext()) {
                int nameIndex = cursor.getColumnIndex("name");
                int pkgIndex = cursor.getColumnIndex("package_name");
                int typeIndex = cursor.getColumnIndex("type");
                int versionIndex = cursor.getColumnIndex("version");
                int resTypeIndex = cursor.getColumnIndex("res_type");
                int zipPathIndex = cursor.getColumnIndex("zip_path");
                int stickerTypeIndex = cursor.getColumnIndex("sticker_type");
                do {
                    String pkg = cursor.getString(pkgIndex);
                    extraBeans.add(ExtraBean.create(cursor.getString(nameIndex),
                            pkg, cursor.getInt(typeIndex),
                            ExtraDBHelper.getInstance().isPaid(pkg),
                            cursor.getInt(versionIndex), cursor.getInt(resTypeIndex),
                            cursor.getString(zipPathIndex), cursor.getInt(stickerTypeIndex)));
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
            if (cursor != null) cursor.close();
        }
        return extraBeans;
    }

    /**
     * Deletes only the row with the given res_type, so the package's other res_type row, if any,
     * stays. The emoji package's rows are never deleted here.
     */
    public synchronized void deleteSticker(String pkgName, int resType) {
        try {
            if (!pkgName.equals("com.prilelin.manlyphotoeditor.extra.emoji")) {
                getDatabase().delete("sticker", "package_name = ? AND res_type = ? ", new String[]{pkgName, resType + ""});
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Looks up the first row for the package and res_type by order_index. The bean is built with
     * the resType argument, since res_type is not among the queried columns.
     */
    public synchronized ExtraBean getSticker(String pkgName, int resType) {
        Cursor cursor = null;
        ExtraBean extraBean = null;
        try {
            cursor = getDatabase().query("sticker",
                    new String[]{"name", "package_name", "type", "version", "zip_path"},
                    "package_name = ? AND res_type = ? ", new String[]{pkgName, resType + ""},
                    null, null, "order_index ASC ");
            if (cursor.moveToNext()) {
                int nameIndex = cursor.getColumnIndex("name");
                int pkgIndex = cursor.getColumnIndex("package_name");
                int typeIndex = cursor.getColumnIndex("type");
                int versionIndex = cursor.getColumnIndex("version");
                int zipPathIndex = cursor.getColumnIndex("zip_path");
                String pkg = cursor.getString(pkgIndex);
                extraBean = ExtraBean.create(cursor.getString(nameIndex),
                        pkg, cursor.getInt(typeIndex),
                        ExtraDBHelper.getInstance().isPaid(pkg),
                        cursor.getInt(versionIndex), resType, cursor.getString(zipPathIndex));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
            if (cursor != null) cursor.close();
        }
        if (extraBean != null) {
            // Type 2 entries are returned without any file check.
            if (extraBean.getType() == 2) {
                return extraBean;
            } else {
                // Otherwise the sticker is only usable if its zip file is present
                String zipPath = extraBean.getZipPath();
                if (!TextUtils.isEmpty(zipPath)) {
                    if (FileDeleteUtil.exists(zipPath)) {
                        return extraBean;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Returns 0 for null values without touching the database; otherwise returns
     * SQLiteDatabase.insert's result (the new row id, or -1 on failure). The shared handle is left
     * open.
     */
    public synchronized long insertSticker(ContentValues value) {
        if (value == null) {
            return 0;
        }
        return getDatabase().insert("sticker", BaseColumns._ID, value);
    }


}
