/*
 * Implements AppDatabase in the form Room generates: createOpenHelper wires a RoomOpenHelper whose
 * delegate creates, drops, opens and validates the Module, Contents and Image tables, and the
 * SQLite helper invokes these hooks while opening the file named by AppDatabase.getDBName. On each
 * open the delegate turns on foreign keys and starts the invalidation tracker built over the same
 * three tables. Each DAO getter builds its implementation once and caches it in a volatile field
 * shared by all callers. The CREATE statements, the expected TableInfo in validateMigration and
 * the identity hash passed to RoomOpenHelper must describe the same schema, or opening or
 * migrating fails.
 */
package com.prilelin.manlyphotoeditor.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.prilelin.manlyphotoeditor.database.dao.ContentsDao;
import com.prilelin.manlyphotoeditor.database.dao.ContentsDaoImpl;
import com.prilelin.manlyphotoeditor.database.dao.ImageDao;
import com.prilelin.manlyphotoeditor.database.dao.ImageDaoImpl;
import com.prilelin.manlyphotoeditor.database.dao.ModuleContentsDao;
import com.prilelin.manlyphotoeditor.database.dao.ModuleContentsDaoImpl;
import com.prilelin.manlyphotoeditor.database.dao.ModuleDao;
import com.prilelin.manlyphotoeditor.database.dao.ModuleDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile so a DAO written inside the synchronized block is fully visible to threads that read
   * it on the unsynchronized fast path.
   */
  private volatile ModuleContentsDao _moduleContentsDao;

  private volatile ModuleDao _moduleDao;

  private volatile ContentsDao _contentsDao;

  private volatile ImageDao _imagesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate version 2 matches the version declared on AppDatabase; RoomOpenHelper uses it
    // to decide between creating, upgrading or just opening the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must equal the entries checked in
        // validateMigration, for example moduleId INTEGER NOT NULL as the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Module` (`moduleId` INTEGER NOT NULL, `moduleName` TEXT, `dataType` INTEGER NOT NULL, `layout` INTEGER NOT NULL, `pages` INTEGER NOT NULL, `pageid` INTEGER NOT NULL, `pagesize` INTEGER NOT NULL, `ptype` INTEGER NOT NULL, `updateversion` TEXT, `showTitle` INTEGER NOT NULL, PRIMARY KEY(`moduleId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Contents` (`mapid` INTEGER NOT NULL, `storeOrder` INTEGER NOT NULL, `moduleId` INTEGER NOT NULL, `info_type` INTEGER NOT NULL, `banner` TEXT, `bannerHref` TEXT, `cellsize` INTEGER NOT NULL, `otherMsg` TEXT, `superscriptUrl` TEXT, `isfix` INTEGER NOT NULL, `isOnline` INTEGER NOT NULL, `stickType` INTEGER, `pageid` INTEGER, `pkgname` TEXT, `name` TEXT, `icon` TEXT, `preview` TEXT, `animatedimages` TEXT, `developer` TEXT, `detail` TEXT, `orderId` INTEGER, `downurl` TEXT, `downtype` INTEGER, `zipVersion` INTEGER, `resZipPath` TEXT, `downloadProgress` INTEGER, `size` TEXT, `chargetype` INTEGER, `mDownType` INTEGER, `copyright` TEXT, `type` INTEGER, `mZipInstalled` INTEGER, `mResType` INTEGER, `stype` INTEGER, `isBuy` INTEGER, PRIMARY KEY(`mapid`))");
        // Each Image row points at a Contents row by child_mapid; ON DELETE CASCADE removes a
        // sticker's images when its Contents row is deleted, but only while foreign keys are
        // enabled as onOpen does.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Image` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imageUrl` TEXT NOT NULL, `child_mapid` INTEGER NOT NULL, FOREIGN KEY(`child_mapid`) REFERENCES `Contents`(`mapid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on child_mapid lets lookups and cascade deletes of images by their parent mapid
        // avoid a full table scan.
        _db.execSQL("CREATE  INDEX `index_Image_child_mapid` ON `Image` (`child_mapid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room stores the schema identity hash in a fixed row with id 42 and compares it on each
        // open with the hash passed to RoomOpenHelper, so both copies must change together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3c3a1f4c0e9b57d07cfd28ecaa182268\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when the fallback to destructive migration rebuilds the database; createAllTables
        // then runs on the empty file.
        _db.execSQL("DROP TABLE IF EXISTS `Module`");
        _db.execSQL("DROP TABLE IF EXISTS `Contents`");
        _db.execSQL("DROP TABLE IF EXISTS `Image`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks added through the Room builder and may be null when none were
        // added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Starts change tracking on this connection so observers of the three tables learn of
        // writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected Module shape: each Column gives name, SQL type, whether it is NOT NULL and its
        // primary key position, where 0 means not part of the key.
        final HashMap<String, TableInfo.Column> _columnsModule = new HashMap<String, TableInfo.Column>(10);
        _columnsModule.put("moduleId", new TableInfo.Column("moduleId", "INTEGER", true, 1));
        _columnsModule.put("moduleName", new TableInfo.Column("moduleName", "TEXT", false, 0));
        _columnsModule.put("dataType", new TableInfo.Column("dataType", "INTEGER", true, 0));
        _columnsModule.put("layout", new TableInfo.Column("layout", "INTEGER", true, 0));
        _columnsModule.put("pages", new TableInfo.Column("pages", "INTEGER", true, 0));
        _columnsModule.put("pageid", new TableInfo.Column("pageid", "INTEGER", true, 0));
        _columnsModule.put("pagesize", new TableInfo.Column("pagesize", "INTEGER", true, 0));
        _columnsModule.put("ptype", new TableInfo.Column("ptype", "INTEGER", true, 0));
        _columnsModule.put("updateversion", new TableInfo.Column("updateversion", "TEXT", false, 0));
        _columnsModule.put("showTitle", new TableInfo.Column("showTitle", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysModule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesModule = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoModule = new TableInfo("Module", _columnsModule, _foreignKeysModule, _indicesModule);
        // Reads the table as it exists after a migration; any difference in columns, keys or
        // indices throws below and stops the database from opening.
        final TableInfo _existingModule = TableInfo.read(_db, "Module");
        if (! _infoModule.equals(_existingModule)) {
          throw new IllegalStateException("Migration didn't properly handle Module(com.prilelin.manlyphotoeditor.database.entities.Module).\n"
                  + " Expected:\n" + _infoModule + "\n"
                  + " Found:\n" + _existingModule);
        }
        // Initial capacity 35 equals the number of Contents columns listed below.
        final HashMap<String, TableInfo.Column> _columnsContents = new HashMap<String, TableInfo.Column>(35);
        _columnsContents.put("mapid", new TableInfo.Column("mapid", "INTEGER", true, 1));
        _columnsContents.put("storeOrder", new TableInfo.Column("storeOrder", "INTEGER", true, 0));
        _columnsContents.put("moduleId", new TableInfo.Column("moduleId", "INTEGER", true, 0));
        _columnsContents.put("info_type", new TableInfo.Column("info_type", "INTEGER", true, 0));
        _columnsContents.put("banner", new TableInfo.Column("banner", "TEXT", false, 0));
        _columnsContents.put("bannerHref", new TableInfo.Column("bannerHref", "TEXT", false, 0));
        _columnsContents.put("cellsize", new TableInfo.Column("cellsize", "INTEGER", true, 0));
        _columnsContents.put("otherMsg", new TableInfo.Column("otherMsg", "TEXT", false, 0));
        _columnsContents.put("superscriptUrl", new TableInfo.Column("superscriptUrl", "TEXT", false, 0));
        _columnsContents.put("isfix", new TableInfo.Column("isfix", "INTEGER", true, 0));
        _columnsContents.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0));
        _columnsContents.put("stickType", new TableInfo.Column("stickType", "INTEGER", false, 0));
        _columnsContents.put("pageid", new TableInfo.Column("pageid", "INTEGER", false, 0));
        _columnsContents.put("pkgname", new TableInfo.Column("pkgname", "TEXT", false, 0));
        _columnsContents.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsContents.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        _columnsContents.put("preview", new TableInfo.Column("preview", "TEXT", false, 0));
        _columnsContents.put("animatedimages", new TableInfo.Column("animatedimages", "TEXT", false, 0));
        _columnsContents.put("developer", new TableInfo.Column("developer", "TEXT", false, 0));
        _columnsContents.put("detail", new TableInfo.Column("detail", "TEXT", false, 0));
        _columnsContents.put("orderId", new TableInfo.Column("orderId", "INTEGER", false, 0));
        _columnsContents.put("downurl", new TableInfo.Column("downurl", "TEXT", false, 0));
        _columnsContents.put("downtype", new TableInfo.Column("downtype", "INTEGER", false, 0));
        _columnsContents.put("zipVersion", new TableInfo.Column("zipVersion", "INTEGER", false, 0));
        _columnsContents.put("resZipPath", new TableInfo.Column("resZipPath", "TEXT", false, 0));
        _columnsContents.put("downloadProgress", new TableInfo.Column("downloadProgress", "INTEGER", false, 0));
        _columnsContents.put("size", new TableInfo.Column("size", "TEXT", false, 0));
        _columnsContents.put("chargetype", new TableInfo.Column("chargetype", "INTEGER", false, 0));
        _columnsContents.put("mDownType", new TableInfo.Column("mDownType", "INTEGER", false, 0));
        _columnsContents.put("copyright", new TableInfo.Column("copyright", "TEXT", false, 0));
        _columnsContents.put("type", new TableInfo.Column("type", "INTEGER", false, 0));
        _columnsContents.put("mZipInstalled", new TableInfo.Column("mZipInstalled", "INTEGER", false, 0));
        _columnsContents.put("mResType", new TableInfo.Column("mResType", "INTEGER", false, 0));
        _columnsContents.put("stype", new TableInfo.Column("stype", "INTEGER", false, 0));
        _columnsContents.put("isBuy", new TableInfo.Column("isBuy", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContents = new TableInfo("Contents", _columnsContents, _foreignKeysContents, _indicesContents);
        final TableInfo _existingContents = TableInfo.read(_db, "Contents");
        if (! _infoContents.equals(_existingContents)) {
          throw new IllegalStateException("Migration didn't properly handle Contents(com.prilelin.manlyphotoeditor.database.entities.Contents).\n"
                  + " Expected:\n" + _infoContents + "\n"
                  + " Found:\n" + _existingContents);
        }
        final HashMap<String, TableInfo.Column> _columnsImage = new HashMap<String, TableInfo.Column>(3);
        _columnsImage.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsImage.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0));
        _columnsImage.put("child_mapid", new TableInfo.Column("child_mapid", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImage = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the referenced table, the ON DELETE action, the ON UPDATE action, the
        // local columns and the referenced columns, mirroring the FOREIGN KEY clause in
        // createAllTables.
        _foreignKeysImage.add(new TableInfo.ForeignKey("Contents", "CASCADE", "NO ACTION",Arrays.asList("child_mapid"), Arrays.asList("mapid")));
        final HashSet<TableInfo.Index> _indicesImage = new HashSet<TableInfo.Index>(1);
        // The false flag marks the index as non-unique, so many images may share one child_mapid.
        _indicesImage.add(new TableInfo.Index("index_Image_child_mapid", false, Arrays.asList("child_mapid")));
        final TableInfo _infoImage = new TableInfo("Image", _columnsImage, _foreignKeysImage, _indicesImage);
        final TableInfo _existingImage = TableInfo.read(_db, "Image");
        if (! _infoImage.equals(_existingImage)) {
          throw new IllegalStateException("Migration didn't properly handle Image(com.prilelin.manlyphotoeditor.database.entities.Image).\n"
                  + " Expected:\n" + _infoImage + "\n"
                  + " Found:\n" + _existingImage);
        }
      }
    }, "3c3a1f4c0e9b57d07cfd28ecaa182268");
    // configuration.name is the absolute path from getDBName, and the callback routes open, create
    // and upgrade events to the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Required by Room 1.1's RoomDatabase; written as Room 1.1.1 generates it.
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed, which getInstance does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Defers foreign key checks to commit, so deleting Contents before Image cannot fail partway
      // through the transaction.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `Module`");
      _db.execSQL("DELETE FROM `Contents`");
      _db.execSQL("DELETE FROM `Image`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The FULL checkpoint copies any write-ahead log into the main file so the cleared state is
      // written there before VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller is still
      // within an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists every entity table; a table left out here would not notify observers when it changes.
    return new InvalidationTracker(this, "Module","Contents","Image");
  }

  @Override
  public ModuleContentsDao moduleContentsDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside the lock stops two threads from each creating one.
    if (_moduleContentsDao != null) {
      return _moduleContentsDao;
    } else {
      synchronized(this) {
        if(_moduleContentsDao == null) {
          _moduleContentsDao = new ModuleContentsDaoImpl(this);
        }
        return _moduleContentsDao;
      }
    }
  }

  @Override
  public ModuleDao moduleDao() {
    // Same lazy, once-only creation as moduleContentsDao, cached in its own field.
    if (_moduleDao != null) {
      return _moduleDao;
    } else {
      synchronized(this) {
        if(_moduleDao == null) {
          _moduleDao = new ModuleDaoImpl(this);
        }
        return _moduleDao;
      }
    }
  }

  @Override
  public ContentsDao contentsDao() {
    // Same lazy, once-only creation, so every caller receives the same ContentsDaoImpl for this
    // database.
    if (_contentsDao != null) {
      return _contentsDao;
    } else {
      synchronized(this) {
        if(_contentsDao == null) {
          _contentsDao = new ContentsDaoImpl(this);
        }
        return _contentsDao;
      }
    }
  }

  @Override
  public ImageDao imagesDao() {
    // Same pattern again for the images DAO, built on first use and then reused.
    if (_imagesDao != null) {
      return _imagesDao;
    } else {
      synchronized(this) {
        if(_imagesDao == null) {
          _imagesDao = new ImageDaoImpl(this);
        }
        return _imagesDao;
      }
    }
  }
}
