/*
 * Declares Room inserts for Module rows, one at a time or as a list, where a conflicting existing
 * row is replaced.
 */
package com.prilelin.manlyphotoeditor.database.dao;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;

import com.prilelin.manlyphotoeditor.database.entities.Module;

import java.util.List;

@Dao
public interface ModuleDao {
    @Insert(onConflict = REPLACE)
    void insert(Module module);

    @Insert(onConflict = REPLACE)
    void insertAll(List<Module> list);
}
