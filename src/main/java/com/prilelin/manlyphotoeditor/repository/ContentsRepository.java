/*
 * Singleton over four DAO objects. Read calls pass straight to a DAO, while content updates and
 * store loading run as tasks on AppExecutors. loadStoreModule first seeds the database with the
 * bundled sticker packs while fewer local zip contents exist than bundled packages. Then, for a
 * non-zero page, it posts a signed request to the store server and saves the parsed module through
 * moduleContentsDao. Contents are found by package name to change their order id, which
 * markContentUpdated sets to the current time.
 */
package com.prilelin.manlyphotoeditor.repository;

import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.database.dao.ContentsDao;
import com.prilelin.manlyphotoeditor.database.dao.ImageDao;
import com.prilelin.manlyphotoeditor.database.dao.ModuleContentsDao;
import com.prilelin.manlyphotoeditor.database.dao.ModuleDao;
import com.prilelin.manlyphotoeditor.database.entities.ContentInfo;
import com.prilelin.manlyphotoeditor.database.entities.Contents;
import com.prilelin.manlyphotoeditor.database.entities.Image;
import com.prilelin.manlyphotoeditor.database.entities.Module;
import com.prilelin.manlyphotoeditor.database.entities.ModuleContents;
import com.prilelin.manlyphotoeditor.filterstore.executor.AppExecutors;
import com.prilelin.manlyphotoeditor.filterstore.util.HttpRequester;
import com.prilelin.manlyphotoeditor.filterstore.util.ServerUrl;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.pref.PrefManager;
import com.prilelin.manlyphotoeditor.store.module.StoreNetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ContentsRepository {

    private static ContentsRepository sInstance;

    private ModuleContentsDao moduleContentsDao;
    private ModuleDao moduleDao;
    private ContentsDao contentsDao;
    private ImageDao imageDao;

    /**
     * The DAOs from the first call are kept; later calls return the same instance and ignore their
     * arguments.
     */
    public static synchronized ContentsRepository getInstance(
            ModuleContentsDao moduleContentsDao,
            ModuleDao moduleDao,
            ContentsDao contentsDao,
            ImageDao imageDao) {
        if (sInstance == null) {
            synchronized (ContentsRepository.class) {
                if (sInstance == null) {
                    sInstance = new ContentsRepository(moduleContentsDao, moduleDao, contentsDao, imageDao);
                }
            }
        }
        return sInstance;
    }

    private ContentsRepository(ModuleContentsDao moduleContentsDao,
                               ModuleDao moduleDao,
                               ContentsDao contentsDao,
                               ImageDao imageDao) {
        this.moduleContentsDao = moduleContentsDao;
        this.moduleDao = moduleDao;
        this.contentsDao = contentsDao;
        this.imageDao = imageDao;
    }

    public LiveData<ModuleContents> getModuleContents(int moduleid) {
        return moduleContentsDao.getModuleLive(moduleid);
    }

    public Contents getContents(String pkgname) {
        return contentsDao.getContentByPkgName(pkgname);
    }

    public List<com.prilelin.manlyphotoeditor.database.entities.Image> getImages(int childMapId) {
        return imageDao.getImagesByChildMapid(childMapId);
    }

    public LiveData<List<Contents>> getLiveContentsOfModule(int moduleid) {
        LiveData<List<Contents>> liveContents = contentsDao.getModuleContentsLive(moduleid, true);
        return liveContents;
    }

    public LiveData<List<Contents>> getLiveContentsOfPage(int pageid) {
        LiveData<List<Contents>> liveContents = contentsDao.getStickerContentsLive(pageid, true);
        return liveContents;
    }

    public List<Contents> getContentsOfModule(int moduleid) {
        List<Contents> contentsList = contentsDao.getStickerContents(moduleid, true);
        return contentsList;
    }

    /**
     * Runs off the calling thread. Only the first content with the package name is changed, and a
     * missing package is ignored; the ContentInfo is changed in place and the whole content is
     * written back.
     */
    public void updateOrderId(final String pkgname, final long orderId) {
        AppExecutors.execute(new Runnable() {
            @Override
            public void run() {
                Contents content = contentsDao.getFirstContentByPkgName(pkgname);
                if (content != null) {
                    ContentInfo contentInfo = content.getContentInfo();
                    contentInfo.setOrderId(orderId);
                    contentsDao.updateContent(content);
                }
            }
        });
    }

    /**
     * The lock covers only posting the task, not the database work, which runs later on the
     * executor. Non-inner contents also get their zip path set to sticker_<pkgname>.zip inside the
     * sticker directory.
     */
    public synchronized void markContentUpdated(final String pkgname) {
        AppExecutors.execute(new Runnable() {
            @Override
            public void run() {
                Contents content = contentsDao.getFirstContentByPkgName(pkgname);
                if (content != null) {
                    ContentInfo contentInfo = content.getContentInfo();
                    contentInfo.setOrderId(System.currentTimeMillis());
                    if (!contentInfo.isInnerType()) {
                        contentInfo.setResZipPath(StickerUtils.getStickerDir() + File.separator + "sticker_" + contentInfo.getPkgname() + ".zip");
                    }
                    contentsDao.updateContent(content);
                }
            }
        });
    }

    /**
     * Seeding always runs first on the worker; a pageId of 0 stops right after it, so no network
     * call is made.
     */
    public void loadStoreModule(final Context context, final int moduleId, final int pageId) {
        AppExecutors.execute(new Runnable() {
            @Override
            public void run() {
                loadInnerDatas();
                if (pageId == 0) {
                    return;
                }
                String resultJson = fetchStoreModule(moduleId, pageId);
                saveModuleJson(resultJson, moduleId, pageId, moduleDao, contentsDao, imageDao);
            }
        });
    }

    /**
     * Seeds at most up to the bundled count: if local zip contents already reach the number of
     * bundled packages, nothing is inserted. Otherwise one Contents and one Module are built per
     * package from the parallel StickerUtils arrays at the same index, so those arrays must be at
     * least as long as the package array.
     */
    public synchronized void loadInnerDatas() {
        int count = contentsDao.countLocalZipContents();
        List<Contents> contentsList = new ArrayList<>();
        List<Module> moduleList = new ArrayList<>();

        int innerStickerSize = StickerUtils.FREE_STICKER_PACKAGES.length;
        Logger.info("ContentsRepository", "getInnerDatas: rows =" + count);
        if (count >= innerStickerSize) {
            return;
        }
        for (int i = 0; i < innerStickerSize; i++) {
            Module moduleEntity = new Module();

            Contents contentEntity = new Contents();

            ContentInfo contentInfo = new ContentInfo();
            contentInfo.setIcon(StickerUtils.FREE_STICKER_LOGO_RES[i]);
            contentInfo.setName(StickerUtils.FREE_STICKER_TITLES[i]);
            contentInfo.setPkgname(StickerUtils.FREE_STICKER_PACKAGES[i]);

            contentEntity.setContentInfo(contentInfo);

            contentInfo.setMapid(StickerUtils.STICKER_SIZE_CODES[i]);
            contentEntity.setMapid(StickerUtils.STICKER_SIZE_CODES[i]);

            contentInfo.setPageid(0);
            contentInfo.setPreview(StickerUtils.FREE_STICKER_PREVIEW_NAMES[i]);
            contentInfo.setSize(StickerUtils.STICKER_SIZES[i]);
            contentInfo.setResZipPath(StickerUtils.STICKER_SUBDIR + StickerUtils.STICKER_ASSET_FOLDERS[i]);
            // Adding the index gives each bundled item a distinct, rising order id within one run,
            // for example base+0, base+1, base+2.
            contentInfo.setOrderId(System.currentTimeMillis() + i);
            contentInfo.setStickType(StickerUtils.STICKER_ORDER[i]);

            // A boolean preference chooses the test module ids instead of the normal ones, for
            // both the content and its module.
            if (PrefManager.getInstance().getBoolean("商店测试服务器")) {
                contentEntity.setModuleId(StickerUtils.STICKER_MODULE_IDS_TEST[i]);

                moduleEntity.setModuleId(StickerUtils.STICKER_MODULE_IDS_TEST[i]);
            } else {
                contentEntity.setModuleId(StickerUtils.STICKER_MODULE_IDS[i]);

                moduleEntity.setModuleId(StickerUtils.STICKER_MODULE_IDS[i]);
            }

            moduleEntity.setDataType(2);

            contentsList.add(contentEntity);
            moduleList.add(moduleEntity);
        }
        // Contents are inserted before modules, each list in one call.
        contentsDao.insertContents(contentsList);

        moduleDao.insertAll(moduleList);
    }

    /**
     * Returns the response body only for HTTP 200. Any other status, and any throw during
     * building, signing or sending, gives null.
     */
    public String fetchStoreModule(int moduleId, int pageId) {
        try {
            String fetchUrl;
            HttpPost post;
            JSONObject params = new JSONObject();
            params.put("phead", StoreNetUtil.buildCommonParams(CameraApp.getApplication()));
            params.put("moduleId", moduleId);
            params.put("pageid", pageId);

            // 创建参数队列
            List nvps = StoreNetUtil.buildSignedParams(params.toString());
            fetchUrl = ServerUrl.getUrl() + "funid=1";

            post = new HttpPost(fetchUrl);

            post.setEntity(new UrlEncodedFormEntity(nvps));
            HttpResponse response = HttpRequester.execute(post);

            int statusCode = response.getStatusLine().getStatusCode();

            String result = null;
            if (HttpStatus.SC_OK == statusCode) {
                EventTracker.track("custom_store_code", "" + statusCode);
                result = EntityUtils.toString(response.getEntity(), "utf-8");
                Logger.debug("ContentsRepository", "商店请求成功，模块id为：" + moduleId + " ; 数据为： " + result);
                return result;
            } else {
                Logger.debug("ContentsRepository", "商店请求失败，模块id为：" + moduleId + " ; 错误状态码为： " + statusCode);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.debug("ContentsRepository", "商店请求异常，模块id为：" + moduleId + " ; 异常信息为： " + e.getLocalizedMessage());

        }
        return null;
    }

    public void saveModuleJson(String resultJson, int moduleId, int pageId,
                               ModuleDao moduleDao, ContentsDao contentsDao, ImageDao imageDao) {
        // When parsing yields no module nothing is saved. The DAOs passed in are handed to
        // moduleContentsDao.saveModule.
        Module module = Module.parseResultJson(resultJson, moduleId);
        if (module == null) {
            return;
        }
        moduleContentsDao.saveModule(moduleDao, contentsDao, imageDao, module);
    }
}
