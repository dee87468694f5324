/*
 * Room row holding one image URL for a Contents item, linked through child_mapid to the Contents
 * mapid. The foreign key cascades deletes, so removing a Contents row also removes its images, and
 * child_mapid is indexed for that lookup.
 */
package com.prilelin.manlyphotoeditor.database.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(foreignKeys = @ForeignKey(entity = Contents.class, parentColumns = "mapid", childColumns = "child_mapid", onDelete = ForeignKey.CASCADE), indices = @Index("child_mapid"))
public class Image {
    /**
     * With autoGenerate, an id of 0, the default left by the two-argument constructor, lets Room
     * assign the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "child_mapid")
    public int child_mapid = 0;

    public int getChild_mapid() {
        return child_mapid;
    }

    public void setChild_mapid(int child_mapid) {
        this.child_mapid = child_mapid;
    }

    public Image(int id) {
        this.id = id;
    }
    public Image(int id, @NonNull String imageUrl, int child_mapid) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.child_mapid = child_mapid;
    }
    public Image( @NonNull String imageUrl, int child_mapid) {
        this.imageUrl = imageUrl;
        this.child_mapid = child_mapid;
    }

    @NonNull
    public String imageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @NonNull
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(@NonNull String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
