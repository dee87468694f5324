/*
 * Room DAO for the Image table keyed by child_mapid: lists and counts the images of one Contents
 * mapid and inserts a single image, replacing a row with a clashing key.
 */
package com.prilelin.manlyphotoeditor.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.prilelin.manlyphotoeditor.database.entities.Image;

import java.util.List;

@Dao
public interface ImageDao {
    @Query("SELECT * FROM Image WHERE child_mapid = :child_mapid")
    List<Image> getImagesByChildMapid(int child_mapid);

    @Query(" SELECT COUNT(*) FROM Image WHERE child_mapid = :child_mapid")
    int countImagesByChildMapid( int child_mapid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertImage(Image image);
}
