/*
 * Exposes stored content records to the UI through a repository built from the app database's
 * DAOs. It caches LiveData per module id in three maps so repeated requests share one source.
 * Before returning module data, it asks the repository to load a store page once for each module
 * and page pair. Each cache map is created lazily on first use. The LiveData caches last as long
 * as the view model, and onCleared empties only the prepared-page record.
 */
package com.prilelin.manlyphotoeditor.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.prilelin.manlyphotoeditor.background.availability.AvailabilityChecker;
import com.prilelin.manlyphotoeditor.database.AppDatabase;
import com.prilelin.manlyphotoeditor.database.dao.ContentsDao;
import com.prilelin.manlyphotoeditor.database.dao.ImageDao;
import com.prilelin.manlyphotoeditor.database.dao.ModuleContentsDao;
import com.prilelin.manlyphotoeditor.database.entities.Contents;
import com.prilelin.manlyphotoeditor.database.entities.Image;
import com.prilelin.manlyphotoeditor.database.entities.ModuleContents;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.repository.ContentsRepository;

import java.util.HashMap;
import java.util.List;

public class ContentsViewModel extends AndroidViewModel{
    private ContentsRepository repository;
    private HashMap<Integer, LiveData<List<Contents>>> moduleListCache;
    private HashMap<Integer, LiveData<ModuleContents>> moduleContentsCache;
    private HashMap<Integer, LiveData<List<Contents>>> pageContentsCache;
    /**
     * Keys come from buildPageKey; an entry means that page's load was requested while the
     * availability check passed.
     */
    private HashMap<String, Boolean> preparedPages;

    public ContentsViewModel(@NonNull Application application) {
        super(application);
        ModuleContentsDao moduleContentsDao = AppDatabase.getInstance(application).moduleContentsDao();
        ImageDao imageDao = AppDatabase.getInstance(application).imagesDao();
        ContentsDao contentsDao = AppDatabase.getInstance(application).contentsDao();
        repository = ContentsRepository.getInstance(moduleContentsDao,
                AppDatabase.getInstance(application).moduleDao(), contentsDao, imageDao);
    }

    public Contents getContentsByPkgName(String packageName) {
        return repository.getContents(packageName);
    }

    public List<Image> getImagesByMapId(int contentsId) {
        return repository.getImages(contentsId);
    }

    public LiveData<ModuleContents> getModuleContents(int module, int lastPage) {
        if (moduleContentsCache == null) {
            moduleContentsCache = new HashMap<>();
        }
        // Runs before the cache lookup, so a call that hits the cache can still start loading a
        // new page.
        preparePage(module, lastPage);
        LiveData<ModuleContents> moduleContentsLiveData = moduleContentsCache.get(module);
        // The cache is keyed by module only, so lastPage decides what gets loaded but never which
        // LiveData is returned.
        if (moduleContentsCache.get(module) != null) {
            return moduleContentsLiveData;
        }
        moduleContentsLiveData = repository.getModuleContents(module);
        moduleContentsCache.put(module, moduleContentsLiveData);
        return moduleContentsLiveData;
    }

    public LiveData<List<Contents>> getContents(int module, int lastPage) {
        if (pageContentsCache == null) {
            pageContentsCache = new HashMap<>();
        }
        preparePage(module, lastPage);
        // This map is separate from moduleListCache even though both are keyed by module, because
        // the two fill from different repository queries.
        LiveData<List<Contents>> contentsList = pageContentsCache.get(module);
        if (contentsList == null) {
            contentsList = repository.getLiveContentsOfModule(module);
            pageContentsCache.put(module, contentsList);
        }
        return contentsList;
    }

    private String buildPageKey(int module, int page) {
        // For module 3, page 2 this gives "moduleId3pageId2"; the "pageId" separator keeps module
        // 1 page 12 apart from module 11 page 2.
        return "moduleId" + module + "pageId" + page;
    }

    private void preparePage(int module, int lastPage) {
        if (preparedPages == null) {
            preparedPages = new HashMap<>();
        }
        // A negative lastPage skips loading entirely; a null entry means this page has not yet
        // been recorded as prepared.
        if (lastPage >= 0 && preparedPages.get(buildPageKey(module, lastPage)) == null) {
            repository.loadStoreModule(getApplication(), module, lastPage);
            // The page is recorded only when the availability check passes; otherwise the next
            // call for the same page requests the load again.
            if (AvailabilityChecker.isAvailable(getApplication())) {
                preparedPages.put(buildPageKey(module, lastPage), true);
            }
        }
    }

    public LiveData<List<Contents>> getModuleContentList(int module) {
        if (moduleListCache == null) {
            moduleListCache = new HashMap<>();
        }
        LiveData<List<Contents>> result = moduleListCache.get(module);
        if (result == null) {
            result = repository.getLiveContentsOfPage(module);
            moduleListCache.put(module, result);
        }
        return result;
    }

    /**
     * Returns a plain List from the repository, with no LiveData and no caching.
     */
    public List<Contents> getContentsOfModule(int module) {
        return repository.getContentsOfModule(module);
    }

    public void deleteContent(String packageName) {
        // Delegates to the repository's markContentUpdated for the package; nothing is removed
        // here.
        repository.markContentUpdated(packageName);
    }

    public void updateContent(String packageName, long orderId) {
        repository.updateOrderId(packageName, orderId);
    }

    @Override
    protected void onCleared() {
        Logger.info("ContentsViewModel", "onCleared: ");
        if (preparedPages != null) {
            // The LiveData caches are left as they are; only the record of requested pages is
            // cleared.
            preparedPages.clear();
        }
    }
}
