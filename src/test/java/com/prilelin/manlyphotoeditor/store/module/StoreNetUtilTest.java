/*
 * Tests StoreNetUtil, the store's network client, against the local StoreServer. It loads the
 * module tree, module pages and sticker details, and reports a result code and parsed beans
 * through callbacks. After page 1 loads, it writes that page to StoreCache and stores a sync time
 * in PrefHelper, and it answers page 1 from that cache once the server is gone. The tests also
 * check how requests are built (common head, signature and Base64 body) and how ModuleParser and
 * Module parse raw JSON. setUp and tearDown reset the shared store state around a fresh server, so
 * every test starts with empty caches.
 */
package com.prilelin.manlyphotoeditor.store.module;

import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.waitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.util.Base64;

import com.prilelin.manlyphotoeditor.database.AppDatabase;
import com.prilelin.manlyphotoeditor.database.StoreTestSupport;
import com.prilelin.manlyphotoeditor.database.entities.Module;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.extra.util.DataCallback;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.filterstore.util.StoreCache;
import com.prilelin.manlyphotoeditor.repository.ContentsRepository;
import com.prilelin.manlyphotoeditor.utils.Md5Util;
import com.prilelin.manlyphotoeditor.utils.PrefHelper;
import com.prilelin.storeserver.StoreServer;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The store network client against the local store server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StoreNetUtilTest {
    private static final int TATTOO = 103035;
    private StoreServer server;
    private Application app;

    /** The last answer of a DataCallback. */
    private static class Answer implements DataCallback<ArrayList<StoreRootModuleBean>> {
        /**
         * Stays null until the callback runs, which is what load and the tree checks poll for; the
         * tests see 1 on success and -1 when a list load fails.
         */
        Integer code;
        ArrayList<StoreRootModuleBean> data;

        @Override
        public void onResult(int code, ArrayList<StoreRootModuleBean> data, int moduleId, int pageId, int position, boolean refresh) {
            this.code = code;
            this.data = data;
        }
    }

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.reset();
        server = StoreServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StoreTestSupport.reset();
    }

    private Answer load(int moduleId, int page) throws InterruptedException {
        Answer a = new Answer();
        // The final argument is true only when page 1 is requested.
        StoreNetUtil.getInstance().loadModuleData(a, app, moduleId, page, 0, page == 1);
        waitMain(() -> a.code != null);
        return a;
    }

    private Integer[] detail(int mapid, StickerNetBean[] out) throws InterruptedException {
        // One-element arrays let the lambda store results that this method and its caller then
        // read.
        Integer[] code = {null};
        StoreNetUtil.getInstance().loadStickerDetail(app, mapid, (c, bean) -> {
            code[0] = c;
            out[0] = bean;
        });
        waitMain(() -> code[0] != null);
        return code;
    }

    @Test
    public void fetchesTreeThenPagesParsesCachesAndSavesThroughRepository() throws Exception {
        Answer tree = new Answer();
        StoreNetUtil.getInstance().loadDefaultModuleData(tree, app);
        waitMain(() -> tree.code != null);
        assertEquals(1, (int) tree.code);
        // The root module 103033 is expected first, with five child modules, the first of which is
        // 103273.
        assertEquals(103033, tree.data.get(0).getModuleId());
        assertEquals(5, tree.data.get(0).getChildModules().size());
        assertEquals(103273, tree.data.get(0).getChildModules().get(0).getModuleId());

        Answer page1 = load(TATTOO, 1);
        assertEquals(1, (int) page1.code);
        StoreRootModuleBean m = page1.data.get(0);
        // The tattoo module reports two pages, and page 1 holds two contents.
        assertEquals(2, m.getPages());
        assertEquals(2, m.getContents().size());
        ExtraNetBean first = m.getContents().get(0).getContentInfo();
        assertEquals("com.prilelin.manlyphotoeditor.extra.sticker.tattoo1", first.getPkgName());
        assertEquals(2, first.getPreImageUrls().length);
        // The disk cache key is "store_disk_cache" followed by the module id.
        waitMain(() -> StoreCache.getInstance(app).get("store_disk_cache" + TATTOO) != null);   // written after the answer
        // The sync time key is lastLoadModuleDataSyncTime followed by the module id; reading -1
        // would mean it was never written.
        assertTrue(PrefHelper.getLong("lastLoadModuleDataSyncTime" + TATTOO, -1) > 0);

        Answer page2 = load(TATTOO, 2);
        assertEquals(1, page2.data.get(0).getContents().size());
        assertTrue(page2.data.get(0).getContents().get(0).getContentInfo().isType(1));   // the paid pack

        StickerNetBean[] bean = {null};
        // A detail load answers 1 on success; mapid 9011 is the first tattoo pack, named Tattoo 1.
        assertEquals(1, (int) detail(9011, bean)[0]);
        assertEquals("Tattoo 1", bean[0].getName());

        AppDatabase db = AppDatabase.getInstance(app);
        ContentsRepository repo = ContentsRepository.getInstance(db.moduleContentsDao(), db.moduleDao(), db.contentsDao(), db.imagesDao());
        // The page-2 JSON is fetched through the repository and saved into the module, contents
        // and images tables; after that, mapid 9013 is stored with store order 200 and two images.
        repo.saveModuleJson(repo.fetchStoreModule(TATTOO, 2), TATTOO, 2, db.moduleDao(), db.contentsDao(), db.imagesDao());
        assertEquals(200L, db.contentsDao().getContentByMapid(9013).getStoreOrder());
        assertEquals(2, db.imagesDao().countImagesByChildMapid(9013));
    }

    @Test
    public void serverDownOrBrokenAnswerRunsFailureCallbackAndPageOneComesFromCache() throws Exception {
        assertEquals(1, (int) load(TATTOO, 1).code);
        waitMain(() -> StoreCache.getInstance(app).get("store_disk_cache" + TATTOO) != null);

        // With the server answering broken data, a page load reports -1 while a detail load
        // reports -2, so each kind of call has its own failure code.
        server.setBroken(true);
        assertEquals(-1, (int) load(TATTOO, 2).code);
        StickerNetBean[] bean = {null};
        assertEquals(-2, (int) detail(9011, bean)[0]);

        // After the server stops, page 1 still answers 1 from the disk cache written above, with
        // the same two contents. Page 2 and the tree have no cache, so they report -1, and
        // fetchStoreModule returns null.
        server.stop();
        Answer cached = load(TATTOO, 1);
        assertEquals(1, (int) cached.code);
        assertEquals(2, cached.data.get(0).getContents().size());
        assertEquals(-1, (int) load(TATTOO, 2).code);
        Answer tree = new Answer();
        StoreNetUtil.getInstance().loadDefaultModuleData(tree, app);
        waitMain(() -> tree.code != null);
        assertEquals(-1, (int) tree.code);
        AppDatabase db = AppDatabase.getInstance(app);
        assertNull(ContentsRepository.getInstance(db.moduleContentsDao(), db.moduleDao(), db.contentsDao(), db.imagesDao())
                .fetchStoreModule(TATTOO, 1));
    }

    @Test
    public void requestIsSignedAndEncodedWithTheCommonHead() throws Exception {
        JSONObject head = StoreNetUtil.buildCommonParams(app);
        // The common head carries the fixed client id 39, the app package name and the device SDK
        // level.
        assertEquals(39, head.getInt("cid"));
        assertEquals("com.prilelin.manlyphotoeditor", head.getString("pname"));
        assertEquals(Build.VERSION.SDK_INT, head.getInt("sdk"));

        String json = new JSONObject().put("phead", head).put("moduleId", TATTOO).put("pageid", 1).toString();
        Map<String, String> form = new HashMap<>();
        // buildSignedParams returns name/value pairs, which are collected into a map so each form
        // field can be checked by name.
        for (NameValuePair p : StoreNetUtil.buildSignedParams(json)) {
            form.put(p.getName(), p.getValue());
        }
        assertEquals("2", form.get("handle"));
        assertEquals("0", form.get("shandle"));
        assertEquals("YOUR_PKEY", form.get("pkey"));
        // The sign field is the MD5 of the JSON placed between two copies of the sign key, and
        // data is the same JSON in UTF-8, Base64-encoded.
        assertEquals(Md5Util.md5("YOUR_SIGN_KEY" + json + "YOUR_SIGN_KEY"), form.get("sign"));
        assertEquals(json, new String(Base64.decode(form.get("data"), Base64.DEFAULT), "UTF-8"));
        // Md5Util is also checked on its own against a fixed digest of "abc", so a broken hash
        // shows up apart from a broken signature.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
    }

    @Test
    public void parsesTheAskedModuleFirstWithChildrenAndTypedContents() throws Exception {
        // Two modules: 5 has a child linking to 7 and two contents, the first charged with a
        // '#'-separated preview of three URLs and the second of type 3 with no contentInfo; 7 has
        // three pages.
        JSONObject datas = new JSONObject("{'7':{'moduleId':7,'pages':3,'contents':[]},"
                + "'5':{'moduleId':5,'dataType':1,'childmodules':[{'moduleId':7,'moduleName':'A','btnInfo':{'actValue':'x'}}],"
                + "'contents':[{'type':9,'contentInfo':{'mapid':1,'pkgname':'p','chargetype':1,'preview':'a#b#c'}},{'type':3}]}}");
        // The requested module comes first in the list and the rest follow; asking for id 9, which
        // is absent, yields an empty list.
        List<StoreRootModuleBean> list = ModuleParser.parse(datas, 5);
        assertEquals(5, list.get(0).getModuleId());
        assertEquals(7, list.get(1).getModuleId());
        assertEquals("x", list.get(0).getChildModules().get(0).getBtnInfo().getActValue());
        assertEquals(2, list.get(0).getContents().size());
        assertTrue(list.get(0).getContents().get(0).getContentInfo().isType(1));
        assertEquals(3, list.get(0).getContents().get(0).getContentInfo().getPreImageUrls().length);
        assertNull(list.get(0).getContents().get(1).getContentInfo());
        assertTrue(ModuleParser.parse(datas, 9).isEmpty());
        // A result status of 0 gives null; with status 1, parseResultJson returns the module with
        // the requested id, here 7 with its three pages.
        assertNull(Module.parseResultJson("{'result':{'status':0},'datas':{}}", 5));
        assertEquals(3, Module.parseResultJson("{'result':{'status':1},'datas':" + datas + "}", 7).getPages());
    }
}
