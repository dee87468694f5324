/*
 * Maps rows of the SQLite `Contents` table to and from `Contents` objects, each carrying an
 * optional embedded `ContentInfo`, using the Room persistence library. Writes go through two
 * adapters built once in the constructor, each inside its own transaction. Reads bind arguments to
 * a pooled `RoomSQLiteQuery`, run it on the shared `RoomDatabase`, look up every column index by
 * name and rebuild objects field by field. The two live queries keep their query object for as
 * long as the `LiveData` exists and re-run it whenever the invalidation tracker reports a change
 * to `Contents`. All 35 columns appear in the same fixed order in the insert list, the update SET
 * list and every read, so a schema change must touch each of those places.
 */
package com.prilelin.manlyphotoeditor.database.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.prilelin.manlyphotoeditor.database.entities.ContentInfo;
import com.prilelin.manlyphotoeditor.database.entities.Contents;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements the `ContentsDao` operations by hand against one `RoomDatabase`. The adapters held in
 * the fields are created once per instance and shared by every write call. Each read method
 * instead acquires and releases its own query object, so reads hold no state between calls. The
 * live readers are the exception: each keeps one query for as long as its `LiveData` is alive.
 */
public class ContentsDaoImpl implements ContentsDao {
    /**
     * The single database handle behind every operation here. Writes use it for transactions,
     * reads use it to run queries, and the live readers use it to reach the invalidation tracker.
     */
    private final RoomDatabase database;
    /**
     * Shared by `insertContents` and `upsertContents`, so both methods run the same INSERT OR
     * REPLACE statement and behave identically.
     */
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Writes every column of an existing row, found by its `mapid`, from a `Contents` object. Used
     * only by `updateContent`.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Builds the adapters against the given database so that their SQL runs on it. The constructor
     * runs no SQL itself; each statement is used only when a write method later calls the adapter.
     */
    public ContentsDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<Contents>(roomDatabase) {
            public String createQuery() {
                // The column order in this list sets the placeholder positions 1 to 35 that
                // `bindContents` fills, so adding, removing or moving a column means changing the
                // list and the binding order together. Under SQLite's INSERT OR REPLACE, a new row
                // that breaks a unique or primary-key constraint deletes the clashing existing row
                // first. Callers therefore get overwrite semantics instead of an error.
                return "INSERT OR REPLACE INTO `Contents`(`mapid`,`storeOrder`,`moduleId`,`info_type`,`banner`,`bannerHref`,`cellsize`,`otherMsg`,`superscriptUrl`,`isfix`,`isOnline`,`stickType`,`pageid`,`pkgname`,`name`,`icon`,`preview`,`animatedimages`,`developer`,`detail`,`orderId`,`downurl`,`downtype`,`zipVersion`,`resZipPath`,`downloadProgress`,`size`,`chargetype`,`mDownType`,`copyright`,`type`,`mZipInstalled`,`mResType`,`stype`,`isBuy`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Contents contents) {
                // The adapter calls `bind` once per entity before it runs the statement.
                // Delegating keeps the binding order in one method that mirrors the column list
                // above.
                this.bindContents(statement, contents);
            }

            // Fills the 35 insert placeholders in column order. Numeric fields go straight in with
            // `bindLong`. Each reference field is checked first and bound with `bindNull` when it
            // is null, so a SQL NULL is stored explicitly for that column.
            public void bindContents(SupportSQLiteStatement statement, Contents contents) {
                statement.bindLong(1, contents.getMapid());
                statement.bindLong(2, contents.storeOrder);
                statement.bindLong(3, contents.getModuleId());
                // The top-level `getType()` is stored in the `info_type` column.
                // `ContentInfo.getType()` goes to the separate `type` column at position 31, and
                // the read methods keep the two apart the same way.
                statement.bindLong(4, contents.getType());
                // A null banner becomes SQL NULL, and the readers hand that back unchanged as a
                // null string through `getString`.
                if (contents.getBanner() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, contents.getBanner());
                }
                if (contents.getBannerHref() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, contents.getBannerHref());
                }
                statement.bindLong(7, contents.getCellsize());
                if (contents.getOtherMsg() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, contents.getOtherMsg());
                }
                if (contents.getSuperscriptUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, contents.getSuperscriptUrl());
                }
                // SQLite has no boolean type, so flags are stored as integers: `isIsfix()` true
                // binds 1 and false binds 0. The readers turn them back with `!= 0`, so any
                // nonzero stored value reads as true.
                statement.bindLong(10, (long) (contents.isIsfix() ? 1 : 0));
                statement.bindLong(11, (long) (contents.isOnline() ? 1 : 0));
                // The nested `ContentInfo` has no table of its own. Its fields are flattened into
                // columns 12 to 35 of the same row, and whether it is null decides which of the
                // two binding branches below runs.
                ContentInfo contentInfo = contents.getContentInfo();
                if (contentInfo != null) {
                    // `stickType` lives in the embedded part. The sticker queries filter on this
                    // column, so a row saved with a null `ContentInfo` has a NULL `stickType` and
                    // never matches them.
                    statement.bindLong(12, contentInfo.stickType);
                    statement.bindLong(13, contentInfo.getPageid());
                    if (contentInfo.getPkgname() == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, contentInfo.getPkgname());
                    }
                    if (contentInfo.getName() == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindString(15, contentInfo.getName());
                    }
                    if (contentInfo.getIcon() == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindString(16, contentInfo.getIcon());
                    }
                    if (contentInfo.getPreview() == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindString(17, contentInfo.getPreview());
                    }
                    if (contentInfo.getAnimatedimages() == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindString(18, contentInfo.getAnimatedimages());
                    }
                    if (contentInfo.getDeveloper() == null) {
                        statement.bindNull(19);
                    } else {
                        statement.bindString(19, contentInfo.getDeveloper());
                    }
                    if (contentInfo.detail == null) {
                        statement.bindNull(20);
                    } else {
                        statement.bindString(20, contentInfo.detail);
                    }
                    statement.bindLong(21, contentInfo.orderId);
                    if (contentInfo.getDownurl() == null) {
                        statement.bindNull(22);
                    } else {
                        statement.bindString(22, contentInfo.getDownurl());
                    }
                    // Two similarly named values map to different columns: `getDowntype()` feeds
                    // `downtype` here, while `getDownType()` at position 29 feeds `mDownType`. The
                    // readers keep the same pairing, so swapping them would silently cross the
                    // values.
                    statement.bindLong(23, contentInfo.getDowntype());
                    statement.bindLong(24, contentInfo.getZipVersion());
                    if (contentInfo.getResZipPath() == null) {
                        statement.bindNull(25);
                    } else {
                        statement.bindString(25, contentInfo.getResZipPath());
                    }
                    statement.bindLong(26, contentInfo.getDownloadProgress());
                    if (contentInfo.getSize() == null) {
                        statement.bindNull(27);
                    } else {
                        statement.bindString(27, contentInfo.getSize());
                    }
                    statement.bindLong(28, contentInfo.chargetype);
                    statement.bindLong(29, contentInfo.getDownType());
                    if (contentInfo.getCopyright() == null) {
                        statement.bindNull(30);
                    } else {
                        statement.bindString(30, contentInfo.getCopyright());
                    }
                    statement.bindLong(31, contentInfo.getType());
                    // `isZipInstalled()` is stored as 1 or 0 in `mZipInstalled`, and `isBuy()` is
                    // handled the same way at position 35.
                    statement.bindLong(32, (long) (contentInfo.isZipInstalled() ? 1 : 0));
                    statement.bindLong(33, contentInfo.getResType());
                    statement.bindLong(34, contentInfo.getStype());
                    statement.bindLong(35, (long) (contentInfo.isBuy() ? 1 : 0));
                    // Returning here skips the NULL-binding block below. Without it, every
                    // embedded value just bound would be overwritten with NULL.
                    return;
                }
                // With no `ContentInfo`, all 24 embedded columns from 12 to 35 are set to NULL,
                // numeric ones included. This is the exact state the readers test for when they
                // rebuild a null `ContentInfo`. Leaving any one column non-null here would make a
                // later read return a `ContentInfo` instead of null.
                statement.bindNull(12);
                statement.bindNull(13);
                statement.bindNull(14);
                statement.bindNull(15);
                statement.bindNull(16);
                statement.bindNull(17);
                statement.bindNull(18);
                statement.bindNull(19);
                statement.bindNull(20);
                statement.bindNull(21);
                statement.bindNull(22);
                statement.bindNull(23);
                statement.bindNull(24);
                statement.bindNull(25);
                statement.bindNull(26);
                statement.bindNull(27);
                statement.bindNull(28);
                statement.bindNull(29);
                statement.bindNull(30);
                statement.bindNull(31);
                statement.bindNull(32);
                statement.bindNull(33);
                statement.bindNull(34);
                statement.bindNull(35);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Contents>(roomDatabase) {
            public String createQuery() {
                return "DELETE FROM `Contents` WHERE `mapid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Contents contents) {
                this.bindContents(statement, contents);
            }

            public void bindContents(SupportSQLiteStatement statement, Contents contents) {
                statement.bindLong(1, contents.getMapid());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Contents>(roomDatabase) {
            public String createQuery() {
                // There are 35 SET placeholders in the same order as the insert list, plus a 36th
                // in the WHERE clause that selects the row by `mapid`. `mapid` is also set, to the
                // value it already has. Under SQLite's UPDATE OR REPLACE, if the new values clash
                // with a unique constraint held by another row, that other row is deleted instead
                // of the update failing.
                return "UPDATE OR REPLACE `Contents` SET `mapid` = ?,`storeOrder` = ?,`moduleId` = ?,`info_type` = ?,`banner` = ?,`bannerHref` = ?,`cellsize` = ?,`otherMsg` = ?,`superscriptUrl` = ?,`isfix` = ?,`isOnline` = ?,`stickType` = ?,`pageid` = ?,`pkgname` = ?,`name` = ?,`icon` = ?,`preview` = ?,`animatedimages` = ?,`developer` = ?,`detail` = ?,`orderId` = ?,`downurl` = ?,`downtype` = ?,`zipVersion` = ?,`resZipPath` = ?,`downloadProgress` = ?,`size` = ?,`chargetype` = ?,`mDownType` = ?,`copyright` = ?,`type` = ?,`mZipInstalled` = ?,`mResType` = ?,`stype` = ?,`isBuy` = ? WHERE `mapid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Contents contents) {
                this.bindContents(statement, contents);
            }

            // Positions 1 to 35 must match the SET list exactly and mirror the insert binding. A
            // change to one of the two `bindContents` methods has to be copied to the other.
            public void bindContents(SupportSQLiteStatement statement, Contents contents) {
                statement.bindLong(1, contents.getMapid());
                statement.bindLong(2, contents.storeOrder);
                statement.bindLong(3, contents.getModuleId());
                statement.bindLong(4, contents.getType());
                if (contents.getBanner() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, contents.getBanner());
                }
                if (contents.getBannerHref() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, contents.getBannerHref());
                }
                statement.bindLong(7, contents.getCellsize());
                if (contents.getOtherMsg() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, contents.getOtherMsg());
                }
                if (contents.getSuperscriptUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, contents.getSuperscriptUrl());
                }
                statement.bindLong(10, (long) (contents.isIsfix() ? 1 : 0));
                statement.bindLong(11, (long) (contents.isOnline() ? 1 : 0));
                ContentInfo contentInfo = contents.getContentInfo();
                // Unlike the insert binder, this branch cannot return early, because position 36
                // must still be bound after the embedded columns.
                if (contentInfo != null) {
                    statement.bindLong(12, contentInfo.stickType);
                    statement.bindLong(13, contentInfo.getPageid());
                    if (contentInfo.getPkgname() == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, contentInfo.getPkgname());
                    }
                    if (contentInfo.getName() == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindString(15, contentInfo.getName());
                    }
                    if (contentInfo.getIcon() == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindString(16, contentInfo.getIcon());
                    }
                    if (contentInfo.getPreview() == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindString(17, contentInfo.getPreview());
                    }
                    if (contentInfo.getAnimatedimages() == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindString(18, contentInfo.getAnimatedimages());
                    }
                    if (contentInfo.getDeveloper() == null) {
                        statement.bindNull(19);
                    } else {
                        statement.bindString(19, contentInfo.getDeveloper());
                    }
                    if (contentInfo.detail == null) {
                        statement.bindNull(20);
                    } else {
                        statement.bindString(20, contentInfo.detail);
                    }
                    statement.bindLong(21, contentInfo.orderId);
                    if (contentInfo.getDownurl() == null) {
                        statement.bindNull(22);
                    } else {
                        statement.bindString(22, contentInfo.getDownurl());
                    }
                    statement.bindLong(23, contentInfo.getDowntype());
                    statement.bindLong(24, contentInfo.getZipVersion());
                    if (contentInfo.getResZipPath() == null) {
                        statement.bindNull(25);
                    } else {
                        statement.bindString(25, contentInfo.getResZipPath());
                    }
                    statement.bindLong(26, contentInfo.getDownloadProgress());
                    if (contentInfo.getSize() == null) {
                        statement.bindNull(27);
                    } else {
                        statement.bindString(27, contentInfo.getSize());
                    }
                    statement.bindLong(28, contentInfo.chargetype);
                    statement.bindLong(29, contentInfo.getDownType());
                    if (contentInfo.getCopyright() == null) {
                        statement.bindNull(30);
                    } else {
                        statement.bindString(30, contentInfo.getCopyright());
                    }
                    statement.bindLong(31, contentInfo.getType());
                    statement.bindLong(32, (long) (contentInfo.isZipInstalled() ? 1 : 0));
                    statement.bindLong(33, contentInfo.getResType());
                    statement.bindLong(34, contentInfo.getStype());
                    statement.bindLong(35, (long) (contentInfo.isBuy() ? 1 : 0));
                } else {
                    // These are the same 24 NULLs as in the insert path. Updating with a null
                    // `ContentInfo` therefore clears every embedded column of the stored row, and
                    // a later read returns null for it.
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                    statement.bindNull(18);
                    statement.bindNull(19);
                    statement.bindNull(20);
                    statement.bindNull(21);
                    statement.bindNull(22);
                    statement.bindNull(23);
                    statement.bindNull(24);
                    statement.bindNull(25);
                    statement.bindNull(26);
                    statement.bindNull(27);
                    statement.bindNull(28);
                    statement.bindNull(29);
                    statement.bindNull(30);
                    statement.bindNull(31);
                    statement.bindNull(32);
                    statement.bindNull(33);
                    statement.bindNull(34);
                    statement.bindNull(35);
                }
                // The WHERE placeholder reuses the entity's own `mapid`. Updating a `Contents`
                // with `mapid` 7 rewrites only the row whose `mapid` is 7. If no such row exists,
                // nothing changes and no row is created.
                statement.bindLong(36, contents.getMapid());
            }
        };
    }

    @Override
    public void insertContents(List<Contents> list) {
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(list);
            // This must be the last step inside the try. If `insert` throws, this line is skipped,
            // and `endTransaction` in the finally block then rolls back instead of committing.
            this.database.setTransactionSuccessful();
        } finally {
            // This runs even after an exception, so the transaction is always closed and the
            // database is not left holding it open.
            this.database.endTransaction();
        }
    }

    @Override
    public void upsertContents(List<Contents> list) {
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateContent(Contents contents) {
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(contents);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Contents getContentByPkgName(String pkgName) {
        // The pooled query is acquired with room for one argument, matching the single
        // placeholder. It must be released once the cursor is done with it, which the finally
        // block below does.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM Contents WHERE pkgname = ? ", 1);
        if (pkgName == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, pkgName);
        }
        Cursor cursor = this.database.query(roomSQLiteQuery);
        try {
            // Every index is looked up by name once, before any row is read.
            // `getColumnIndexOrThrow` throws if a column is missing from the result, so a table
            // whose schema does not match fails here rather than returning wrong fields.
            int mapidIndex = cursor.getColumnIndexOrThrow("mapid");
            int storeOrderIndex = cursor.getColumnIndexOrThrow("storeOrder");
            int moduleIdIndex = cursor.getColumnIndexOrThrow("moduleId");
            int infoTypeIndex = cursor.getColumnIndexOrThrow("info_type");
            int bannerIndex = cursor.getColumnIndexOrThrow("banner");
            int bannerHrefIndex = cursor.getColumnIndexOrThrow("bannerHref");
            int cellsizeIndex = cursor.getColumnIndexOrThrow("cellsize");
            int otherMsgIndex = cursor.getColumnIndexOrThrow("otherMsg");
            int superscriptUrlIndex = cursor.getColumnIndexOrThrow("superscriptUrl");
            int isfixIndex = cursor.getColumnIndexOrThrow("isfix");
            int isOnlineIndex = cursor.getColumnIndexOrThrow("isOnline");
            int stickTypeIndex = cursor.getColumnIndexOrThrow("stickType");
            int pageidIndex = cursor.getColumnIndexOrThrow("pageid");
            int pkgnameIndex = cursor.getColumnIndexOrThrow("pkgname");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int iconIndex = cursor.getColumnIndexOrThrow("icon");
            int previewIndex = cursor.getColumnIndexOrThrow("preview");
            int animatedimagesIndex = cursor.getColumnIndexOrThrow("animatedimages");
            int developerIndex = cursor.getColumnIndexOrThrow("developer");
            int detailIndex = cursor.getColumnIndexOrThrow("detail");
            int orderIdIndex = cursor.getColumnIndexOrThrow("orderId");
            int downurlIndex = cursor.getColumnIndexOrThrow("downurl");
            int downtypeIndex = cursor.getColumnIndexOrThrow("downtype");
            int zipVersionIndex = cursor.getColumnIndexOrThrow("zipVersion");
            int resZipPathIndex = cursor.getColumnIndexOrThrow("resZipPath");
            int downloadProgressIndex = cursor.getColumnIndexOrThrow("downloadProgress");
            int sizeIndex = cursor.getColumnIndexOrThrow("size");
            int chargetypeIndex = cursor.getColumnIndexOrThrow("chargetype");
            int mDownTypeIndex = cursor.getColumnIndexOrThrow("mDownType");
            int copyrightIndex = cursor.getColumnIndexOrThrow("copyright");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int mZipInstalledIndex = cursor.getColumnIndexOrThrow("mZipInstalled");
            int mResTypeIndex = cursor.getColumnIndexOrThrow("mResType");
            int stypeIndex = cursor.getColumnIndexOrThrow("stype");
            int isBuyIndex = cursor.getColumnIndexOrThrow("isBuy");
            Contents contents;
            // `moveToFirst` is false for an empty result, which is how the no-match case becomes a
            // null return instead of an exception.
            if (cursor.moveToFirst()) {
                ContentInfo contentInfo;
                // The embedded ContentInfo is null when all of its columns are null
                if (cursor.isNull(stickTypeIndex) && cursor.isNull(pageidIndex)
                        && cursor.isNull(pkgnameIndex) && cursor.isNull(nameIndex)
                        && cursor.isNull(iconIndex) && cursor.isNull(previewIndex)
                        && cursor.isNull(animatedimagesIndex) && cursor.isNull(developerIndex)
                        && cursor.isNull(detailIndex) && cursor.isNull(orderIdIndex)
                        && cursor.isNull(downurlIndex) && cursor.isNull(downtypeIndex)
                        && cursor.isNull(zipVersionIndex) && cursor.isNull(resZipPathIndex)
                        && cursor.isNull(downloadProgressIndex) && cursor.isNull(sizeIndex)
                        && cursor.isNull(chargetypeIndex) && cursor.isNull(mDownTypeIndex)
                        && cursor.isNull(copyrightIndex) && cursor.isNull(typeIndex)
                        && cursor.isNull(mZipInstalledIndex) && cursor.isNull(mResTypeIndex)
                        && cursor.isNull(stypeIndex) && cursor.isNull(isBuyIndex)) {
                    contentInfo = null;
                } else {
                    // At least one embedded column is non-null, so a `ContentInfo` is built from
                    // all 24 columns. Text columns go through `getString`, which keeps stored
                    // NULLs as null. `mZipInstalled` and `isBuy` become booleans through `!= 0`.
                    contentInfo = new ContentInfo();
                    contentInfo.stickType = cursor.getInt(stickTypeIndex);
                    contentInfo.setPageid(cursor.getInt(pageidIndex));
                    contentInfo.setPkgname(cursor.getString(pkgnameIndex));
                    contentInfo.setName(cursor.getString(nameIndex));
                    contentInfo.setIcon(cursor.getString(iconIndex));
                    contentInfo.setPreview(cursor.getString(previewIndex));
                    contentInfo.setAnimatedimages(cursor.getString(animatedimagesIndex));
                    contentInfo.setDeveloper(cursor.getString(developerIndex));
                    contentInfo.detail = cursor.getString(detailIndex);
                    contentInfo.orderId = cursor.getLong(orderIdIndex);
                    contentInfo.setDownurl(cursor.getString(downurlIndex));
                    contentInfo.setDowntype(cursor.getInt(downtypeIndex));
                    contentInfo.setZipVersion(cursor.getInt(zipVersionIndex));
                    contentInfo.setResZipPath(cursor.getString(resZipPathIndex));
                    contentInfo.setDownloadProgress(cursor.getInt(downloadProgressIndex));
                    contentInfo.setSize(cursor.getString(sizeIndex));
                    contentInfo.chargetype = cursor.getInt(chargetypeIndex);
                    contentInfo.setDownType(cursor.getInt(mDownTypeIndex));
                    contentInfo.setCopyright(cursor.getString(copyrightIndex));
                    contentInfo.setType(cursor.getInt(typeIndex));
                    contentInfo.setZipInstalled(cursor.getInt(mZipInstalledIndex) != 0);
                    contentInfo.setResType(cursor.getInt(mResTypeIndex));
                    contentInfo.setStype(cursor.getInt(stypeIndex));
                    contentInfo.setBuy(cursor.getInt(isBuyIndex) != 0);
                }
                // The top-level fields come from the first eleven columns. `info_type` feeds
                // `setType`, and the embedded object built above, or null, is attached last.
                contents = new Contents();
                contents.setMapid(cursor.getInt(mapidIndex));
                contents.storeOrder = cursor.getLong(storeOrderIndex);
                contents.setModuleId(cursor.getInt(moduleIdIndex));
                contents.setType(cursor.getInt(infoTypeIndex));
                contents.setBanner(cursor.getString(bannerIndex));
                contents.setBannerHref(cursor.getString(bannerHrefIndex));
                contents.setCellsize(cursor.getInt(cellsizeIndex));
                contents.setOtherMsg(cursor.getString(otherMsgIndex));
                contents.setSuperscriptUrl(cursor.getString(superscriptUrlIndex));
                contents.setIsfix(cursor.getInt(isfixIndex) != 0);
                contents.setOnline(cursor.getInt(isOnlineIndex) != 0);
                contents.setContentInfo(contentInfo);
            } else {
                contents = null;
            }
            return contents;
        } finally {
            // The cursor is closed first and the query object then goes back to Room's pool. Using
            // `roomSQLiteQuery` after `release` would touch a pooled object that another query may
            // already be using.
            cursor.close();
            roomSQLiteQuery.release();
        }
    }

    @Override
    public List<Contents> getContentsByModuleAndPage(int moduleId, int pageId) {
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM Contents WHERE moduleId = ? And pageid = ?", 2);
        roomSQLiteQuery.bindLong(1, moduleId);
        roomSQLiteQuery.bindLong(2, pageId);
        Cursor cursor = this.database.query(roomSQLiteQuery);
        try {
            int mapidIndex = cursor.getColumnIndexOrThrow("mapid");
            int storeOrderIndex = cursor.getColumnIndexOrThrow("storeOrder");
            int moduleIdIndex = cursor.getColumnIndexOrThrow("moduleId");
            int infoTypeIndex = cursor.getColumnIndexOrThrow("info_type");
            int bannerIndex = cursor.getColumnIndexOrThrow("banner");
            int bannerHrefIndex = cursor.getColumnIndexOrThrow("bannerHref");
            int cellsizeIndex = cursor.getColumnIndexOrThrow("cellsize");
            int otherMsgIndex = cursor.getColumnIndexOrThrow("otherMsg");
            int superscriptUrlIndex = cursor.getColumnIndexOrThrow("superscriptUrl");
            int isfixIndex = cursor.getColumnIndexOrThrow("isfix");
            int isOnlineIndex = cursor.getColumnIndexOrThrow("isOnline");
            int stickTypeIndex = cursor.getColumnIndexOrThrow("stickType");
            int pageidIndex = cursor.getColumnIndexOrThrow("pageid");
            int pkgnameIndex = cursor.getColumnIndexOrThrow("pkgname");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int iconIndex = cursor.getColumnIndexOrThrow("icon");
            int previewIndex = cursor.getColumnIndexOrThrow("preview");
            int animatedimagesIndex = cursor.getColumnIndexOrThrow("animatedimages");
            int developerIndex = cursor.getColumnIndexOrThrow("developer");
            int detailIndex = cursor.getColumnIndexOrThrow("detail");
            int orderIdIndex = cursor.getColumnIndexOrThrow("orderId");
            int downurlIndex = cursor.getColumnIndexOrThrow("downurl");
            int downtypeIndex = cursor.getColumnIndexOrThrow("downtype");
            int zipVersionIndex = cursor.getColumnIndexOrThrow("zipVersion");
            int resZipPathIndex = cursor.getColumnIndexOrThrow("resZipPath");
            int downloadProgressIndex = cursor.getColumnIndexOrThrow("downloadProgress");
            int sizeIndex = cursor.getColumnIndexOrThrow("size");
            int chargetypeIndex = cursor.getColumnIndexOrThrow("chargetype");
            int mDownTypeIndex = cursor.getColumnIndexOrThrow("mDownType");
            int copyrightIndex = cursor.getColumnIndexOrThrow("copyright");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int mZipInstalledIndex = cursor.getColumnIndexOrThrow("mZipInstalled");
            int mResTypeIndex = cursor.getColumnIndexOrThrow("mResType");
            int stypeIndex = cursor.getColumnIndexOrThrow("stype");
            int isBuyIndex = cursor.getColumnIndexOrThrow("isBuy");
            // The list is sized to the row count up front, so it does not grow while the rows are
            // added.
            ArrayList<Contents> arrayList = new ArrayList<Contents>(cursor.getCount());
            // A fresh cursor sits before the first row, so `moveToNext` visits every row from the
            // first. The loop ends once the cursor runs past the last row.
            while (cursor.moveToNext()) {
                ContentInfo contentInfo;
                // The embedded ContentInfo is null when all of its columns are null
                if (cursor.isNull(stickTypeIndex) && cursor.isNull(pageidIndex)
                        && cursor.isNull(pkgnameIndex) && cursor.isNull(nameIndex)
                        && cursor.isNull(iconIndex) && cursor.isNull(previewIndex)
                        && cursor.isNull(animatedimagesIndex) && cursor.isNull(developerIndex)
                        && cursor.isNull(detailIndex) && cursor.isNull(orderIdIndex)
                        && cursor.isNull(downurlIndex) && cursor.isNull(downtypeIndex)
                        && cursor.isNull(zipVersionIndex) && cursor.isNull(resZipPathIndex)
                        && cursor.isNull(downloadProgressIndex) && cursor.isNull(sizeIndex)
                        && cursor.isNull(chargetypeIndex) && cursor.isNull(mDownTypeIndex)
                        && cursor.isNull(copyrightIndex) && cursor.isNull(typeIndex)
                        && cursor.isNull(mZipInstalledIndex) && cursor.isNull(mResTypeIndex)
                        && cursor.isNull(stypeIndex) && cursor.isNull(isBuyIndex)) {
                    contentInfo = null;
                } else {
                    contentInfo = new ContentInfo();
                    contentInfo.stickType = cursor.getInt(stickTypeIndex);
                    contentInfo.setPageid(cursor.getInt(pageidIndex));
                    contentInfo.setPkgname(cursor.getString(pkgnameIndex));
                    contentInfo.setName(cursor.getString(nameIndex));
                    contentInfo.setIcon(cursor.getString(iconIndex));
                    contentInfo.setPreview(cursor.getString(previewIndex));
                    contentInfo.setAnimatedimages(cursor.getString(animatedimagesIndex));
                    contentInfo.setDeveloper(cursor.getString(developerIndex));
                    contentInfo.detail = cursor.getString(detailIndex);
                    contentInfo.orderId = cursor.getLong(orderIdIndex);
                    contentInfo.setDownurl(cursor.getString(downurlIndex));
                    contentInfo.setDowntype(cursor.getInt(downtypeIndex));
                    contentInfo.setZipVersion(cursor.getInt(zipVersionIndex));
                    contentInfo.setResZipPath(cursor.getString(resZipPathIndex));
                    contentInfo.setDownloadProgress(cursor.getInt(downloadProgressIndex));
                    contentInfo.setSize(cursor.getString(sizeIndex));
                    contentInfo.chargetype = cursor.getInt(chargetypeIndex);
                    contentInfo.setDownType(cursor.getInt(mDownTypeIndex));
                    contentInfo.setCopyright(cursor.getString(copyrightIndex));
                    contentInfo.setType(cursor.getInt(typeIndex));
                    contentInfo.setZipInstalled(cursor.getInt(mZipInstalledIndex) != 0);
                    contentInfo.setResType(cursor.getInt(mResTypeIndex));
                    contentInfo.setStype(cursor.getInt(stypeIndex));
                    contentInfo.setBuy(cursor.getInt(isBuyIndex) != 0);
                }
                Contents contents = new Contents();
                contents.setMapid(cursor.getInt(mapidIndex));
                contents.storeOrder = cursor.getLong(storeOrderIndex);
                contents.setModuleId(cursor.getInt(moduleIdIndex));
                contents.setType(cursor.getInt(infoTypeIndex));
                contents.setBanner(cursor.getString(bannerIndex));
                contents.setBannerHref(cursor.getString(bannerHrefIndex));
                contents.setCellsize(cursor.getInt(cellsizeIndex));
                contents.setOtherMsg(cursor.getString(otherMsgIndex));
                contents.setSuperscriptUrl(cursor.getString(superscriptUrlIndex));
                contents.setIsfix(cursor.getInt(isfixIndex) != 0);
                contents.setOnline(cursor.getInt(isOnlineIndex) != 0);
                contents.setContentInfo(contentInfo);
                // Each row gets its own new `Contents` and `ContentInfo`, so the returned objects
                // share no state with one another.
                arrayList.add(contents);
            }
            return arrayList;
        } finally {
            cursor.close();
            roomSQLiteQuery.release();
        }
    }

    @Override
    public LiveData<List<Contents>> getModuleContentsLive(int moduleId, boolean online) {
        // Sort order is `orderId` descending, then `storeOrder` ascending. Rows with (`orderId`,
        // `storeOrder`) of (5,2), (3,0) and (5,1) come out as (5,1), (5,2), (3,0). SQLite sorts
        // NULL below every value, so rows with a NULL `orderId` come last.
        final RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM Contents WHERE moduleId = ? And (isOnline = ? Or resZipPath is not null) ORDER BY orderId DESC, storeOrder ASC", 2);
        roomSQLiteQuery.bindLong(1, moduleId);
        roomSQLiteQuery.bindLong(2, (long) (online ? 1 : 0));
        // `ComputableLiveData` calls `compute` on a background executor when the `LiveData`
        // becomes active and again after each `invalidate()`. Observers receive the freshly built
        // list each time.
        return new ComputableLiveData<List<Contents>>() {
            // Held in a field because the tracker stores observers only weakly. This reference
            // keeps the observer alive for as long as this `ComputableLiveData` exists.
            private InvalidationTracker.Observer observer;

            @Override
            protected List<Contents> compute() {
                return this.load();
            }

            protected List<Contents> load() {
                // The observer is created and registered only on the first load. Later recomputes
                // reuse it, so each `LiveData` registers exactly one observer on the `Contents`
                // table.
                if (this.observer == null) {
                    this.observer = new InvalidationTracker.Observer("Contents") {

                        @Override
                        public void onInvalidated(@NonNull Set<String> set) {
                            // Any write to `Contents`, including this DAO's own inserts and
                            // updates, marks the data stale and schedules another `compute`. The
                            // set of changed tables is not inspected, since only `Contents` is
                            // watched.
                            invalidate();
                        }
                    };
                    ContentsDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this.observer);
                }
                // The same bound query object runs on every recompute, which is why the arguments
                // are bound once outside and the query is not released after each load.
                Cursor cursor = ContentsDaoImpl.this.database.query(roomSQLiteQuery);
                try {
                    int mapidIndex = cursor.getColumnIndexOrThrow("mapid");
                    int storeOrderIndex = cursor.getColumnIndexOrThrow("storeOrder");
                    int moduleIdIndex = cursor.getColumnIndexOrThrow("moduleId");
                    int infoTypeIndex = cursor.getColumnIndexOrThrow("info_type");
                    int bannerIndex = cursor.getColumnIndexOrThrow("banner");
                    int bannerHrefIndex = cursor.getColumnIndexOrThrow("bannerHref");
                    int cellsizeIndex = cursor.getColumnIndexOrThrow("cellsize");
                    int otherMsgIndex = cursor.getColumnIndexOrThrow("otherMsg");
                    int superscriptUrlIndex = cursor.getColumnIndexOrThrow("superscriptUrl");
                    int isfixIndex = cursor.getColumnIndexOrThrow("isfix");
                    int isOnlineIndex = cursor.getColumnIndexOrThrow("isOnline");
                    int stickTypeIndex = cursor.getColumnIndexOrThrow("stickType");
                    int pageidIndex = cursor.getColumnIndexOrThrow("pageid");
                    int pkgnameIndex = cursor.getColumnIndexOrThrow("pkgname");
                    int nameIndex = cursor.getColumnIndexOrThrow("name");
                    int iconIndex = cursor.getColumnIndexOrThrow("icon");
                    int previewIndex = cursor.getColumnIndexOrThrow("preview");
                    int animatedimagesIndex = cursor.getColumnIndexOrThrow("animatedimages");
                    int developerIndex = cursor.getColumnIndexOrThrow("developer");
                    int detailIndex = cursor.getColumnIndexOrThrow("detail");
                    int orderIdIndex = cursor.getColumnIndexOrThrow("orderId");
                    int downurlIndex = cursor.getColumnIndexOrThrow("downurl");
                    int downtypeIndex = cursor.getColumnIndexOrThrow("downtype");
                    int zipVersionIndex = cursor.getColumnIndexOrThrow("zipVersion");
                    int resZipPathIndex = cursor.getColumnIndexOrThrow("resZipPath");
                    int downloadProgressIndex = cursor.getColumnIndexOrThrow("downloadProgress");
                    int sizeIndex = cursor.getColumnIndexOrThrow("size");
                    int chargetypeIndex = cursor.getColumnIndexOrThrow("chargetype");
                    int mDownTypeIndex = cursor.getColumnIndexOrThrow("mDownType");
                    int copyrightIndex = cursor.getColumnIndexOrThrow("copyright");
                    int typeIndex = cursor.getColumnIndexOrThrow("type");
                    int mZipInstalledIndex = cursor.getColumnIndexOrThrow("mZipInstalled");
                    int mResTypeIndex = cursor.getColumnIndexOrThrow("mResType");
                    int stypeIndex = cursor.getColumnIndexOrThrow("stype");
                    int isBuyIndex = cursor.getColumnIndexOrThrow("isBuy");
                    // As in the one-shot readers, the list starts at the row count and an empty
                    // result produces an empty list, which observers receive like any other value.
                    ArrayList<Contents> arrayList = new ArrayList<Contents>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        ContentInfo contentInfo;
                        // The embedded ContentInfo is null when all of its columns are null
                        if (cursor.isNull(stickTypeIndex) && cursor.isNull(pageidIndex)
                                && cursor.isNull(pkgnameIndex) && cursor.isNull(nameIndex)
                                && cursor.isNull(iconIndex) && cursor.isNull(previewIndex)
                                && cursor.isNull(animatedimagesIndex) && cursor.isNull(developerIndex)
                                && cursor.isNull(detailIndex) && cursor.isNull(orderIdIndex)
                                && cursor.isNull(downurlIndex) && cursor.isNull(downtypeIndex)
                                && cursor.isNull(zipVersionIndex) && cursor.isNull(resZipPathIndex)
                                && cursor.isNull(downloadProgressIndex) && cursor.isNull(sizeIndex)
                                && cursor.isNull(chargetypeIndex) && cursor.isNull(mDownTypeIndex)
                                && cursor.isNull(copyrightIndex) && cursor.isNull(typeIndex)
                                && cursor.isNull(mZipInstalledIndex) && cursor.isNull(mResTypeIndex)
                                && cursor.isNull(stypeIndex) && cursor.isNull(isBuyIndex)) {
                            contentInfo = null;
                        } else {
                            contentInfo = new ContentInfo();
                            contentInfo.stickType = cursor.getInt(stickTypeIndex);
                            contentInfo.setPageid(cursor.getInt(pageidIndex));
                            contentInfo.setPkgname(cursor.getString(pkgnameIndex));
                            contentInfo.setName(cursor.getString(nameIndex));
                            contentInfo.setIcon(cursor.getString(iconIndex));
                            contentInfo.setPreview(cursor.getString(previewIndex));
                            contentInfo.setAnimatedimages(cursor.getString(animatedimagesIndex));
                            contentInfo.setDeveloper(cursor.getString(developerIndex));
                            contentInfo.detail = cursor.getString(detailIndex);
                            contentInfo.orderId = cursor.getLong(orderIdIndex);
                            contentInfo.setDownurl(cursor.getString(downurlIndex));
                            contentInfo.setDowntype(cursor.getInt(downtypeIndex));
                            contentInfo.setZipVersion(cursor.getInt(zipVersionIndex));
                            contentInfo.setResZipPath(cursor.getString(resZipPathIndex));
                            contentInfo.setDownloadProgress(cursor.getInt(downloadProgressIndex));
                            contentInfo.setSize(cursor.getString(sizeIndex));
                            contentInfo.chargetype = cursor.getInt(chargetypeIndex);
                            contentInfo.setDownType(cursor.getInt(mDownTypeIndex));
                            contentInfo.setCopyright(cursor.getString(copyrightIndex));
                            contentInfo.setType(cursor.getInt(typeIndex));
                            contentInfo.setZipInstalled(cursor.getInt(mZipInstalledIndex) != 0);
                            contentInfo.setResType(cursor.getInt(mResTypeIndex));
                            contentInfo.setStype(cursor.getInt(stypeIndex));
                            contentInfo.setBuy(cursor.getInt(isBuyIndex) != 0);
                        }
                        Contents contents = new Contents();
                        contents.setMapid(cursor.getInt(mapidIndex));
                        contents.storeOrder = cursor.getLong(storeOrderIndex);
                        contents.setModuleId(cursor.getInt(moduleIdIndex));
                        contents.setType(cursor.getInt(infoTypeIndex));
                        contents.setBanner(cursor.getString(bannerIndex));
                        contents.setBannerHref(cursor.getString(bannerHrefIndex));
                        contents.setCellsize(cursor.getInt(cellsizeIndex));
                        contents.setOtherMsg(cursor.getString(otherMsgIndex));
                        contents.setSuperscriptUrl(cursor.getString(superscriptUrlIndex));
                        contents.setIsfix(cursor.getInt(isfixIndex) != 0);
                        contents.setOnline(cursor.getInt(isOnlineIndex) != 0);
                        contents.setContentInfo(contentInfo);
                        arrayList.add(contents);
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed here. The query object must outlive this load
                    // because the next invalidation runs it again.
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                roomSQLiteQuery.release();
            }

        }.getLiveData();
    }

    @Override
    public LiveData<List<Contents>> getStickerContentsLive(int stickType, boolean online) {
        // Ordering is by `orderId` descending only, so the relative order of rows with equal
        // `orderId` is left to SQLite. A row with a null `ContentInfo` has NULL in both
        // `stickType` and `resZipPath` and can never appear.
        final RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM Contents WHERE stickType = ? And isOnline = ? And resZipPath is not NUll ORDER BY orderId DESC", 2);
        roomSQLiteQuery.bindLong(1, stickType);
        roomSQLiteQuery.bindLong(2, (long) (online ? 1 : 0));
        return new ComputableLiveData<List<Contents>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<Contents> compute() {
                return this.load();
            }

            protected List<Contents> load() {
                // The lazy one-time registration works as in the module reader, and each
                // `LiveData` instance owns its own observer.
                if (this.observer == null) {
                    this.observer = new InvalidationTracker.Observer("Contents") {

                        @Override
                        public void onInvalidated(@NonNull Set<String> set) {
                            invalidate();
                        }
                    };
                    ContentsDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this.observer);
                }
                // The query bound with `stickType` and the flag runs unchanged on every recompute,
                // so a different sticker type or flag needs a new call to this method.
                Cursor cursor = ContentsDaoImpl.this.database.query(roomSQLiteQuery);
                try {
                    int mapidIndex = cursor.getColumnIndexOrThrow("mapid");
                    int storeOrderIndex = cursor.getColumnIndexOrThrow("storeOrder");
                    int moduleIdIndex = cursor.getColumnIndexOrThrow("moduleId");
                    int infoTypeIndex = cursor.getColumnIndexOrThrow("info_type");
                    int bannerIndex = cursor.getColumnIndexOrThrow("banner");
                    int bannerHrefIndex = cursor.getColumnIndexOrThrow("bannerHref");
                    int cellsizeIndex = cursor.getColumnIndexOrThrow("cellsize");
                    int otherMsgIndex = cursor.getColumnIndexOrThrow("otherMsg");
                    int superscriptUrlIndex = cursor.getColumnIndexOrThrow("superscriptUrl");
                    int isfixIndex = cursor.getColumnIndexOrThrow("isfix");
                    int isOnlineIndex = cursor.getColumnIndexOrThrow("isOnline");
                    int stickTypeIndex = cursor.getColumnIndexOrThrow("stickType");
                    int pageidIndex = cursor.getColumnIndexOrThrow("pageid");
                    int pkgnameIndex = cursor.getColumnIndexOrThrow("pkgname");
                    int nameIndex = cursor.getColumnIndexOrThrow("name");
                    int iconIndex = cursor.getColumnIndexOrThrow("icon");
                    int previewIndex = cursor.getColumnIndexOrThrow("preview");
                    int animatedimagesIndex = cursor.getColumnIndexOrThrow("animatedimages");
                    int developerIndex = cursor.getColumnIndexOrThrow("developer");
                    int detailIndex = cursor.getColumnIndexOrThrow("detail");
                    int orderIdIndex = cursor.getColumnIndexOrThrow("orderId");
                    int downurlIndex = cursor.getColumnIndexOrThrow("downurl");
                    int downtypeIndex = cursor.getColumnIndexOrThrow("downtype");
                    int zipVersionIndex = cursor.getColumnIndexOrThrow("zipVersion");
                    int resZipPathIndex = cursor.getColumnIndexOrThrow("resZipPath");
                    int downloadProgressIndex = cursor.getColumnIndexOrThrow("downloadProgress");
                    int sizeIndex = cursor.getColumnIndexOrThrow("size");
                    int chargetypeIndex = cursor.getColumnIndexOrThrow("chargetype");
                    int mDownTypeIndex = cursor.getColumnIndexOrThrow("mDownType");
                    int copyrightIndex = cursor.getColumnIndexOrThrow("copyright");
                    int typeIndex = cursor.getColumnIndexOrThrow("type");
                    int mZipInstalledIndex = cursor.getColumnIndexOrThrow("mZipInstalled");
                    int mResTypeIndex = cursor.getColumnIndexOrThrow("mResType");
                    int stypeIndex = cursor.getColumnIndexOrThrow("stype");
                    int isBuyIndex = cursor.getColumnIndexOrThrow("isBuy");
                    // This is the same row-to-object mapping as the other readers, so each column
                    // change must be repeated in every copy.
                    ArrayList<Contents> arrayList = new ArrayList<Contents>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        ContentInfo contentInfo;
                        // The embedded ContentInfo is null when all of its columns are null
                        if (cursor.isNull(stickTypeIndex) && cursor.isNull(pageidIndex)
                                && cursor.isNull(pkgnameIndex) && cursor.isNull(nameIndex)
                                && cursor.isNull(iconIndex) && cursor.isNull(previewIndex)
                                && cursor.isNull(animatedimagesIndex) && cursor.isNull(developerIndex)
                                && cursor.isNull(detailIndex) && cursor.isNull(orderIdIndex)
                                && cursor.isNull(downurlIndex) && cursor.isNull(downtypeIndex)
                                && cursor.isNull(zipVersionIndex) && cursor.isNull(resZipPathIndex)
                                && cursor.isNull(downloadProgressIndex) && cursor.isNull(sizeIndex)
                                && cursor.isNull(chargetypeIndex) && cursor.isNull(mDownTypeIndex)
                                && cursor.isNull(copyrightIndex) && cursor.isNull(typeIndex)
                                && cursor.isNull(mZipInstalledIndex) && cursor.isNull(mResTypeIndex)
                                && cursor.isNull(stypeIndex) && cursor.isNull(isBuyIndex)) {
                            contentInfo = null;
                        } else {
                            contentInfo = new ContentInfo();
                            contentInfo.stickType = cursor.getInt(stickTypeIndex);
                            contentInfo.setPageid(cursor.getInt(pageidIndex));
                            contentInfo.setPkgname(cursor.getString(pkgnameIndex));
                            contentInfo.setName(cursor.getString(nameIndex));
                            contentInfo.setIcon(cursor.getString(iconIndex));
                            contentInfo.setPreview(cursor.getString(previewIndex));
                            contentInfo.setAnimatedimages(cursor.getString(animatedimagesIndex));
                            contentInfo.setDeveloper(cursor.getString(developerIndex));
                            contentInfo.detail = cursor.getString(detailIndex);
                            contentInfo.orderId = cursor.getLong(orderIdIndex);
                            contentInfo.setDownurl(cursor.getString(downurlIndex));
                            contentInfo.setDowntype(cursor.getInt(downtypeIndex));
                            contentInfo.setZipVersion(cursor.getInt(zipVersionIndex));
                            contentInfo.setResZipPath(cursor.getString(resZipPathIndex));
                            contentInfo.setDownloadProgress(cursor.getInt(downloadProgressIndex));
                            contentInfo.setSize(cursor.getString(sizeIndex));
                            contentInfo.chargetype = cursor.getInt(chargetypeIndex);
                            contentInfo.setDownType(cursor.getInt(mDownTypeIndex));
                            contentInfo.setCopyright(cursor.getString(copyrightIndex));
                            contentInfo.setType(cursor.getInt(typeIndex));
                            contentInfo.setZipInstalled(cursor.getInt(mZipInstalledIndex) != 0);
                            contentInfo.setResType(cursor.getInt(mResTypeIndex));
                            contentInfo.setStype(cursor.getInt(stypeIndex));
                            contentInfo.setBuy(cursor.getInt(isBuyIndex) != 0);
                        }
                        Contents contents = new Contents();
                        contents.setMapid(cursor.getInt(mapidIndex));
                        contents.storeOrder = cursor.getLong(storeOrderIndex);
                        contents.setModuleId(cursor.getInt(moduleIdIndex));
                        contents.setType(cursor.getInt(infoTypeIndex));
                        contents.setBanner(cursor.getString(bannerIndex));
                        contents.setBannerHref(cursor.getString(bannerHrefIndex));
                        contents.setCellsize(cursor.getInt(cellsizeIndex));
                        contents.setOtherMsg(cursor.getString(otherMsgIndex));
                        contents.setSuperscriptUrl(cursor.getString(superscriptUrlIndex));
                        contents.setIsfix(cursor.getInt(isfixIndex) != 0);
                        contents.setOnline(cursor.getInt(isOnlineIndex) != 0);
                        contents.setContentInfo(contentInfo);
                        arrayList.add(contents);
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed, leaving the query object ready for the next
                    // recompute.
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                roomSQLiteQuery.release();
            }

        }.getLiveData();
    }

    @Override
    public List<Contents> getStickerContents(int stickType, boolean online) {
        // These are the same conditions as the live sticker query: all three must hold and NULL
        // `orderId` rows sort last.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM Contents WHERE stickType = ? And isOnline = ? And resZipPath is not NUll ORDER BY orderId DESC", 2);
        roomSQLiteQuery.bindLong(1, stickType);
        roomSQLiteQuery.bindLong(2, (long) (online ? 1 : 0));
        Cursor cursor = this.database.query(roomSQLiteQuery);
        try {
            int mapidIndex = cursor.getColumnIndexOrThrow("mapid");
            int storeOrderIndex = cursor.getColumnIndexOrThrow("storeOrder");
            int moduleIdIndex = cursor.getColumnIndexOrThrow("moduleId");
            int infoTypeIndex = cursor.getColumnIndexOrThrow("info_type");
            int bannerIndex = cursor.getColumnIndexOrThrow("banner");
            int bannerHrefIndex = cursor.getColumnIndexOrThrow("bannerHref");
            int cellsizeIndex = cursor.getColumnIndexOrThrow("cellsize");
            int otherMsgIndex = cursor.getColumnIndexOrThrow("otherMsg");
            int superscriptUrlIndex = cursor.getColumnIndexOrThrow("superscriptUrl");
            int isfixIndex = cursor.getColumnIndexOrThrow("isfix");
            int isOnlineIndex = cursor.getColumnIndexOrThrow("isOnline");
            int stickTypeIndex = cursor.getColumnIndexOrThrow("stickType");
            int pageidIndex = cursor.getColumnIndexOrThrow("pageid");
            int pkgnameIndex = cursor.getColumnIndexOrThrow("pkgname");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int iconIndex = cursor.getColumnIndexOrThrow("icon");
            int previewIndex = cursor.getColumnIndexOrThrow("preview");
            int animatedimagesIndex = cursor.getColumnIndexOrThrow("animatedimages");
            int developerIndex = cursor.getColumnIndexOrThrow("developer");
            int detailIndex = cursor.getColumnIndexOrThrow("detail");
            int orderIdIndex = cursor.getColumnIndexOrThrow("orderId");
            int downurlIndex = cursor.getColumnIndexOrThrow("downurl");
            int downtypeIndex = cursor.getColumnIndexOrThrow("downtype");
            int zipVersionIndex = cursor.getColumnIndexOrThrow("zipVersion");
            int resZipPathIndex = cursor.getColumnIndexOrThrow("resZipPath");
            int downloadProgressIndex = cursor.getColumnIndexOrThrow("downloadProgress");
            int sizeIndex = cursor.getColumnIndexOrThrow("size");
            int chargetypeIndex = cursor.getColumnIndexOrThrow("chargetype");
            int mDownTypeIndex = cursor.getColumnIndexOrThrow("mDownType");
            int copyrightIndex = cursor.getColumnIndexOrThrow("copyright");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int mZipInstalledIndex = cursor.getColumnIndexOrThrow("mZipInstalled");
            int mResTypeIndex = cursor.getColumnIndexOrThrow("mResType");
            int stypeIndex = cursor.getColumnIndexOrThrow("stype");
            int isBuyIndex = cursor.getColumnIndexOrThrow("isBuy");
            // An empty list comes back when no sticker row matches, so callers can iterate without
            // a null check.
            ArrayList<Contents> arrayList = new ArrayList<Contents>(cursor.getCount());
            while (cursor.moveToNext()) {
                ContentInfo contentInfo;
                // The embedded ContentInfo is null when all of its columns are null
                if (cursor.isNull(stickTypeIndex) && cursor.isNull(pageidIndex)
                        && cursor.isNull(pkgnameIndex) && cursor.isNull(nameIndex)
                        && cursor.isNull(iconIndex) && cursor.isNull(previewIndex)
                        && cursor.isNull(animatedimagesIndex) && cursor.isNull(developerIndex)
                        && cursor.isNull(detailIndex) && cursor.isNull(orderIdIndex)
                        && cursor.isNull(downurlIndex) && cursor.isNull(downtypeIndex)
                        && cursor.isNull(zipVersionIndex) && cursor.isNull(resZipPathIndex)
                        && cursor.isNull(downloadProgressIndex) && cursor.isNull(sizeIndex)
                        && cursor.isNull(chargetypeIndex) && cursor.isNull(mDownTypeIndex)
                        && cursor.isNull(copyrightIndex) && cursor.isNull(typeIndex)
                        && cursor.isNull(mZipInstalledIndex) && cursor.isNull(mResTypeIndex)
                        && cursor.isNull(stypeIndex) && cursor.isNull(isBuyIndex)) {
                    contentInfo = null;
                } else {
                    contentInfo = new ContentInfo();
                    contentInfo.stickType = cursor.getInt(stickTypeIndex);
                    contentInfo.setPageid(cursor.getInt(pageidIndex));
                    contentInfo.setPkgname(cursor.getString(pkgnameIndex));
                    contentInfo.setName(cursor.getString(nameIndex));
                    contentInfo.setIcon(cursor.getString(iconIndex));
                    contentInfo.setPreview(cursor.getString(previewIndex));
                    contentInfo.setAnimatedimages(cursor.getString(animatedimagesIndex));
                    contentInfo.setDeveloper(cursor.getString(developerIndex));
                    contentInfo.detail = cursor.getString(detailIndex);
                    contentInfo.orderId = cursor.getLong(orderIdIndex);
                    contentInfo.setDownurl(cursor.getString(downurlIndex));
                    contentInfo.setDowntype(cursor.getInt(downtypeIndex));
                    contentInfo.setZipVersion(cursor.getInt(zipVersionIndex));
                    contentInfo.setResZipPath(cursor.getString(resZipPathIndex));
                    contentInfo.setDownloadProgress(cursor.getInt(downloadProgressIndex));
                    contentInfo.setSize(cursor.getString(sizeIndex));
                    contentInfo.chargetype = cursor.getInt(chargetypeIndex);
                    contentInfo.setDownType(cursor.getInt(mDownTypeIndex));
                    contentInfo.setCopyright(cursor.getString(copyrightIndex));
                    contentInfo.setType(cursor.getInt(typeIndex));
                    contentInfo.setZipInstalled(cursor.getInt(mZipInstalledIndex) != 0);
                    contentInfo.setResType(cursor.getInt(mResTypeIndex));
                    contentInfo.setStype(cursor.getInt(stypeIndex));
                    contentInfo.setBuy(cursor.getInt(isBuyIndex) != 0);
                }
                Contents contents = new Contents();
                contents.setMapid(cursor.getInt(mapidIndex));
                contents.storeOrder = cursor.getLong(storeOrderIndex);
                contents.setModuleId(cursor.getInt(moduleIdIndex));
                contents.setType(cursor.getInt(infoTypeIndex));
                contents.setBanner(cursor.getString(bannerIndex));
                contents.setBannerHref(cursor.getString(bannerHrefIndex));
                contents.setCellsize(cursor.getInt(cellsizeIndex));
                contents.setOtherMsg(cursor.getString(otherMsgIndex));
                contents.setSuperscriptUrl(cursor.getString(superscriptUrlIndex));
                contents.setIsfix(cursor.getInt(isfixIndex) != 0);
                contents.setOnline(cursor.getInt(isOnlineIndex) != 0);
                contents.setContentInfo(contentInfo);
                arrayList.add(contents);
            }
            return arrayList;
        } finally {
            cursor.close();
            // Released right after use, since this one-shot query is never run again.
            roomSQLiteQuery.release();
        }
    }

    @Override
    public Contents getFirstContentByPkgName(String pkgName) {
        // The `LIMIT 1` caps the cursor at one row, so `moveToFirst` below is the only move
        // needed.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM Contents WHERE pkgname = ?  LIMIT 1", 1);
        if (pkgName == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, pkgName);
        }
        Cursor cursor = this.database.query(roomSQLiteQuery);
        try {
            int mapidIndex = cursor.getColumnIndexOrThrow("mapid");
            int storeOrderIndex = cursor.getColumnIndexOrThrow("storeOrder");
            int moduleIdIndex = cursor.getColumnIndexOrThrow("moduleId");
            int infoTypeIndex = cursor.getColumnIndexOrThrow("info_type");
            int bannerIndex = cursor.getColumnIndexOrThrow("banner");
            int bannerHrefIndex = cursor.getColumnIndexOrThrow("bannerHref");
            int cellsizeIndex = cursor.getColumnIndexOrThrow("cellsize");
            int otherMsgIndex = cursor.getColumnIndexOrThrow("otherMsg");
            int superscriptUrlIndex = cursor.getColumnIndexOrThrow("superscriptUrl");
            int isfixIndex = cursor.getColumnIndexOrThrow("isfix");
            int isOnlineIndex = cursor.getColumnIndexOrThrow("isOnline");
            int stickTypeIndex = cursor.getColumnIndexOrThrow("stickType");
            int pageidIndex = cursor.getColumnIndexOrThrow("pageid");
            int pkgnameIndex = cursor.getColumnIndexOrThrow("pkgname");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int iconIndex = cursor.getColumnIndexOrThrow("icon");
            int previewIndex = cursor.getColumnIndexOrThrow("preview");
            int animatedimagesIndex = cursor.getColumnIndexOrThrow("animatedimages");
            int developerIndex = cursor.getColumnIndexOrThrow("developer");
            int detailIndex = cursor.getColumnIndexOrThrow("detail");
            int orderIdIndex = cursor.getColumnIndexOrThrow("orderId");
            int downurlIndex = cursor.getColumnIndexOrThrow("downurl");
            int downtypeIndex = cursor.getColumnIndexOrThrow("downtype");
            int zipVersionIndex = cursor.getColumnIndexOrThrow("zipVersion");
            int resZipPathIndex = cursor.getColumnIndexOrThrow("resZipPath");
            int downloadProgressIndex = cursor.getColumnIndexOrThrow("downloadProgress");
            int sizeIndex = cursor.getColumnIndexOrThrow("size");
            int chargetypeIndex = cursor.getColumnIndexOrThrow("chargetype");
            int mDownTypeIndex = cursor.getColumnIndexOrThrow("mDownType");
            int copyrightIndex = cursor.getColumnIndexOrThrow("copyright");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int mZipInstalledIndex = cursor.getColumnIndexOrThrow("mZipInstalled");
            int mResTypeIndex = cursor.getColumnIndexOrThrow("mResType");
            int stypeIndex = cursor.getColumnIndexOrThrow("stype");
            int isBuyIndex = cursor.getColumnIndexOrThrow("isBuy");
            Contents contents;
            // An empty cursor means no row has that package name, and the method returns null.
            if (cursor.moveToFirst()) {
                ContentInfo contentInfo;
                // The embedded ContentInfo is null when all of its columns are null
                if (cursor.isNull(stickTypeIndex) && cursor.isNull(pageidIndex)
                        && cursor.isNull(pkgnameIndex) && cursor.isNull(nameIndex)
                        && cursor.isNull(iconIndex) && cursor.isNull(previewIndex)
                        && cursor.isNull(animatedimagesIndex) && cursor.isNull(developerIndex)
                        && cursor.isNull(detailIndex) && cursor.isNull(orderIdIndex)
                        && cursor.isNull(downurlIndex) && cursor.isNull(downtypeIndex)
                        && cursor.isNull(zipVersionIndex) && cursor.isNull(resZipPathIndex)
                        && cursor.isNull(downloadProgressIndex) && cursor.isNull(sizeIndex)
                        && cursor.isNull(chargetypeIndex) && cursor.isNull(mDownTypeIndex)
                        && cursor.isNull(copyrightIndex) && cursor.isNull(typeIndex)
                        && cursor.isNull(mZipInstalledIndex) && cursor.isNull(mResTypeIndex)
                        && cursor.isNull(stypeIndex) && cursor.isNull(isBuyIndex)) {
                    contentInfo = null;
                } else {
                    contentInfo = new ContentInfo();
                    contentInfo.stickType = cursor.getInt(stickTypeIndex);
                    contentInfo.setPageid(cursor.getInt(pageidIndex));
                    contentInfo.setPkgname(cursor.getString(pkgnameIndex));
                    contentInfo.setName(cursor.getString(nameIndex));
                    contentInfo.setIcon(cursor.getString(iconIndex));
                    contentInfo.setPreview(cursor.getString(previewIndex));
                    contentInfo.setAnimatedimages(cursor.getString(animatedimagesIndex));
                    contentInfo.setDeveloper(cursor.getString(developerIndex));
                    contentInfo.detail = cursor.getString(detailIndex);
                    contentInfo.orderId = cursor.getLong(orderIdIndex);
                    contentInfo.setDownurl(cursor.getString(downurlIndex));
                    contentInfo.setDowntype(cursor.getInt(downtypeIndex));
                    contentInfo.setZipVersion(cursor.getInt(zipVersionIndex));
                    contentInfo.setResZipPath(cursor.getString(resZipPathIndex));
                    contentInfo.setDownloadProgress(cursor.getInt(downloadProgressIndex));
                    contentInfo.setSize(cursor.getString(sizeIndex));
                    contentInfo.chargetype = cursor.getInt(chargetypeIndex);
                    contentInfo.setDownType(cursor.getInt(mDownTypeIndex));
                    contentInfo.setCopyright(cursor.getString(copyrightIndex));
                    contentInfo.setType(cursor.getInt(typeIndex));
                    contentInfo.setZipInstalled(cursor.getInt(mZipInstalledIndex) != 0);
                    contentInfo.setResType(cursor.getInt(mResTypeIndex));
                    contentInfo.setStype(cursor.getInt(stypeIndex));
                    contentInfo.setBuy(cursor.getInt(isBuyIndex) != 0);
                }
                contents = new Contents();
                contents.setMapid(cursor.getInt(mapidIndex));
                contents.storeOrder = cursor.getLong(storeOrderIndex);
                contents.setModuleId(cursor.getInt(moduleIdIndex));
                contents.setType(cursor.getInt(infoTypeIndex));
                contents.setBanner(cursor.getString(bannerIndex));
                contents.setBannerHref(cursor.getString(bannerHrefIndex));
                contents.setCellsize(cursor.getInt(cellsizeIndex));
                contents.setOtherMsg(cursor.getString(otherMsgIndex));
                contents.setSuperscriptUrl(cursor.getString(superscriptUrlIndex));
                contents.setIsfix(cursor.getInt(isfixIndex) != 0);
                contents.setOnline(cursor.getInt(isOnlineIndex) != 0);
                contents.setContentInfo(contentInfo);
            } else {
                contents = null;
            }
            return contents;
        } finally {
            cursor.close();
            roomSQLiteQuery.release();
        }
    }

    @Override
    public Contents getContentByMapid(int mapid) {
        // With `LIMIT 1`, at most one row is read even if several rows were to share a `mapid`.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM Contents WHERE mapid = ?  LIMIT 1", 1);
        roomSQLiteQuery.bindLong(1, mapid);
        Cursor cursor = this.database.query(roomSQLiteQuery);
        try {
            int mapidIndex = cursor.getColumnIndexOrThrow("mapid");
            int storeOrderIndex = cursor.getColumnIndexOrThrow("storeOrder");
            int moduleIdIndex = cursor.getColumnIndexOrThrow("moduleId");
            int infoTypeIndex = cursor.getColumnIndexOrThrow("info_type");
            int bannerIndex = cursor.getColumnIndexOrThrow("banner");
            int bannerHrefIndex = cursor.getColumnIndexOrThrow("bannerHref");
            int cellsizeIndex = cursor.getColumnIndexOrThrow("cellsize");
            int otherMsgIndex = cursor.getColumnIndexOrThrow("otherMsg");
            int superscriptUrlIndex = cursor.getColumnIndexOrThrow("superscriptUrl");
            int isfixIndex = cursor.getColumnIndexOrThrow("isfix");
            int isOnlineIndex = cursor.getColumnIndexOrThrow("isOnline");
            int stickTypeIndex = cursor.getColumnIndexOrThrow("stickType");
            int pageidIndex = cursor.getColumnIndexOrThrow("pageid");
            int pkgnameIndex = cursor.getColumnIndexOrThrow("pkgname");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int iconIndex = cursor.getColumnIndexOrThrow("icon");
            int previewIndex = cursor.getColumnIndexOrThrow("preview");
            int animatedimagesIndex = cursor.getColumnIndexOrThrow("animatedimages");
            int developerIndex = cursor.getColumnIndexOrThrow("developer");
            int detailIndex = cursor.getColumnIndexOrThrow("detail");
            int orderIdIndex = cursor.getColumnIndexOrThrow("orderId");
            int downurlIndex = cursor.getColumnIndexOrThrow("downurl");
            int downtypeIndex = cursor.getColumnIndexOrThrow("downtype");
            int zipVersionIndex = cursor.getColumnIndexOrThrow("zipVersion");
            int resZipPathIndex = cursor.getColumnIndexOrThrow("resZipPath");
            int downloadProgressIndex = cursor.getColumnIndexOrThrow("downloadProgress");
            int sizeIndex = cursor.getColumnIndexOrThrow("size");
            int chargetypeIndex = cursor.getColumnIndexOrThrow("chargetype");
            int mDownTypeIndex = cursor.getColumnIndexOrThrow("mDownType");
            int copyrightIndex = cursor.getColumnIndexOrThrow("copyright");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int mZipInstalledIndex = cursor.getColumnIndexOrThrow("mZipInstalled");
            int mResTypeIndex = cursor.getColumnIndexOrThrow("mResType");
            int stypeIndex = cursor.getColumnIndexOrThrow("stype");
            int isBuyIndex = cursor.getColumnIndexOrThrow("isBuy");
            Contents contents;
            // The null check is the only case split: an empty result skips all mapping and yields
            // null.
            if (cursor.moveToFirst()) {
                ContentInfo contentInfo;
                // The embedded ContentInfo is null when all of its columns are null
                if (cursor.isNull(stickTypeIndex) && cursor.isNull(pageidIndex)
                        && cursor.isNull(pkgnameIndex) && cursor.isNull(nameIndex)
                        && cursor.isNull(iconIndex) && cursor.isNull(previewIndex)
                        && cursor.isNull(animatedimagesIndex) && cursor.isNull(developerIndex)
                        && cursor.isNull(detailIndex) && cursor.isNull(orderIdIndex)
                        && cursor.isNull(downurlIndex) && cursor.isNull(downtypeIndex)
                        && cursor.isNull(zipVersionIndex) && cursor.isNull(resZipPathIndex)
                        && cursor.isNull(downloadProgressIndex) && cursor.isNull(sizeIndex)
                        && cursor.isNull(chargetypeIndex) && cursor.isNull(mDownTypeIndex)
                        && cursor.isNull(copyrightIndex) && cursor.isNull(typeIndex)
                        && cursor.isNull(mZipInstalledIndex) && cursor.isNull(mResTypeIndex)
                        && cursor.isNull(stypeIndex) && cursor.isNull(isBuyIndex)) {
                    // A null `ContentInfo` here means the row was last written with a null
                    // embedded object, since the writers bind all 24 columns together as NULL.
                    contentInfo = null;
                } else {
                    contentInfo = new ContentInfo();
                    contentInfo.stickType = cursor.getInt(stickTypeIndex);
                    contentInfo.setPageid(cursor.getInt(pageidIndex));
                    contentInfo.setPkgname(cursor.getString(pkgnameIndex));
                    contentInfo.setName(cursor.getString(nameIndex));
                    contentInfo.setIcon(cursor.getString(iconIndex));
                    contentInfo.setPreview(cursor.getString(previewIndex));
                    contentInfo.setAnimatedimages(cursor.getString(animatedimagesIndex));
                    contentInfo.setDeveloper(cursor.getString(developerIndex));
                    contentInfo.detail = cursor.getString(detailIndex);
                    contentInfo.orderId = cursor.getLong(orderIdIndex);
                    contentInfo.setDownurl(cursor.getString(downurlIndex));
                    contentInfo.setDowntype(cursor.getInt(downtypeIndex));
                    contentInfo.setZipVersion(cursor.getInt(zipVersionIndex));
                    contentInfo.setResZipPath(cursor.getString(resZipPathIndex));
                    contentInfo.setDownloadProgress(cursor.getInt(downloadProgressIndex));
                    contentInfo.setSize(cursor.getString(sizeIndex));
                    contentInfo.chargetype = cursor.getInt(chargetypeIndex);
                    contentInfo.setDownType(cursor.getInt(mDownTypeIndex));
                    contentInfo.setCopyright(cursor.getString(copyrightIndex));
                    contentInfo.setType(cursor.getInt(typeIndex));
                    contentInfo.setZipInstalled(cursor.getInt(mZipInstalledIndex) != 0);
                    contentInfo.setResType(cursor.getInt(mResTypeIndex));
                    contentInfo.setStype(cursor.getInt(stypeIndex));
                    contentInfo.setBuy(cursor.getInt(isBuyIndex) != 0);
                }
                contents = new Contents();
                contents.setMapid(cursor.getInt(mapidIndex));
                contents.storeOrder = cursor.getLong(storeOrderIndex);
                contents.setModuleId(cursor.getInt(moduleIdIndex));
                contents.setType(cursor.getInt(infoTypeIndex));
                contents.setBanner(cursor.getString(bannerIndex));
                contents.setBannerHref(cursor.getString(bannerHrefIndex));
                contents.setCellsize(cursor.getInt(cellsizeIndex));
                contents.setOtherMsg(cursor.getString(otherMsgIndex));
                contents.setSuperscriptUrl(cursor.getString(superscriptUrlIndex));
                contents.setIsfix(cursor.getInt(isfixIndex) != 0);
                contents.setOnline(cursor.getInt(isOnlineIndex) != 0);
                contents.setContentInfo(contentInfo);
            } else {
                contents = null;
            }
            return contents;
        } finally {
            cursor.close();
            roomSQLiteQuery.release();
        }
    }

    @Override
    public int countLocalZipContents() {
        int count;
        // `LIKE '/%'` matches any text whose first character is '/', and `not like` keeps the
        // rest. `resZipPath is not NUll` drops NULLs explicitly. No arguments are bound, so the
        // query is acquired with a count of 0.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM Contents where  resZipPath is not NUll And resZipPath not like '/%' ", 0);
        Cursor cursor = this.database.query(roomSQLiteQuery);
        try {
            // A `COUNT(*)` query returns one row even on an empty table, giving 0. The `hasRow`
            // check only guards reading column 0 of a cursor with no row.
            boolean hasRow = cursor.moveToFirst();
            count = hasRow ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            roomSQLiteQuery.release();
        }
        // The count is copied out before the finally block releases the cursor and query, so the
        // returned value does not depend on either.
        return count;
    }

}
