package com.prilelin.manlyphotoeditor.database.entities;

import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Relation;

import java.util.List;

/**
 * A Module row together with its Contents rows (the result of ModuleContentsDao.getModuleLive).
 */
public class ModuleContents {
    @Embedded
    public Module module;

    @Relation(parentColumn = "moduleId", entityColumn = "moduleId")
    public List<Contents> contentsList;

    public Module getModule() {
        return module;
    }

    public List<Contents> getContentsList() {
        return contentsList;
    }
}
