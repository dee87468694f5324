/*
 * Merges one downloaded page of a module into the database. saveModule writes the module row,
 * collects the stored Contents of that page, plus page 0 when the page is 1, marked offline, then
 * for each downloaded item keeps the stored row with the same mapid or takes the new one, marks it
 * online with a page-based storeOrder, and upserts the whole set in one batch; image URLs are
 * added afterwards only for items with no stored images. The caller passes in the three DAOs, and
 * @Transaction runs these reads and writes as one unit. getModuleLive exposes a module and what
 * ModuleContents loads with it as LiveData.
 */
package com.prilelin.manlyphotoeditor.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;
import android.util.Log;

import com.prilelin.manlyphotoeditor.database.entities.ContentInfo;
import com.prilelin.manlyphotoeditor.database.entities.Contents;
import com.prilelin.manlyphotoeditor.database.entities.Image;
import com.prilelin.manlyphotoeditor.database.entities.ModuleContents;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ModuleContentsDao (使用 @Transaction)
 *
 */
@Dao
public abstract class ModuleContentsDao {
    /**
     * 获取某个页面的本地Contents ,并且把isOnline设置为false
     *
     * @param contentsDao 数据库访问对象
     * @param moduleId    模块id
     * @param pageId      页数
     * @return 本地Contents集合
     */
    private List<Contents> fetchPageContents(ContentsDao contentsDao, int moduleId, int pageId) {
        // setOnline(false) only changes these in-memory objects; the flag reaches the table only
        // when the caller writes them back, as saveModule does through upsertContents.
        List<Contents> list = contentsDao.getContentsByModuleAndPage(moduleId, pageId);
        if (list != null) {
            for (Contents c : list) {
                c.setOnline(false);
            }
        }
        return list;
    }

    @Query("SELECT * FROM Module WHERE moduleId = :moduleId  LIMIT 1  ")
    @Transaction
    public abstract LiveData<ModuleContents> getModuleLive(int moduleId);

    /**
     * 写入数据库的, 模块和相关内容
     *
     * @param moduleDao   模块数据库访问对象
     * @param contentsDao 内容数据库访问对象
     * @param imageDao    图片数据库访问对象
     * @param module      要存入的模块对象
     */
    @Transaction
    public void saveModule(com.prilelin.manlyphotoeditor.database.dao.ModuleDao moduleDao,
                         ContentsDao contentsDao,
                         ImageDao imageDao,
                         com.prilelin.manlyphotoeditor.database.entities.Module module) {

        // A missing DAO or module makes the call a no-op that leaves the database untouched.
        if (moduleDao == null || contentsDao == null || module == null) {
            return;
        }
        // The module row is written before any Contents are looked up or written.
        moduleDao.insert(module);
        int moduleId = module.getModuleId();
        int pageId = module.getPageid();
        //要写入的 Contents 集合
        List<Contents> contentsList = new ArrayList<>();
        //第一页做特殊处理, 同时获取 pageid 为0的本地数据
        if (pageId == 1) {
            // For page 1, the page-0 rows join the batch so they are rewritten as offline along
            // with the first page.
            List<Contents> localContentsList = fetchPageContents(contentsDao, moduleId, 0);
            contentsList.addAll(localContentsList);
        }
        //取得数据库中目前页的 Contents 集合
        List<Contents> jsonPageContentsList = fetchPageContents(contentsDao, moduleId, pageId);
        // Offline copies sit at the front of contentsList, so a downloaded item with the same
        // mapid, appended later, overwrites its offline copy in the REPLACE batch.
        contentsList.addAll(jsonPageContentsList);
        //如果有数据
        List<Contents> contents = module.getContents();
        if (contents != null && contents.size() > 0) {
            //初始化
            int index = 0;
            //遍历
            for (Contents content : contents) {
                // Items without ContentInfo are neither written nor counted, and they do not
                // advance index.
                if (content.getContentInfo() == null) continue;
                //orderId 定为0
                content.getContentInfo().setOrderId(0);
                //处理贴纸
                for (int i = 0; i < StickerUtils.STICKER_MODULE_IDS.length; i++) {
                    // STICKER_MODULE_IDS and STICKER_ORDER are read at the same index and must stay
                    // aligned; the first matching code wins.
                    if (moduleId == StickerUtils.STICKER_MODULE_IDS[i]) {
                        // Only modules listed in STICKER_MODULE_IDS get a stickType here; others
                        // keep whatever the parsed info carries.
                        content.getContentInfo().setStickType(StickerUtils.STICKER_ORDER[i]);
                        break;
                    }
                }
                //查询数据库中是否有这个数据
                Contents tmp = contentsDao.getContentByMapid(content.getMapid());
                if (tmp != null) {
                    Logger.log("ModuleContentsDao", "parseJsonAndSaveDb: 有该模板 更新- " + tmp.toString());
                    //如果有, 将isOnLine设置为true
                    tmp.setOnline(true);
                    // storeOrder is pageId * 100 + index; for example, the third kept item on page
                    // 2 gets 2 * 100 + 2 = 202, so pages sort one after another while each holds
                    // fewer than 100 items.
                    tmp.setStoreOrder(pageId * 100 + index);
                    //保留这些本地数据的特性
                    content.setMapid(tmp.getMapid());
                    // The downloaded object takes the stored mapids, so the image pass below keys
                    // its rows by the same mapid as the stored Contents.
                    content.getContentInfo().setMapid(tmp.getContentInfo().getMapid());
                    //添加到待写入集合中
                    contentsList.add(tmp);
                } else {
                    Logger.log("ModuleContentsDao", "parseJsonAndSaveDb: 没有该模板 增加- " + content.toString());
                    //如果本地数据库没有, 则加入, 并且设置为线上为true
                    content.setOnline(true);
                    content.setStoreOrder(pageId * 100 + index);
                    //添加到待写入集合中
                    contentsList.add(content);
                }
                // index counts only items that reached this point.
                index++;
            }
            //批量插入新旧contents
            contentsDao.upsertContents(contentsList);
            //循环处理插入imageDao
            for (Contents content : contents) {
                // Iterates over the downloaded objects, not contentsList; the stored rows only
                // contributed the mapids copied onto them above.
                ContentInfo info = content.getContentInfo();
                List<String> images = info != null ? info.getImages() : null;
                if (info != null && images != null) {
                    //计数
                    int count = imageDao.countImagesByChildMapid(content.getMapid());
                        Logger.log("ModuleContentsDao", "parseJsonAndSaveDb: count = "+count);
                    // Images are written only for an item with none stored, so repeated saves do
                    // not duplicate URLs; an item that already has images gets no new ones even if
                    // its list grew.
                    if (count <= 0) {
                        for (String imageUrl : images) {
                            Log.i("ModuleContentsDao", "insertModule: " + content.getMapid() + " " + imageUrl);
                            imageDao.insertImage(new Image(imageUrl, content.getMapid()));
                        }
                    }
                }

            }
        } else {
            //显示本地, 没有"置顶"
            if (pageId == 1) {
                //显示本地
                int order = 0;
                // With no downloaded items, page 1 shows the page-0 rows as online and numbers
                // them 0, 1, 2 and so on in query order; these online copies come after the
                // offline ones in contentsList, so they win in the REPLACE batch. For any other
                // page, nothing besides the module row is written.
                List<Contents> local = contentsDao.getContentsByModuleAndPage(moduleId, 0);
                if (local != null) {
                    for (Contents localContent : local) {
                        localContent.setOnline(true);
                        localContent.setStoreOrder(order++);
                    }
                }
                contentsList.addAll(local);
                //UI收到通知
                contentsDao.upsertContents(contentsList);
            }
        }
    }
}
