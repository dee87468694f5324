/*
 * Declares Room access to the Contents table: REPLACE-mode inserts and updates, single-row lookups
 * by mapid or pkgname, a count of rows whose resZipPath is set and does not start with '/', and
 * filtered, ordered reads returned either once as lists or as LiveData that Room re-emits when the
 * table changes. ModuleContentsDao.saveModule reads stored pages through
 * getContentsByModuleAndPage and getContentByMapid and writes its merged batch back through
 * upsertContents.
 */
package com.prilelin.manlyphotoeditor.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.prilelin.manlyphotoeditor.database.entities.Contents;

import java.util.List;

/**
 * ContentsDao
 * Contents 数据库表操作接口 (使用 OnConflictStrategy.REPLACE)
 *
 */
@Dao
public interface ContentsDao {
    /**
     * With REPLACE, a row whose key clashes with an incoming one is deleted and the new row
     * written in its place, so re-inserting a known item overwrites every column.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertContents(List<Contents> contentsList);

    /**
     * Same REPLACE insert as insertContents; saveModule uses this one for its batch of stored and
     * downloaded rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsertContents(List<Contents> contentsList);

    /**
     * 查找特定mapid的content
     */
    @Query("SELECT * FROM Contents WHERE mapid = :mapid  LIMIT 1")
    Contents getContentByMapid(int mapid);

    /**
     * 查找特定pkgname的单个content
     */
    @Query("SELECT * FROM Contents WHERE pkgname = :pkgname  LIMIT 1")
    Contents getFirstContentByPkgName(String pkgname);

    /**
     * 查找特定pkgname的content (不限制条数)
     */
    @Query("SELECT * FROM Contents WHERE pkgname = :pkgname ")
    Contents getContentByPkgName(String pkgname);

    /**
     * 查询本地zip存在的content的数量
     *
     * @return 数量
     */
    @Query("SELECT COUNT(*) FROM Contents where  resZipPath is not NUll And resZipPath not like '/%' ")
    int countLocalZipContents();

    /**
     * 获取一个模板的所有本地的contents
     *
     * @param moduleId: 模块id
     * @param isOnline: 是否只获取线上
     * @return List<Contents>
     */
    @Query("SELECT * FROM Contents WHERE moduleId = :moduleId And (isOnline = :isOnline Or resZipPath is not null) ORDER BY orderId DESC, storeOrder ASC")
    LiveData<List<Contents>> getModuleContentsLive(int moduleId, boolean isOnline);

    /**
     * Returns a plain list, so it runs synchronously on the calling thread; saveModule uses it for
     * one page of a module, page 0 being the locally stored rows.
     */
    @Query("SELECT * FROM Contents WHERE moduleId = :moduleId And pageid = :pageId")
    List<Contents> getContentsByModuleAndPage(int moduleId, int pageId);

    /**
     * 获得一个摸版下所有的标签 (可筛选类别)
     *
     * @param stickType: 类型
     * @param isOnline:  是否只获取线上
     * @return List<Contents>
     */
    @Query("SELECT * FROM Contents WHERE stickType = :stickType And isOnline = :isOnline And resZipPath is not NUll ORDER BY orderId DESC")
    LiveData<List<Contents>> getStickerContentsLive(int stickType, boolean isOnline);

    /**
     * Same filter and order as getStickerContentsLive, but read once instead of observed.
     */
    @Query("SELECT * FROM Contents WHERE stickType = :stickType And isOnline = :isOnline And resZipPath is not NUll ORDER BY orderId DESC")
    List<Contents> getStickerContents(int stickType, boolean isOnline);

    /**
     * The row to update is matched by its primary key.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateContent(Contents contents);
}
