/*
 * Reads one Module row together with every Contents row whose moduleId matches it, and runs module
 * saving inside a single database transaction. getModuleLive prepares a one-parameter query and
 * returns LiveData whose compute step runs again on each invalidation. That step reads the Module
 * row, records its id as a key in a map of empty lists, and then attachContents fills those lists
 * with a second IN query. Both reads share one transaction, so the module and its contents come
 * from the same database state, and a table observer on Contents and Module makes a write to
 * either table trigger a fresh compute.
 */
package com.prilelin.manlyphotoeditor.database.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.prilelin.manlyphotoeditor.database.entities.ContentInfo;
import com.prilelin.manlyphotoeditor.database.entities.Contents;
import com.prilelin.manlyphotoeditor.database.entities.Module;
import com.prilelin.manlyphotoeditor.database.entities.ModuleContents;

import java.util.ArrayList;
import java.util.Set;

@SuppressWarnings("unchecked")
public class ModuleContentsDaoImpl extends ModuleContentsDao {
    /**
     * Database used by every query and transaction here; both the live read and saveModule go
     * through it.
     */
    private final RoomDatabase database;

    public ModuleContentsDaoImpl(RoomDatabase __db) {
        this.database = __db;
    }

    /**
     * Runs the inherited save logic inside one transaction. setTransactionSuccessful is reached
     * only if super.saveModule returns normally, so if it throws, the transaction stays unmarked
     * and endTransaction rolls back the writes made during the call.
     */
    @Override
    public void saveModule(ModuleDao moduleDao, ContentsDao contentsDao, ImageDao imageDao, Module module) {
        this.database.beginTransaction();
        try {
            super.saveModule(moduleDao, contentsDao, imageDao, module);
            this.database.setTransactionSuccessful();
        } finally {
            // Runs on both the normal and the throwing path, so the transaction is always closed.
            this.database.endTransaction();
        }
    }

    /**
     * The query is built once per call, and the same statement object is reused by every later
     * compute, so it can only be released when the LiveData holder is finalized.
     */
    @Override
    public LiveData<ModuleContents> getModuleLive(int moduleId) {

        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Module WHERE moduleId = ?  LIMIT 1  ", 1);
        int _argIndex = 1;
        // Placeholders are 1-based; for example, moduleId 5 binds 5 at index 1, so the query
        // matches moduleId = 5.
        _statement.bindLong(_argIndex, moduleId);
        return new ComputableLiveData<ModuleContents>() {
            // Set lazily on the first compute so the observer is registered only once per LiveData
            // instance.
            private InvalidationTracker.Observer observer;

            @Override
            protected ModuleContents compute() {
                // The observer watches both tables because the result mixes Module fields with
                // Contents rows, and onInvalidated calls invalidate, which makes compute run
                // again. It is added as a weak observer, so this field is what keeps it reachable
                // while the LiveData lives.
                if (this.observer == null) {
                    this.observer = new InvalidationTracker.Observer("Contents", "Module") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> set) {
                            invalidate();
                        }
                    };
                    ModuleContentsDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this.observer);
                }
                // Reading the module and its contents in one transaction keeps a write from
                // landing between the two queries.
                ModuleContentsDaoImpl.this.database.beginTransaction();
                try {
                    ModuleContents moduleContents;
                    Cursor _cursor = ModuleContentsDaoImpl.this.database.query(_statement);
                    try {
                        // Maps each module id to the list that becomes
                        // ModuleContents.contentsList. attachContents later appends Contents rows
                        // into these same list objects, which is how the already built result
                        // receives its children.
                        ArrayMap<Long, ArrayList<Contents>> _collectionContentsList = new ArrayMap<>();
                        Module _tmpModule = null;
                        int _cursorIndexOfMapid = _cursor.getColumnIndexOrThrow("moduleId");
                        int _cursorIndexOfModuleName = _cursor.getColumnIndexOrThrow("moduleName");
                        int _cursorIndexOfDataType = _cursor.getColumnIndexOrThrow("dataType");
                        int _cursorIndexOfLayout = _cursor.getColumnIndexOrThrow("layout");
                        int _cursorIndexOfStoreOrder = _cursor.getColumnIndexOrThrow("pages");
                        int _cursorIndexOfModuleId = _cursor.getColumnIndexOrThrow("pageid");
                        int _cursorIndexOfInfoType = _cursor.getColumnIndexOrThrow("pagesize");
                        int _cursorIndexOfBanner = _cursor.getColumnIndexOrThrow("ptype");
                        int _cursorIndexOfBannerHref = _cursor.getColumnIndexOrThrow("updateversion");
                        int _cursorIndexOfCellsize = _cursor.getColumnIndexOrThrow("showTitle");
                        // With LIMIT 1 there is at most one row. If there is no row, the result is
                        // null, and attachContents is still called with the empty map, where it
                        // does nothing.
                        if (_cursor.moveToFirst()) {
                            Long _tmpKey;
                            // A Module object is built only if at least one of the ten selected
                            // columns is non-null; otherwise module is left null.
                            if (_cursor.isNull(_cursorIndexOfMapid) && _cursor.isNull(_cursorIndexOfModuleName) && _cursor.isNull(_cursorIndexOfDataType) && _cursor.isNull(_cursorIndexOfLayout) && _cursor.isNull(_cursorIndexOfStoreOrder) && _cursor.isNull(_cursorIndexOfModuleId) && _cursor.isNull(_cursorIndexOfInfoType) && _cursor.isNull(_cursorIndexOfBanner) && _cursor.isNull(_cursorIndexOfBannerHref) && _cursor.isNull(_cursorIndexOfCellsize)) {
                                _tmpModule = null;
                            } else {
                                _tmpModule = new Module();
                                _tmpModule.setModuleId(_cursor.getInt(_cursorIndexOfMapid));
                                _tmpModule.setModuleName(_cursor.getString(_cursorIndexOfModuleName));
                                _tmpModule.setDataType(_cursor.getInt(_cursorIndexOfDataType));
                                _tmpModule.setLayout(_cursor.getInt(_cursorIndexOfLayout));
                                _tmpModule.setPages(_cursor.getInt(_cursorIndexOfStoreOrder));
                                _tmpModule.setPageid(_cursor.getInt(_cursorIndexOfModuleId));
                                _tmpModule.setPagesize(_cursor.getInt(_cursorIndexOfInfoType));
                                _tmpModule.setPtype(_cursor.getInt(_cursorIndexOfBanner));
                                _tmpModule.setUpdateversion(_cursor.getString(_cursorIndexOfBannerHref));
                                _tmpModule.setShowTitle(_cursor.getInt(_cursorIndexOfCellsize));
                            }
                            ModuleContents _tmp = new ModuleContents();
                            // contentsList is assigned only when moduleId is non-null. With a null
                            // id, no key enters the map, so no contents are loaded for this
                            // result.
                            if (!_cursor.isNull(_cursorIndexOfMapid)) {
                                // Read as long to match the map's key type; for example, moduleId
                                // 5 gives key 5L, mapped to a new empty list.
                                _tmpKey = _cursor.getLong(_cursorIndexOfMapid);
                                ArrayList<Contents> _tmpContentsListCollection = _collectionContentsList.get(_tmpKey);
                                // Only one row is read, so the map holds at most one key; the
                                // lookup reuses an existing list if the key is already present.
                                if (_tmpContentsListCollection == null) {
                                    _tmpContentsListCollection = new ArrayList();
                                    _collectionContentsList.put(_tmpKey, _tmpContentsListCollection);
                                }
                                _tmp.contentsList = _tmpContentsListCollection;
                            }
                            _tmp.module = _tmpModule;
                            moduleContents = _tmp;
                        } else {
                            moduleContents = null;
                        }
                        // Must run after the row is read, so all keys are known, and before
                        // setTransactionSuccessful, so the second query falls inside the same
                        // transaction.
                        ModuleContentsDaoImpl.this.attachContents(_collectionContentsList);
                        ModuleContentsDaoImpl.this.database.setTransactionSuccessful();
                        return moduleContents;
                    } finally {
                        // The cursor is closed before endTransaction, so the read finishes within
                        // the transaction.
                        _cursor.close();
                    }
                } finally {
                    ModuleContentsDaoImpl.this.database.endTransaction();
                }
            }

            // Releasing the statement here, rather than after each compute, is what lets every
            // recompute reuse it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Loads every Contents row whose moduleId is a key in _map and appends it, as a Contents
     * object, to that key's list. An empty map skips the query entirely.
     */
    private void attachContents(ArrayMap<Long, ArrayList<Contents>> _map) {
        int _cursorIndexOf;
        Set<Long> __mapKeySet = _map.keySet();
        if (!__mapKeySet.isEmpty()) {
            StringBuilder _stringBuilder = StringUtil.newStringBuilder();
            _stringBuilder.append("SELECT mapid,storeOrder,moduleId,info_type,banner,bannerHref,cellsize,otherMsg,superscriptUrl,isfix,isOnline,stickType,pageid,pkgname,name,icon,preview,animatedimages,developer,detail,orderId,downurl,downtype,zipVersion,resZipPath,downloadProgress,size,chargetype,mDownType,copyright,type,mZipInstalled,mResType,stype,isBuy FROM `Contents` WHERE moduleId IN (");
            int _inputSize = __mapKeySet.size();
            // One placeholder per key: keys {3, 7} give IN (?,?), bound in key-set order at
            // indexes 1 and 2.
            StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
            _stringBuilder.append(")");
            RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize + 0);
            int _argIndex = 1;
            for (Long _item : __mapKeySet) {
                // A null key is bound as NULL, which an SQL IN comparison never matches.
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindLong(_argIndex, _item.longValue());
                }
                _argIndex++;
            }
            Cursor _cursor = this.database.query(_stmt);
            try {
                _cursorIndexOf = _cursor.getColumnIndex("moduleId");
                // If the result has no moduleId column, rows cannot be matched to keys, so nothing
                // is attached.
                if (_cursorIndexOf != -1) {
                    int _cursorIndexOfMapid = _cursor.getColumnIndexOrThrow("mapid");
                    int _cursorIndexOfStoreOrder = _cursor.getColumnIndexOrThrow("storeOrder");
                    int _cursorIndexOfModuleId = _cursor.getColumnIndexOrThrow("moduleId");
                    int _cursorIndexOfInfoType = _cursor.getColumnIndexOrThrow("info_type");
                    int _cursorIndexOfBanner = _cursor.getColumnIndexOrThrow("banner");
                    int _cursorIndexOfBannerHref = _cursor.getColumnIndexOrThrow("bannerHref");
                    int _cursorIndexOfCellsize = _cursor.getColumnIndexOrThrow("cellsize");
                    int _cursorIndexOfOtherMsg = _cursor.getColumnIndexOrThrow("otherMsg");
                    int _cursorIndexOfSuperscriptUrl = _cursor.getColumnIndexOrThrow("superscriptUrl");
                    int _cursorIndexOfIsfix = _cursor.getColumnIndexOrThrow("isfix");
                    int _cursorIndexOfIsOnline = _cursor.getColumnIndexOrThrow("isOnline");
                    int _cursorIndexOfStickType = _cursor.getColumnIndexOrThrow("stickType");
                    int _cursorIndexOfPageid = _cursor.getColumnIndexOrThrow("pageid");
                    int _cursorIndexOfPkgname = _cursor.getColumnIndexOrThrow("pkgname");
                    int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
                    int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("preview");
                    int _cursorIndexOfAnimatedimages = _cursor.getColumnIndexOrThrow("animatedimages");
                    int _cursorIndexOfDeveloper = _cursor.getColumnIndexOrThrow("developer");
                    int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("detail");
                    int _cursorIndexOfOrderId = _cursor.getColumnIndexOrThrow("orderId");
                    int _cursorIndexOfDownurl = _cursor.getColumnIndexOrThrow("downurl");
                    int _cursorIndexOfDowntype = _cursor.getColumnIndexOrThrow("downtype");
                    int _cursorIndexOfZipVersion = _cursor.getColumnIndexOrThrow("zipVersion");
                    int _cursorIndexOfResZipPath = _cursor.getColumnIndexOrThrow("resZipPath");
                    int _cursorIndexOfDownloadProgress = _cursor.getColumnIndexOrThrow("downloadProgress");
                    int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
                    int _cursorIndexOfChargetype = _cursor.getColumnIndexOrThrow("chargetype");
                    int _cursorIndexOfMDownType = _cursor.getColumnIndexOrThrow("mDownType");
                    int _cursorIndexOfCopyright = _cursor.getColumnIndexOrThrow("copyright");
                    int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    int _cursorIndexOfMZipInstalled = _cursor.getColumnIndexOrThrow("mZipInstalled");
                    int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("mResType");
                    int _cursorIndexOfStype = _cursor.getColumnIndexOrThrow("stype");
                    int _cursorIndexOfIsBuy = _cursor.getColumnIndexOrThrow("isBuy");
                    while (_cursor.moveToNext()) {
                        // Rows with a null moduleId are skipped, and so are rows whose id is not a
                        // key in the map.
                        if (!_cursor.isNull(_cursorIndexOf)) {
                            ArrayList<Contents> _tmpRelation = _map.get(_cursor.getLong(_cursorIndexOf));
                            if (_tmpRelation != null) {
                                ContentInfo _tmpContentInfo;
                                // The nested ContentInfo is built only if at least one of its 24
                                // columns is non-null; when all are null, the Contents gets a null
                                // ContentInfo.
                                if (_cursor.isNull(_cursorIndexOfStickType) && _cursor.isNull(_cursorIndexOfPageid) && _cursor.isNull(_cursorIndexOfPkgname) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfIcon) && _cursor.isNull(_cursorIndexOfPreview) && _cursor.isNull(_cursorIndexOfAnimatedimages) && _cursor.isNull(_cursorIndexOfDeveloper) && _cursor.isNull(_cursorIndexOfDetail) && _cursor.isNull(_cursorIndexOfOrderId) && _cursor.isNull(_cursorIndexOfDownurl) && _cursor.isNull(_cursorIndexOfDowntype) && _cursor.isNull(_cursorIndexOfZipVersion) && _cursor.isNull(_cursorIndexOfResZipPath) && _cursor.isNull(_cursorIndexOfDownloadProgress) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfChargetype) && _cursor.isNull(_cursorIndexOfMDownType) && _cursor.isNull(_cursorIndexOfCopyright) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfMZipInstalled) && _cursor.isNull(_cursorIndexOfMResType) && _cursor.isNull(_cursorIndexOfStype) && _cursor.isNull(_cursorIndexOfIsBuy)) {
                                    _tmpContentInfo = null;
                                } else {
                                    _tmpContentInfo = new ContentInfo();
                                    _tmpContentInfo.stickType = _cursor.getInt(_cursorIndexOfStickType);
                                    _tmpContentInfo.setPageid(_cursor.getInt(_cursorIndexOfPageid));
                                    _tmpContentInfo.setPkgname(_cursor.getString(_cursorIndexOfPkgname));
                                    _tmpContentInfo.setName(_cursor.getString(_cursorIndexOfName));
                                    _tmpContentInfo.setIcon(_cursor.getString(_cursorIndexOfIcon));
                                    _tmpContentInfo.setPreview(_cursor.getString(_cursorIndexOfPreview));
                                    _tmpContentInfo.setAnimatedimages(_cursor.getString(_cursorIndexOfAnimatedimages));
                                    _tmpContentInfo.setDeveloper(_cursor.getString(_cursorIndexOfDeveloper));
                                    _tmpContentInfo.detail = _cursor.getString(_cursorIndexOfDetail);
                                    _tmpContentInfo.orderId = _cursor.getLong(_cursorIndexOfOrderId);
                                    _tmpContentInfo.setDownurl(_cursor.getString(_cursorIndexOfDownurl));
                                    _tmpContentInfo.setDowntype(_cursor.getInt(_cursorIndexOfDowntype));
                                    _tmpContentInfo.setZipVersion(_cursor.getInt(_cursorIndexOfZipVersion));
                                    _tmpContentInfo.setResZipPath(_cursor.getString(_cursorIndexOfResZipPath));
                                    _tmpContentInfo.setDownloadProgress(_cursor.getInt(_cursorIndexOfDownloadProgress));
                                    _tmpContentInfo.setSize(_cursor.getString(_cursorIndexOfSize));
                                    _tmpContentInfo.chargetype = _cursor.getInt(_cursorIndexOfChargetype);
                                    _tmpContentInfo.setDownType(_cursor.getInt(_cursorIndexOfMDownType));
                                    _tmpContentInfo.setCopyright(_cursor.getString(_cursorIndexOfCopyright));
                                    _tmpContentInfo.setType(_cursor.getInt(_cursorIndexOfType));
                                    // Booleans are stored as integers: any non-zero value reads as
                                    // true and 0 as false. isBuy, isfix and isOnline use the same
                                    // test.
                                    boolean _tmp = _cursor.getInt(_cursorIndexOfMZipInstalled) != 0;
                                    _tmpContentInfo.setZipInstalled(_tmp);
                                    _tmpContentInfo.setResType(_cursor.getInt(_cursorIndexOfMResType));
                                    _tmpContentInfo.setStype(_cursor.getInt(_cursorIndexOfStype));
                                    _tmp = _cursor.getInt(_cursorIndexOfIsBuy) != 0;
                                    _tmpContentInfo.setBuy(_tmp);
                                }
                                Contents _item2 = new Contents();
                                _item2.setMapid(_cursor.getInt(_cursorIndexOfMapid));
                                _item2.storeOrder = _cursor.getLong(_cursorIndexOfStoreOrder);
                                _item2.setModuleId(_cursor.getInt(_cursorIndexOfModuleId));
                                _item2.setType(_cursor.getInt(_cursorIndexOfInfoType));
                                _item2.setBanner(_cursor.getString(_cursorIndexOfBanner));
                                _item2.setBannerHref(_cursor.getString(_cursorIndexOfBannerHref));
                                _item2.setCellsize(_cursor.getInt(_cursorIndexOfCellsize));
                                _item2.setOtherMsg(_cursor.getString(_cursorIndexOfOtherMsg));
                                _item2.setSuperscriptUrl(_cursor.getString(_cursorIndexOfSuperscriptUrl));
                                boolean _tmpIsfix = _cursor.getInt(_cursorIndexOfIsfix) != 0;
                                _item2.setIsfix(_tmpIsfix);
                                _tmpIsfix = _cursor.getInt(_cursorIndexOfIsOnline) != 0;
                                _item2.setOnline(_tmpIsfix);
                                _item2.setContentInfo(_tmpContentInfo);
                                // Appending to the shared list is what puts this row into the
                                // ModuleContents returned by getModuleLive.
                                _tmpRelation.add(_item2);
                            }
                        }
                    }
                }
            } finally {
                _cursor.close();
            }
        }
    }
}
