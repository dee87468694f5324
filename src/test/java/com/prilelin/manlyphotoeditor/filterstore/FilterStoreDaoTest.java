/*
 * Exercises FilterStoreDao on a store that starts with the built-in filters from DefaultFilters
 * and grows with downloaded ones. setUp records the built-in count, so positions in the used list
 * are written as builtIn + k. The tests cover insertion, the used order (a filter passed to
 * updateFilterStatus moves last), deletion by a keep-list of names, literal matching of names
 * containing quotes, and the type TContentInfoBO gives to bundled versus other packages.
 */
package com.prilelin.manlyphotoeditor.filterstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.filterstore.bo.LocalFilterBO;
import com.prilelin.manlyphotoeditor.filterstore.bo.TContentInfoBO;
import com.prilelin.manlyphotoeditor.filterstore.sqlite.FilterStoreDao;
import com.prilelin.manlyphotoeditor.image.filter.DefaultFilters;
import com.prilelin.manlyphotoeditor.store.filter.FilterNetBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The filter store database saves, lists, reorders and removes downloaded filters. */
@RunWith(RobolectricTestRunner.class)
public class FilterStoreDaoTest {
    /**
     * Package names are this prefix plus the lower-cased filter name; for example, Rose gives the
     * prefix followed by "rose".
     */
    private static final String PLUGIN = "com.prilelin.manlyphotoeditor.imagefilter.plugins.";
    private FilterStoreDao dao;
    private int builtIn;

    @Before
    public void setUp() throws Exception {
        StickerPacks.setStatic(FilterStoreDao.class, "instance", null);   // a fresh database per test
        dao = FilterStoreDao.getInstance();
        builtIn = DefaultFilters.names.length;
    }

    /**
     * The apk url is only read back, to check that the stored value round-trips.
     */
    private static LocalFilterBO filter(String name, boolean unlock) {
        LocalFilterBO f = new LocalFilterBO();
        f.setName(name);
        f.setPackageName(PLUGIN + name.toLowerCase());
        f.setApkUrl("/data/filters/" + name + ".zip");
        f.setUnlock(unlock);
        return f;
    }

    /**
     * Names in the order getUsedFilters returns them, with the built-ins first on a new database.
     */
    private List<String> used() {
        List<String> names = new ArrayList<>();
        for (LocalFilterBO f : dao.getUsedFilters()) {
            names.add(f.getName());
        }
        return names;
    }

    @Test
    public void downloadedFiltersAreSavedListedAsUsedReorderedAndRemoved() {
        // A new database lists exactly the built-in names, in DefaultFilters order.
        assertEquals(Arrays.asList(DefaultFilters.names), used());
        dao.insertFilter(filter("Rose", true));
        dao.insertFilter(filter("Wine", false));
        ArrayList<LocalFilterBO> filters = dao.getUsedFilters();
        assertEquals(builtIn + 2, filters.size());
        // Downloads follow the built-ins in insertion order, so the first one sits at index
        // builtIn.
        LocalFilterBO rose = filters.get(builtIn);
        assertEquals("Rose", rose.getName());
        assertEquals(LocalFilterBO.TYPE_DOWNLOAD, rose.getType());
        assertEquals("/data/filters/Rose.zip", rose.getApkUrl());
        assertTrue(rose.isUnlock());
        assertEquals("Wine", filters.get(builtIn + 1).getName());
        // Inserting also records a download event with EventTracker, carrying the name and -1.
        assertTrue(EventTracker.getEvents().contains("fstore_download_sucess [Rose, -1]"));

        dao.updateFilterStatus("Rose");   // used again: it goes last
        assertEquals(Arrays.asList("Wine", "Rose"), used().subList(builtIn, builtIn + 2));

        // Only the listed names are kept: Rose's package no longer resolves, Wine's still does,
        // and the built-ins are untouched.
        dao.deleteFiltersNotIn(new ArrayList<>(Arrays.asList("Wine")));
        assertNull(dao.getFilterByPackageName(PLUGIN + "rose"));
        assertNotNull(dao.getFilterByPackageName(PLUGIN + "wine"));
        assertEquals(builtIn + 1, used().size());
    }

    @Test
    public void aNameIsSavedOnceAndMatchedLiterally() {
        // The second insert of the same name adds nothing: there is one extra filter, and unlock
        // stays false from the first insert.
        dao.insertFilter(filter("It's", false));
        dao.insertFilter(filter("It's", true));
        assertTrue(dao.isFilterExist("It's"));
        assertEquals(builtIn + 1, used().size());
        assertFalse(dao.getFilterByPackageName(PLUGIN + "it's").isUnlock());
        // The quoted name must be matched as a plain string. It matches no filter, so It's is
        // removed and only the built-ins remain.
        dao.deleteFiltersNotIn(new ArrayList<>(Arrays.asList("x') or ('1'='1")));
        assertEquals(builtIn, used().size());
    }

    @Test
    public void anEmptyListRemovesEveryDownloadButNoBuiltInFilter() {
        dao.insertFilter(filter("Rose", false));
        dao.updateFilterStatus(DefaultFilters.names[0]);   // a built-in one moves after the download
        assertEquals(DefaultFilters.names[0], used().get(builtIn));
        // An empty keep-list removes every download but no built-in. The built-in that was moved
        // to the end now sits last, at builtIn - 1.
        dao.deleteFiltersNotIn(new ArrayList<String>());
        assertEquals(builtIn, used().size());
        assertEquals(DefaultFilters.names[0], used().get(builtIn - 1));
    }

    @Test
    public void bundledFilterPackagesBecomeInternalDownloadInfos() {
        // packageNames[1] is a bundled package, so it becomes an internal type; any other package
        // becomes a download.
        FilterNetBean bundled = new FilterNetBean();
        bundled.setPkgName(DefaultFilters.packageNames[1]);
        FilterNetBean other = new FilterNetBean();
        other.setPkgName(PLUGIN + "rose");
        assertEquals(LocalFilterBO.TYPE_LOCAL_INTERNAL, TContentInfoBO.getContentInfo(bundled).getType());
        assertEquals(LocalFilterBO.TYPE_DOWNLOAD, TContentInfoBO.getContentInfo(other).getType());
    }
}
