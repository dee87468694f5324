/*
 * Keeps one process-wide registry of emoji sources keyed by package name. The constructor seeds it
 * with the app's built-in set, and loadContents adds bundled packs and downloaded zip packs from a
 * list of content records. getPageItems splits the registered packs into numbered pages and
 * records where each pack's pages start. getPageEmojis then fills one page with items on demand
 * and caches them on the page. getBitmap and loadBitmapInto turn an item into an image through a
 * shared icon loader. A favourites row is kept in shared preferences as names joined by '#' and is
 * checked against the built-in set on every read.
 */
package com.prilelin.manlyphotoeditor.image.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.database.AppDatabase;
import com.prilelin.manlyphotoeditor.database.dao.ContentsDao;
import com.prilelin.manlyphotoeditor.database.entities.ContentInfo;
import com.prilelin.manlyphotoeditor.database.entities.Contents;
import com.prilelin.manlyphotoeditor.extra.util.ResourceDBHelper;
import com.prilelin.manlyphotoeditor.image.emoji.bean.EmojiItem2;
import com.prilelin.manlyphotoeditor.image.emoji.bean.EmojiPack;
import com.prilelin.manlyphotoeditor.image.emoji.bean.EmojiPoint;
import com.prilelin.manlyphotoeditor.image.emoji.source.AppEmojiSource;
import com.prilelin.manlyphotoeditor.image.emoji.source.BaseEmojiItem;
import com.prilelin.manlyphotoeditor.image.emoji.source.InnerEmojiSource;
import com.prilelin.manlyphotoeditor.image.emoji.source.ResourceEmojiSource;
import com.prilelin.manlyphotoeditor.image.emoji.source.ZipEmojiSource;
import com.prilelin.manlyphotoeditor.image.emoji.util.EmojiIconLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class EmojiManager {
    private static final String TAG = "c";
    /**
     * Created lazily by getInstance with the application context and shared by all callers.
     */
    private static EmojiManager instance = null;
    /**
     * The last list passed to loadContents. refresh replays it, and getPageItems walks it in
     * order, so page order follows this list.
     */
    private List<ContentInfo> contents;
    /**
     * The package name of every content record from the last non-null list, in list order,
     * including records that got no source.
     */
    private ArrayList<String> packageNames;
    private EmojiIconLoader bitmapLoader;
    /**
     * When set, the next getInstance call installs a fresh icon loader and clears the flag.
     */
    private boolean reloadPending;
    /**
     * An insertion-ordered map from package name to emoji source; the constructor inserts the
     * app's own package first.
     */
    private LinkedHashMap<String, BaseEmojiItem> sources;

    private EmojiManager(Context context) {
        this.reloadPending = false;
        this.reloadPending = false;
        this.bitmapLoader = new EmojiIconLoader();
        this.sources = new LinkedHashMap();
        // The built-in set is registered under the app's package name. getDefaultEmojiString,
        // getSavedDefaultEmojis and findEmojiItem look it up by that key and cast it to
        // AppEmojiSource.
        this.sources.put(context.getPackageName(), new AppEmojiSource(context, R.drawable.emoji_icon));
    }

    public static synchronized EmojiManager getInstance() {
        synchronized (EmojiManager.class) {
            if (instance == null) {
                instance = new EmojiManager(CameraApp.getApplication());
            } else if (instance.reloadPending) {
                instance.reloadPending = false;
                instance.bitmapLoader = new EmojiIconLoader();
            }
        }
        return instance;
    }

    public synchronized void refresh(Context context) {
        // Re-applies the last content list so that sources are reconciled again; if no list was
        // given before, nothing changes.
        loadContents(context, this.contents);
    }

    /**
     * Stores the list, rebuilds packageNames and reconciles sources record by record. A package
     * with no source gets one: an InnerEmojiSource for inner types, or a ZipEmojiSource for
     * downloaded packs whose zip is valid. A package that already has a source loses it once its
     * record is no longer marked downloaded. Packages absent from the list keep any source they
     * had. A null list is stored but leaves packageNames and sources untouched.
     */
    public synchronized void loadContents(Context context, List<ContentInfo> contents) {
        this.contents = contents;
        if (contents != null) {
            if (this.packageNames == null) {
                this.packageNames = new ArrayList();
            } else {
                this.packageNames.clear();
            }
            int size = contents.size();
            for (int i = 0; i < size; i++) {
                ContentInfo content = (ContentInfo) contents.get(i);
                String pkgName = content.getPkgname();
                this.packageNames.add(pkgName);
                if (this.sources.get(pkgName) == null) {
                    if (content.isInnerType()) {
                        InnerEmojiSource source = new InnerEmojiSource(context, pkgName, content.getResZipPath(), content.getName());
                        this.sources.put(pkgName, source);
                    } else if (content.isHadDowned()) {
                        ZipEmojiSource source2 = new ZipEmojiSource(context, content.getPkgname(), content.getResZipPath(), true);
                        if (source2.isValid()) {
                            this.sources.put(content.getPkgname(), source2);
                        } else {
                            // Downloaded pack is unusable: forget its zip path in both stores
                            ResourceDBHelper.getInstance().deleteSticker(content.getPkgname(), 1);
                            content.setResZipPath(null);
                            ContentsDao contentsDao = AppDatabase.getInstance(context).contentsDao();
                            // The Room row is found by package name and is updated only if one
                            // exists.
                            Contents contentsRoom = contentsDao.getFirstContentByPkgName(content.getPkgname());
                            if (contentsRoom != null) {
                                contentsRoom.getContentInfo().setResZipPath(null);
                                contentsDao.updateContent(contentsRoom);
                                continue;
                            }
                        }
                    } else {
                        continue;
                    }
                } else if (!content.isHadDowned()) {
                    // Once its source is removed, getPageItems and getPageEmojis no longer find
                    // this package.
                    this.sources.remove(pkgName);
                }
            }
        }
    }

    /**
     * Builds one EmojiPack per page, in content order, for each content whose source is an
     * InnerEmojiSource (key 6) or a valid ZipEmojiSource (key 4); other sources, including the
     * built-in set, add no pages. pkgPoints is cleared and refilled so that each such package maps
     * to X = the index of its first page and Y = its page count.
     */
    public synchronized ArrayList<EmojiPack> getPageItems(boolean isChoose, HashMap<String, EmojiPoint> pkgPoints, int startPageNo) {
        ArrayList<EmojiPack> pages;
        pages = new ArrayList();
        pkgPoints.clear();
        if (this.contents == null) {
            return pages;
        }
        // Page numbering always starts at zero
        int pageNo = 0;
        Iterator<ContentInfo> iterator = this.contents.iterator();
        while (iterator.hasNext()) {
            ContentInfo content = (ContentInfo) iterator.next();
            String pkgName = content.getPkgname();
            BaseEmojiItem source = (BaseEmojiItem) this.sources.get(pkgName);
            int i;
            if (source instanceof InnerEmojiSource) {
                InnerEmojiSource innerSource = (InnerEmojiSource) source;
                int count = innerSource.getEmojiNames().length;
                // The page count is the ceiling of count divided by page size: 50 names at 21 per
                // page give 2 full pages plus 8 left over, so 3 pages.
                int totalPage = count / innerSource.getPageSize();
                if (count % innerSource.getPageSize() != 0) {
                    totalPage++;
                }
                EmojiPoint p = new EmojiPoint();
                p.setX(pageNo);
                pkgPoints.put(innerSource.getPackageName(), p);
                for (i = 0; i < totalPage; i++) {
                    // Each pack numbers its own pages from 0, while pageNo keeps counting across
                    // packs.
                    pages.add(new EmojiPack(6, i, innerSource.getPackageName(), innerSource.getColumnCount(), innerSource.getPageSize(), innerSource.getVerticalSpacing(), 0, innerSource.getPaddingLeft(), innerSource.getPaddingTop(), innerSource.getItemWidth(), innerSource.getItemHeight(), innerSource.getPageHeight(), 0));
                    pageNo++;
                }
                // Y is the number of pages just added: a pack that starts at page 3 and adds 3
                // pages ends with pageNo at 6, so Y = 3.
                p.setY(pageNo - p.getX());
            } else if (source instanceof ZipEmojiSource) {
                ZipEmojiSource zipSource = (ZipEmojiSource) source;
                // An invalid zip pack adds neither pages nor a pkgPoints entry.
                if (zipSource.isValid()) {
                    int count = zipSource.getEmojiNames().length;
                    int totalPages = count / zipSource.getPageSize();
                    if (count % zipSource.getPageSize() != 0) {
                        totalPages++;
                    }
                    EmojiPoint point = new EmojiPoint();
                    point.setX(pageNo);
                    pkgPoints.put(zipSource.getPackageName(), point);
                    for (i = 0; i < totalPages; i++) {
                        pages.add(new EmojiPack(4, i, zipSource.getPackageName(), zipSource.getColumnCount(), zipSource.getPageSize(), zipSource.getVerticalSpacing(), 0, zipSource.getPaddingLeft(), zipSource.getPaddingTop(), zipSource.getItemWidth(), zipSource.getItemHeight(), zipSource.getPageHeight(), 0));
                        pageNo++;
                    }
                    point.setY(pageNo - point.getX());
                }
            }
        }
        return pages;
    }

    /**
     * Returns the page's cached items unless the page is enabled or has no items yet. Otherwise it
     * rebuilds them from the source registered under the page's name, choosing by page key (6
     * inner, 1 built-in, 3 resource, 4 zip, 7 favourites). It then stores the items on the page
     * and disables it, so the next call reuses them. A missing name, source or key match leaves an
     * empty list, and an empty list is rebuilt on every call.
     */
    public synchronized ArrayList<EmojiItem2> getPageEmojis(EmojiPack page) {
        ArrayList<EmojiItem2> emojis;
        emojis = page.getItems();
        if (page.isEnabled() || emojis == null || emojis.size() == 0) {
            emojis = new ArrayList();
            BaseEmojiItem bse;
            String pkgName;
            if (page.matchesKey(6)) {
                pkgName = page.getName();
                if (!TextUtils.isEmpty(pkgName)) {
                    bse = (BaseEmojiItem) this.sources.get(pkgName);
                    if (bse != null) {
                        InnerEmojiSource s = (InnerEmojiSource) bse;
                        String[] emojiName = s.getEmojiNames();
                        if (emojiName != null) {
                            // The page takes up to getHeight() names starting at id * getHeight(),
                            // cut off at the end of the array; for example, id 2 with height 20
                            // takes indices 40 to 59.
                            int i = page.getId() * page.getHeight();
                            int height = page.getHeight() + i;
                            int emojiNameSize = emojiName.length;
                            while (i < emojiNameSize && i < height) {
                                emojis.add(new EmojiItem2(emojiName[i], pkgName, s.getEmojiWidth(), s.getEmojiHeight()));
                                i++;
                            }
                        }
                    }
                }
            } else if (page.matchesKey(1)) {
                pkgName = page.getName();
                if (!TextUtils.isEmpty(pkgName)) {
                    bse = (BaseEmojiItem) this.sources.get(pkgName);
                    if (bse != null) {
                        AppEmojiSource source = (AppEmojiSource) bse;
                        String[] name2 = source.getEmojiNames();
                        int[] res = source.getEmojiResIds();
                        if (name2 != null) {
                            int i = page.getId() * page.getHeight();
                            int height = page.getHeight() + i;
                            int nameSize = name2.length;
                            while (i < nameSize && i < height) {
                                // Each built-in item takes its drawable id from the resource-id
                                // array at the same index as its name.
                                emojis.add(new EmojiItem2(res[i], name2[i], source.getEmojiWidth(), source.getEmojiHeight()));
                                i++;
                            }
                        }
                    }
                }
            } else if (page.matchesKey(3)) {
                pkgName = page.getName();
                if (!TextUtils.isEmpty(pkgName)) {
                    bse = (BaseEmojiItem) this.sources.get(pkgName);
                    if (bse != null) {
                        ResourceEmojiSource s2 = (ResourceEmojiSource) bse;
                        Resources resources = s2.getResources();
                        String[] strings = s2.getEmojiNames();
                        if (strings != null) {
                            int i = page.getId() * page.getHeight();
                            int height = page.getHeight() + i;
                            int size = strings.length;
                            while (i < size && i < height) {
                                // These items carry the pack's Resources, package name and type,
                                // here 3 and 4 for zip packs.
                                emojis.add(new EmojiItem2(resources, strings[i], pkgName, 3, s2.getEmojiWidth(), s2.getEmojiHeight()));
                                i++;
                            }
                        }
                    }
                }
            } else if (page.matchesKey(4)) {
                pkgName = page.getName();
                if (!TextUtils.isEmpty(pkgName)) {
                    bse = (BaseEmojiItem) this.sources.get(pkgName);
                    if (bse != null) {
                        ZipEmojiSource source2 = (ZipEmojiSource) bse;
                        Resources remoteResources = source2.getResources();
                        String[] remoteEmojiName = source2.getEmojiNames();
                        if (remoteEmojiName != null) {
                            int i = page.getId() * page.getHeight();
                            int height = page.getHeight() + i;
                            int remoteEmojiNameSize = remoteEmojiName.length;
                            while (i < remoteEmojiNameSize && i < height) {
                                emojis.add(new EmojiItem2(remoteResources, remoteEmojiName[i], pkgName, 4, source2.getEmojiWidth(), source2.getEmojiHeight()));
                                i++;
                            }
                        }
                    }
                }
            } else if (page.matchesKey(7)) {
                // The favourites page holds one item per name in the saved '#'-joined string, each
                // resolved among the built-in emojis by findEmojiItem.
                String[] names = getSavedDefaultEmojis().split("#");
                if (names != null) {
                    for (String name : names) {
                        emojis.add(findEmojiItem(name));
                    }
                }
            }
            page.setItems(emojis);
            page.setEnabled(false);
        }
        return emojis;
    }

    /**
     * Any failure, including having no source under this key, falls back to the app's default
     * emoji icon.
     */
    public synchronized Drawable getDrawable(Context context, String indicator) {
        Drawable d;
        try {
            BaseEmojiItem source = (BaseEmojiItem) this.sources.get(indicator);
            d = source.getResources().getDrawable(source.getIconResId());
        } catch (Throwable th) {
            d = context.getResources().getDrawable(R.drawable.emoji_icon);
        }
        return d;
    }

    /**
     * Joins five fixed entries of the built-in names (indices 0, 1, 3, 11 and 16) with '#', so the
     * built-in set must hold at least 17 names.
     */
    public String getDefaultEmojiString() {
        StringBuffer sb = new StringBuffer();
        String[] defaultEmojiName = ((AppEmojiSource) this.sources.get(CameraApp.getApplication().getPackageName())).getEmojiNames();
        return sb.append(defaultEmojiName[0]).append("#").append(defaultEmojiName[1]).append("#").append(defaultEmojiName[3]).append("#").append(defaultEmojiName[11]).append("#").append(defaultEmojiName[16]).toString();
    }

    /**
     * If the stored string equals the default, it is returned at once without checking.
     */
    public String getSavedDefaultEmojis() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CameraApp.getApplication());
        String defaultValue = getDefaultEmojiString();
        String nameString = pref.getString("pref_default_emoji", defaultValue);
        if (nameString.equals(defaultValue)) {
            return defaultValue;
        }
        String[] defaultEmojiName = ((AppEmojiSource) this.sources.get(CameraApp.getApplication().getPackageName())).getEmojiNames();
        String[] splited = nameString.split("#");
        StringBuffer sb = new StringBuffer();
        int splitLen = splited.length;
        int defaultLen = defaultEmojiName.length;
        boolean hasError = false;
        // Keep only saved names that still exist among the built-in emojis
        for (int i = 0; i < splitLen; i++) {
            boolean hasEmoji = false;
            for (int d = 0; d < defaultLen; d++) {
                if (splited[i].equals(defaultEmojiName[d])) {
                    hasEmoji = true;
                    sb.append(splited[i]).append("#");
                    break;
                }
            }
            if (!hasEmoji) {
                hasError = true;
            }
        }
        // If every saved name is still built in, the stored string is returned unchanged and
        // nothing is written.
        if (!hasError) {
            return nameString;
        }
        String newString = sb.toString();
        // The trailing '#' is cut from the kept names, and the default is used if none were kept.
        // For example, saved "a#x#b" with x no longer built in becomes "a#b", which is then saved
        // back.
        String newString2 = newString.length() == 0 ? defaultValue : newString.substring(0, newString.length() - 1);
        saveDefaultEmojis(newString2);
        return newString2;
    }

    private void saveDefaultEmojis(String newString2) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CameraApp.getApplication()).edit();
        // commit writes synchronously, so the caller waits until the preference is stored.
        editor.putString("pref_default_emoji", newString2).commit();
    }

    /**
     * Searches the built-in names in order and returns the first match with its resource id, or
     * null if the name is not built in.
     */
    public EmojiItem2 findEmojiItem(String emoji) {
        AppEmojiSource source = (AppEmojiSource) this.sources.get(CameraApp.getApplication().getPackageName());
        String[] emojiStrings = source.getEmojiNames();
        int[] resIds = source.getEmojiResIds();
        int length = emojiStrings.length;
        for (int i = 0; i < length; i++) {
            if (emoji.equals(emojiStrings[i])) {
                return new EmojiItem2(resIds[i], emojiStrings[i], source.getEmojiWidth(), source.getEmojiHeight());
            }
        }
        return null;
    }

    /**
     * Returns the live map rather than a copy, so callers see and can change the registry
     * directly, outside this object's lock.
     */
    public synchronized HashMap<String, BaseEmojiItem> getSources() {
        return this.sources;
    }

    public synchronized BaseEmojiItem getSource(String pkgName) {
        // This extra emoji package name is an alias for the built-in set registered under the
        // app's own package.
        if ("com.prilelin.manlyphotoeditor.extra.emoji".equals(pkgName)) {
            return (BaseEmojiItem) this.sources.get(CameraApp.getApplication().getPackageName());
        }
        return (BaseEmojiItem) this.sources.get(pkgName);
    }

    /**
     * Null until loadContents has received a non-null list.
     */
    public synchronized ArrayList<String> getPackageNames() {
        return this.packageNames;
    }

    /**
     * Type 1 items load from the app's resources; others use the Resources of the source named by
     * getPackageName. A null key or an unknown package yields null.
     */
    public synchronized Bitmap getBitmap(EmojiItem2 key) {
        Bitmap bitmap;
        if (key == null) {
            bitmap = null;
        } else if (key.hasType(1)) {
            bitmap = this.bitmapLoader.getBitmap(key, CameraApp.getApplication().getResources());
        } else {
            String resourcePackage = key.getPackageName();
            BaseEmojiItem bse = (BaseEmojiItem) this.sources.get(resourcePackage);
            if (bse != null) {
                bitmap = this.bitmapLoader.getBitmap(key, bse.getResources());
            } else {
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Not synchronized; it uses whichever icon loader is current when it is called.
     */
    public void loadBitmapInto(EmojiItem gridItem, EmojiItem2 key) {
        this.bitmapLoader.loadIcon(gridItem, key);
    }

    /**
     * Delegates to the current loader's clearCache and keeps the loader in place.
     */
    public void clearCache() {
        this.bitmapLoader.clearCache();
    }
}
