/*
 * Implements ImageDao directly against a RoomDatabase. The constructor builds reusable statement
 * adapters, insertImage runs the Image insert inside a transaction, and both reads bind
 * child_mapid into a pooled RoomSQLiteQuery, walk the cursor, and close the cursor and release the
 * query in finally so neither leaks when a read throws.
 */
package com.prilelin.manlyphotoeditor.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.prilelin.manlyphotoeditor.database.entities.Contents;
import com.prilelin.manlyphotoeditor.database.entities.Image;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class ImageDaoImpl implements ImageDao {
    // Every statement and transaction of this DAO goes through this database.
    private final RoomDatabase __db;
    // Reusable INSERT OR REPLACE statement for Image rows, bound afresh on each insertImage call.
    private final EntityInsertionAdapter __insertionAdapterOfImage;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfContents;

    public ImageDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfImage = new EntityInsertionAdapter<Image>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds an id of 0 as NULL, so SQLite assigns a new key to an integer
                // primary key column; a nonzero id such as 7 replaces any existing row 7 instead.
                return "INSERT OR REPLACE INTO `Image`(`id`,`imageUrl`,`child_mapid`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Image value) {
                // Parameter indexes are 1-based and follow the column list in createQuery: 1 id, 2
                // imageUrl, 3 child_mapid.
                stmt.bindLong(1, value.id);
                // A null URL is stored as SQL NULL through bindNull, since bindString does not
                // take null.
                if (value.imageUrl == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.imageUrl);
                }
                stmt.bindLong(3, (long) value.child_mapid);
            }
        };
        this.__deletionAdapterOfContents = new EntityDeletionOrUpdateAdapter<Contents>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Contents` WHERE `mapid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Contents value) {
                stmt.bindLong(1,(long)value.getMapid());
            }
        };
    }

    @Override
    public void insertImage(Image image) {
        // The insert commits only when it returns normally; if it throws, setTransactionSuccessful
        // is skipped and endTransaction rolls the write back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfImage.insert(image);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<Image> getImagesByChildMapid(int child_mapid) {
        final String _sql = "SELECT * FROM Image WHERE child_mapid = ?";
        // Takes a pooled query sized for one argument; it has to be returned with release once the
        // cursor is done.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) child_mapid);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // Columns are looked up by name once, so the mapping does not depend on column order;
            // a missing column throws IllegalArgumentException.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
            final int _cursorIndexOfChildMapid = _cursor.getColumnIndexOrThrow("child_mapid");
            // The list is presized from the row count; no matching rows yields an empty list
            // rather than null.
            List<Image> _result = new ArrayList<Image>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                // The id goes through the constructor, while imageUrl and child_mapid are assigned
                // as fields afterwards.
                final Image _item = new Image(_cursor.getInt(_cursorIndexOfId));
                _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                _item.child_mapid = _cursor.getInt(_cursorIndexOfChildMapid);
                _result.add(_item);
            }

            List<Image> images = _result;
            return images;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countImagesByChildMapid(int child_mapid) {
        final String _sql = " SELECT COUNT(*) FROM Image WHERE child_mapid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) child_mapid);
        final Cursor _cursor = this.__db.query(_statement);

        int count;
        try {
            int _result;
            // COUNT(*) without grouping yields exactly one row, so the 0 fallback only covers a
            // cursor with no rows at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            count = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return count;
    }

}
