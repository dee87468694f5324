/*
 * Declares the app's Room database over the Module, Contents and Image entities and hands out one
 * shared instance. The instance is built lazily under a lock, with a file path from getDBName
 * under the sticker resource root instead of the default database folder. Room generates the DAO
 * getters in AppDatabase_Impl.
 */
package com.prilelin.manlyphotoeditor.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import com.prilelin.manlyphotoeditor.database.dao.ContentsDao;
import com.prilelin.manlyphotoeditor.database.dao.ImageDao;
import com.prilelin.manlyphotoeditor.database.dao.ModuleContentsDao;
import com.prilelin.manlyphotoeditor.database.dao.ModuleDao;
import com.prilelin.manlyphotoeditor.database.entities.Contents;
import com.prilelin.manlyphotoeditor.database.entities.Image;
import com.prilelin.manlyphotoeditor.database.entities.Module;
import com.prilelin.manlyphotoeditor.gallery.util.DirUtil;
import com.prilelin.manlyphotoeditor.gallery.util.FileDeleteUtil;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;

import java.io.File;

/**app内主数据库
 */
@Database(entities = {Module.class, Contents.class, Image.class}, version = 2, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase{

    public abstract ModuleContentsDao moduleContentsDao();

    public abstract ModuleDao moduleDao();

    public abstract ContentsDao contentsDao();

    public abstract ImageDao imagesDao();

    // The single shared database, created on first getInstance call and never reset in this class.
    private static AppDatabase INSTANCE;

    // Guards creation of INSTANCE so two threads calling getInstance at once cannot build two
    // databases.
    private static final Object sLock = new Object();

    public static AppDatabase getInstance(Context context) {
        synchronized (sLock) {
            if (INSTANCE == null) {
                // The application context keeps the database from holding an activity. Destructive
                // fallback means a schema version change without a migration drops and recreates
                // all tables, losing stored rows, and main-thread queries are permitted.
                INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                        AppDatabase.class, getDBName())
                        .fallbackToDestructiveMigration()
                        .allowMainThreadQueries()
                        .build();
            }
            return INSTANCE;
        }
    }

    private static final Migration MIGRATION_1_2 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE users "
                    + " ADD COLUMN size TEXT");
        }
    };

    /**
     * 返回数据库所在路径
     */
    public static String getDBName() {
        // Creates the resource root on every call before the path is returned, so the database
        // file's directory exists when Room opens it.
        File file = new File(StickerUtils.RESOURCE_ROOT);
        if (!file.exists()) {
            file.mkdirs();
        }
        DirUtil.prepareDir(StickerUtils.RESOURCE_ROOT);
        // Because the name is an absolute path, Room opens the file at StickerUtils.RESOURCE_ROOT
        // rather than in the app's private database directory.
        return StickerUtils.RESOURCE_ROOT + File.separator + "Malely.db";
    }

    /**
     * 删除数据库
     */
    public static void deleteDatabase(){
        // Deletes the file at the same path getInstance uses, through FileDeleteUtil.
        FileDeleteUtil.deleteFile(getDBName());
    }
}
