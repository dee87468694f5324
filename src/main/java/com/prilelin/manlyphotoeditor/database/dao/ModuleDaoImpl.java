/*
 * Writes Module rows to the Module table for the two inserts declared by ModuleDao. Both inserts
 * go through one insertion adapter, whose ten-placeholder INSERT OR REPLACE statement is filled
 * from a Module's getters. Each call wraps the adapter in its own transaction, so the write
 * commits only if the adapter returns normally.
 */
package com.prilelin.manlyphotoeditor.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.prilelin.manlyphotoeditor.database.entities.Module;

import java.util.List;

public class ModuleDaoImpl implements ModuleDao {
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfModule;
    private final EntityInsertionAdapter __insertionAdapterOfModule;
    private final RoomDatabase database;

    public ModuleDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // With INSERT OR REPLACE, an insert that hits a uniqueness conflict deletes the old row
        // and writes the new one instead of failing.
        this.__insertionAdapterOfModule = new EntityInsertionAdapter<Module>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Module`(`moduleId`,`moduleName`,`dataType`,`layout`,`pages`,`pageid`,`pagesize`,`ptype`,`updateversion`,`showTitle`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Module value) {
                bindModule(stmt, value);
            }

            // Binds in the column order of createQuery, 1-based, from moduleId at index 1 to
            // showTitle at index 10. Only the two String fields need a null check and become NULL
            // when absent; the int fields always go through bindLong.
            public void bindModule(SupportSQLiteStatement stmt, Module value) {
                stmt.bindLong(1, value.getModuleId());
                if (value.getModuleName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getModuleName());
                }
                stmt.bindLong(3, value.getDataType());
                stmt.bindLong(4, value.getLayout());
                stmt.bindLong(5, value.getPages());
                stmt.bindLong(6, value.getPageid());
                stmt.bindLong(7, value.getPagesize());
                stmt.bindLong(8, value.getPtype());
                if (value.getUpdateversion() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getUpdateversion());
                }
                stmt.bindLong(10, value.getShowTitle());
            }
        };
        this.__updateAdapterOfModule = new EntityDeletionOrUpdateAdapter<Module>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `Module` SET `moduleId` = ?,`moduleName` = ?,`dataType` = ?,`layout` = ?,`pages` = ?,`pageid` = ?,`pagesize` = ?,`ptype` = ?,`updateversion` = ?,`showTitle` = ? WHERE `moduleId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Module value) {
                bindModule(stmt, value);
            }

            public void bindModule(SupportSQLiteStatement stmt, Module value) {
                stmt.bindLong(1, value.getModuleId());
                if (value.getModuleName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getModuleName());
                }
                stmt.bindLong(3, value.getDataType());
                stmt.bindLong(4, value.getLayout());
                stmt.bindLong(5, value.getPages());
                stmt.bindLong(6, value.getPageid());
                stmt.bindLong(7, value.getPagesize());
                stmt.bindLong(8, value.getPtype());
                if (value.getUpdateversion() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getUpdateversion());
                }
                stmt.bindLong(10, value.getShowTitle());
                stmt.bindLong(11, value.getModuleId());
            }
        };
    }

    /**
     * If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
     * back.
     */
    @Override
    public void insert(Module module) {
        this.database.beginTransaction();
        try {
            this.__insertionAdapterOfModule.insert(module);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<Module> listModule) {
        this.database.beginTransaction();
        try {
            this.__insertionAdapterOfModule.insert(listModule);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
