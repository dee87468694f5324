/*
 * Fetches store module lists, sticker details and pending user-filter records through signed form
 * POSTs to the store server, running each request on a shared background pool and handing results
 * back on the main thread. Every request body starts from the same device header built by
 * buildCommonParams, wrapped by buildSignedParams into handle, key, signature and encoded data
 * fields. Module loads answer a DataCallback with 1 plus parsed beans, -1 or -2. First-page module
 * data is cached on disk along with a per-module timestamp, so a repeat load within a day can skip
 * the network.
 */
package com.prilelin.manlyphotoeditor.store.module;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cs.statistic.StatisticsManager;
import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.appinfo.ChannelUtil;
import com.prilelin.manlyphotoeditor.appinfo.VersionUtil;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.background.availability.AvailabilityChecker;
import com.prilelin.manlyphotoeditor.background.util.ModuleDataCallback;
import com.prilelin.manlyphotoeditor.extra.bean.RecordItem;
import com.prilelin.manlyphotoeditor.extra.util.DataCallback;
import com.prilelin.manlyphotoeditor.extra.util.ExtraDBHelper;
import com.prilelin.manlyphotoeditor.extra.util.ResultCallback;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.filterstore.util.DpiUtil;
import com.prilelin.manlyphotoeditor.filterstore.util.HttpRequester;
import com.prilelin.manlyphotoeditor.filterstore.util.ServerUrl;
import com.prilelin.manlyphotoeditor.filterstore.util.StoreCache;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.mainbanner.DataEncoder;
import com.prilelin.manlyphotoeditor.utils.ActivityLauncher2;
import com.prilelin.manlyphotoeditor.utils.FeatureSwitch;
import com.prilelin.manlyphotoeditor.utils.Md5Util;
import com.prilelin.manlyphotoeditor.utils.PrefHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Lazily created singleton that owns the thread pool and main-thread handler used by all instance
 * request methods.
 */
public class StoreNetUtil {

    /**
     * Set once by getInstance and then reused for the life of the process.
     */
    private static StoreNetUtil instance;

    /**
     * Synchronized so two threads calling at the same time cannot each create their own instance,
     * pool and handler.
     */
    public static synchronized StoreNetUtil getInstance() {
        if (instance == null) {
            instance = new StoreNetUtil();
        }
        return instance;
    }

    /**
     * Names pool threads "StoreNetUtil Runnable #1", "#2" and so on, so store work can be told
     * apart in thread dumps.
     */
    private ThreadFactory threadFactory = new ThreadFactory() {

        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "StoreNetUtil Runnable #"
                    + threadCounter.getAndIncrement());
        }

    };

    /**
     * A cached pool creates threads on demand and reuses idle ones, so concurrent loads run in
     * parallel rather than queueing behind each other.
     */
    private ExecutorService executor = Executors.newCachedThreadPool(threadFactory);
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread, never
     * on the pool thread that did the request.
     */
    private StoreNetUtil.MyHandler handler = new StoreNetUtil.MyHandler(Looper.getMainLooper());

    /**
     * Adds no message handling of its own; it is used only to post Runnables.
     */
    private static class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    }

    private StoreNetUtil() {
    }

    /**
     * Builds the "phead" object that every request in this class embeds. If any put throws, the
     * remaining keys are skipped, yet the partly filled object is still returned rather than null.
     */
    public static JSONObject buildCommonParams(Context context) {

        JSONObject phead = new JSONObject();

        try {
            // A new formatter is made on each call. Locale.US keeps the digits ASCII whatever the
            // device language, and the time is formatted in the default time zone.
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.US);
            phead.put("pversion", String.valueOf(1));
            // aid and uid both carry the same device id.
            phead.put("aid", ModuleDataCallback.getDeviceId());
            phead.put("gadid", ActivityLauncher2.getAdvertisingId());
            phead.put("goid", StatisticsManager.getUserId(context));
            phead.put("uid", ModuleDataCallback.getDeviceId());
            phead.put("cid", 39);
            phead.put("cversion", VersionUtil.getVersionCode());
            phead.put("cversionname", VersionUtil.getVersionName());
            phead.put("channel", ChannelUtil.getChannel());
            phead.put("local", FeatureSwitch.getLocal());
            phead.put("lang", FeatureSwitch.getLanguage());
            phead.put("dpi", DpiUtil.getDpi());
            phead.put("sdk", Build.VERSION.SDK_INT);
            phead.put("sys", Build.VERSION.RELEASE);
            phead.put("model", Build.MODEL);
            phead.put("requesttime", format.format(new Date()));
            phead.put("entranceId", 1);
            phead.put("official", 0);
            // Boolean results are sent as 1 or 0 rather than JSON booleans.
            phead.put("hasmarket", ActivityLauncher2.hasMarket(context) ? 1 : 0);
            phead.put("net", ActivityLauncher2.getNetType(context));
            phead.put("emails", "");
            phead.put("pname", "com.prilelin.manlyphotoeditor");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phead;
    }

    /**
     * Loads one page of a store module. A first page may be served from the disk cache when the
     * last network load is under a day old. Otherwise it posts to funid=1 and answers the callback
     * once on the main thread: 1 with parsed beans, -1 for no network, a non-200 reply, server
     * status -1 or an error before answering, and -2 for any other server status.
     */
    public void loadModuleData(final DataCallback<ArrayList<StoreRootModuleBean>> callback,
                               final Context context, final int moduleId, final int pageId, final int position,
                               final boolean refresh) {
        final String moduleIdStr = "" + moduleId;
        // With no network the callback is posted straight away with -1 and no background work is
        // started.
        if (AvailabilityChecker.isAvailable(context)) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // Set for a non-200 reply, or for a throwable raised before any answer was
                    // posted; the finally block turns it into the single -1 answer.
                    boolean fail = false;
                    // once the callback has been answered, later errors report no further failure
                    boolean answered = false;
                    // a cache hit skips the load statistics
                    boolean fromCache = false;
                    try {
                        // Only page 1 is ever cached, so other pages always go to the network.
                        if (pageId == 1) {
                            if (shouldUseCache(moduleId)) {
                                final ArrayList<StoreRootModuleBean> cacheModuleData = getCachedModuleData(moduleId);
                                // A null or empty cached list falls through to a network load
                                // instead of answering with nothing.
                                if (cacheModuleData != null && cacheModuleData.size() > 0) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onResult(1,
                                                    cacheModuleData, moduleId, pageId, position, refresh);
                                        }
                                    });
                                    // Set before returning so the finally block skips both the
                                    // failure path and the load statistics for a cache hit.
                                    fromCache = true;
                                    return;
                                }
                            }
                        }

                        // Request payload: the common header plus the module id and page number,
                        // signed and encoded before sending.
                        JSONObject json = new JSONObject();
                        json.put("phead", buildCommonParams(context));
                        json.put("moduleId", moduleId);
                        json.put("pageid", pageId);

                        final List<NameValuePair> params = buildSignedParams(json.toString());
                        // The funid query value selects the server operation; module lists use
                        // funid=1.
                        HttpPost post = new HttpPost(ServerUrl.getUrl() + "funid=1");
                        post.setEntity(new UrlEncodedFormEntity(params));
                        HttpResponse response = HttpRequester.execute(post);
                        int statusCode = response.getStatusLine().getStatusCode();
                        // Only a 200 reply is read. Any other code is logged and becomes a -1
                        // answer in the finally block.
                        if (HttpStatus.SC_OK == statusCode) {

                            EventTracker.trackEvent("custom_store_code", statusCode + "");

                            String resultStr = EntityUtils.toString(response.getEntity(), "utf-8");
                            EventTracker.trackCount("custom_store_load_entity_s");
                            JSONObject jsonObject = new JSONObject(resultStr);
                            JSONObject resultObj = jsonObject.getJSONObject("result");
                            // The outcome comes from result.status inside the body, not from the
                            // HTTP code; a missing status reads as 0 and so takes the -2 branch.
                            int resultStatus = resultObj.optInt("status");

                            if (resultStatus == 1) {
                                JSONObject datas = jsonObject.getJSONObject("datas");
                                // Parsed on the pool thread so the UI thread only receives the
                                // finished list.
                                final ArrayList<StoreRootModuleBean> parse = ModuleParser.parse(datas, moduleId);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResult(1,
                                                parse, moduleId, pageId, position, refresh);
                                    }
                                });
                                answered = true;
                                // The timestamp is saved before the disk cache is written. It is
                                // later compared with the current time to decide whether the
                                // cached datas may be reused.
                                if (pageId == 1) {
                                    saveLastLoadTime(moduleId, System.currentTimeMillis());
                                    // The raw datas object is stored rather than the parsed beans;
                                    // getCachedModuleData parses it again when it is read.
                                    saveDiskCache("store_disk_cache" + moduleId, jsonObject.getJSONObject("datas"));
                                }
                                EventTracker.trackEvent("custom_store_load_success", moduleIdStr);
                                EventTracker.trackRealtime(moduleIdStr, "rt_store_load_success",
                                        null, null, null);
                                // Returning still runs the finally block, which records the load
                                // statistics because fromCache is false.
                                return;
                            } else if (resultStatus == -1) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResult(-1, null,
                                                moduleId, pageId, position, refresh);
                                    }
                                });
                                answered = true;
                                EventTracker.trackEvent("custom_store_load_fail", moduleIdStr);
                                EventTracker.trackRealtime(moduleIdStr, "rt_store_load_error",
                                        null, null, null);
                                return;
                            } else {
                                // Any status other than 1 or -1 is answered with -2. This branch
                                // does not return early, but answered is already set and fail
                                // stays false, so the finally block adds no second answer.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResult(-2, null, moduleId,
                                                pageId, position, refresh);
                                    }
                                });
                                answered = true;
                                EventTracker.trackEvent("custom_store_load_fail", moduleIdStr);
                                EventTracker.trackRealtime(moduleIdStr, "rt_store_load_error",
                                        null, null, null);
                            }

                        } else {
                            // The status code is tracked under the same event name as in the 200
                            // case, so both outcomes appear in one metric.
                            EventTracker.trackEvent("custom_store_code", statusCode + "");
                            fail = true;
                        }
                    } catch (Throwable e) {
                        // An error after an answer was posted, for example while caching the data,
                        // leaves fail false so the caller is not told both success and failure.
                        fail = !answered;
                        e.printStackTrace();
                        logErrorSource(e);
                    } finally {
                        // Runs on every path except a cache hit. The load_data and loading events
                        // are recorded after the request has finished.
                        if (!fromCache) {
                            if (fail) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResult(-1, null, moduleId,
                                                pageId, position, refresh);
                                    }
                                });
                                EventTracker.trackEvent("custom_store_load_fail", moduleIdStr);
                                EventTracker.trackRealtime(moduleIdStr, "rt_store_load_error",
                                        null, null, null);
                            }
                            EventTracker.trackEvent("custom_store_load_data", moduleIdStr);
                            EventTracker.trackRealtime(moduleIdStr, "rt_store_loading", null, null, null);
                        }
                    }

                }
            });
        } else {
            // Posted rather than called directly, so the callback runs on the main thread even
            // when loadModuleData is called from a worker thread.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    callback.onResult(-1, null, moduleId, pageId,
                            position, refresh);
                }
            });
            EventTracker.trackEvent("custom_store_error_msg", "No netWork");
        }
    }

    /**
     * Wraps a JSON string into the form fields the server expects. sign is the MD5 of the JSON
     * with the sign key on both ends, and data is the UTF-8 bytes of the same JSON passed through
     * DataEncoder. Any throwable makes the method return null instead of a list.
     */
    public static List<NameValuePair> buildSignedParams(String json) {
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("handle", "2"));
            params.add(new BasicNameValuePair("shandle", "0"));
            params.add(new BasicNameValuePair("pkey", "YOUR_PKEY"));
            // The signature covers exactly the string that is encoded into data below, so both
            // must be built from the same json argument.
            params.add(new BasicNameValuePair("sign", Md5Util.md5(
                    "YOUR_SIGN_KEY" + json + "YOUR_SIGN_KEY")));
            params.add(new BasicNameValuePair("data", DataEncoder.encode(json.getBytes("utf-8"))));
            return params;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads page 1 of a fixed module with position 0 and refresh true, with the same result codes
     * as loadModuleData. It never reads the disk cache and never writes the cache or the load
     * time, so the result is always fresh from the network.
     */
    public void loadDefaultModuleData(final DataCallback<ArrayList<StoreRootModuleBean>> callback, final Context context) {
        if (AvailabilityChecker.isAvailable(context)) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // The fixed module id here must match the id in the no-network answer further
                    // down, or callers would see two different ids for the same load.
                    int moduleId = 103033;
                    int pageId = 1;
                    String moduleIdStr = "" + moduleId;
                    final int position = 0;
                    final boolean refresh = true;
                    boolean fail = false;
                    // once the callback has been answered, later errors report no further failure
                    boolean answered = false;
                    // The steps below mirror the network part of loadModuleData; a change to the
                    // request or the result handling there likely needs the same change here.
                    try {
                        JSONObject json = new JSONObject();
                        json.put("phead", buildCommonParams(context));
                        json.put("moduleId", moduleId);
                        json.put("pageid", pageId);

                        final List<NameValuePair> params = buildSignedParams(json.toString());
                        HttpPost post = new HttpPost(ServerUrl.getUrl() + "funid=1");
                        post.setEntity(new UrlEncodedFormEntity(params));
                        HttpResponse response = HttpRequester.execute(post);
                        int statusCode = response.getStatusLine().getStatusCode();
                        if (HttpStatus.SC_OK == statusCode) {

                            EventTracker.trackEvent("custom_store_code", statusCode + "");

                            String resultStr = EntityUtils.toString(response.getEntity(), "utf-8");
                            EventTracker.trackCount("custom_store_load_entity_s");
                            JSONObject jsonObject = new JSONObject(resultStr);
                            JSONObject resultObj = jsonObject.getJSONObject("result");
                            int resultStatus = resultObj.optInt("status");

                            if (resultStatus == 1) {
                                JSONObject datas = jsonObject.getJSONObject("datas");
                                final ArrayList<StoreRootModuleBean> parse = ModuleParser.parse(datas, moduleId);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResult(1,
                                                parse, moduleId, pageId, position, refresh);
                                    }
                                });
                                answered = true;
                                EventTracker.trackEvent("custom_store_load_success", moduleIdStr);
                                EventTracker.trackRealtime(moduleIdStr, "rt_store_load_success",
                                        null, null, null);
                                return;
                            } else if (resultStatus == -1) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResult(-1, null,
                                                moduleId, pageId, position, refresh);
                                    }
                                });
                                answered = true;
                                EventTracker.trackEvent("custom_store_load_fail", moduleIdStr);
                                EventTracker.trackRealtime(moduleIdStr, "rt_store_load_error",
                                        null, null, null);
                                return;
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResult(-2, null, moduleId,
                                                pageId, position, refresh);
                                    }
                                });
                                answered = true;
                                EventTracker.trackEvent("custom_store_load_fail", moduleIdStr);
                                EventTracker.trackRealtime(moduleIdStr, "rt_store_load_error",
                                        null, null, null);
                            }

                        } else {
                            EventTracker.trackEvent("custom_store_code", statusCode + "");
                            fail = true;
                        }
                    } catch (Throwable e) {
                        fail = !answered;
                        e.printStackTrace();
                        logErrorSource(e);
                    } finally {
                        if (fail) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(-1, null, moduleId,
                                            pageId, position, refresh);
                                }
                            });
                            EventTracker.trackEvent("custom_store_load_fail", moduleIdStr);
                            EventTracker.trackRealtime(moduleIdStr, "rt_store_load_error",
                                    null, null, null);
                        }
                        // Unlike loadModuleData, there is no cache-hit path, so these events are
                        // recorded on every completed attempt.
                        EventTracker.trackEvent("custom_store_load_data", moduleIdStr);
                        EventTracker.trackRealtime(moduleIdStr, "rt_store_loading", null, null, null);
                    }
                }
            });
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // With no network the answer carries the same fixed id, page, position and
                    // refresh values that the worker would have used.
                    callback.onResult(-1, null, 103033, 1,
                            0, true);
                }
            });
            EventTracker.trackEvent("custom_store_error_msg", "No netWork");
        }
    }

    /**
     * Reports only the class name of the top stack frame as the error message, so the analytics
     * event shows where the throwable was raised without its text.
     */
    private static void logErrorSource(Throwable e) {
        StackTraceElement[] stackTrace = e.getStackTrace();
        if (stackTrace != null && stackTrace.length > 0) {
            // The array is fetched a second time here, but only after the null and length checks
            // on the first copy have passed.
            StackTraceElement stackTraceElement = e.getStackTrace()[0];
            if (stackTraceElement != null) {
                EventTracker.trackEvent("custom_store_error_msg", stackTraceElement.getClassName());
            }
        }
    }

    /**
     * Sends every stored record to the server with funid=5, one POST per record, on the pool
     * thread. A record is deleted locally only once the server confirms it, so unsent records stay
     * for a later call. Nothing reports back to a caller.
     */
    public void uploadUserFilters() {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                try {

                    Context context = CameraApp.getApplication();
                    // Records are read once up front; records added while the loop runs are not
                    // sent until the next call.
                    List<RecordItem> items = ExtraDBHelper.getInstance().getRecords();

                    for (RecordItem item : items) {
                        String packageName = item.getPackageName();
                        String email = item.getEmail();
                        // Records with an empty package name are never sent and so are never
                        // deleted by this method.
                        if (TextUtils.isEmpty(packageName)) {
                            continue;
                        }
                        JSONObject params = new JSONObject();
                        JSONObject phead = buildCommonParams(context);
                        JSONObject userFilterData = buildUserFilterParams(email, packageName);
                        params.put("phead", phead);
                        params.put("userFilterData", userFilterData);

                        List<NameValuePair> data = buildSignedParams(params
                                .toString());
                        HttpPost post = new HttpPost(ServerUrl.getUrl() + "funid=5");
                        post.setEntity(new UrlEncodedFormEntity(data));
                        HttpResponse response = HttpRequester.execute(post);
                        int statusCode = response.getStatusLine()
                                .getStatusCode();
                        // A non-200 reply, or a status other than 1, keeps the record in the
                        // database.
                        if (HttpStatus.SC_OK == statusCode) {
                            String resultStr = EntityUtils.toString(response.getEntity(), "utf-8");
                            JSONObject jsonObject = new JSONObject(resultStr);
                            // Here the status is read from the top level of the reply, not from a
                            // nested result object as in the module loads.
                            int ret = jsonObject.optInt("status");
                            if (ret == 1) {
                                ExtraDBHelper.getInstance().deleteRecord(packageName);
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the per-record payload. A failed put leaves that key out but still returns the
     * object.
     */
    JSONObject buildUserFilterParams(String email, String pkgName) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("email", email);
            obj.put("pkgname", pkgName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Fetches one sticker's details with funid=8, sending the given id as mapid. Answers on the
     * main thread: 1 with the parsed bean, -1 for a non-200 reply, and -2 when the server status
     * is not 1 or anything throws. Unlike the module loads, it does not check network availability
     * first.
     */
    public void loadStickerDetail(final Context context, final int funid,
                                  @NonNull final ResultCallback<StickerNetBean> callback) {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                boolean fail = false;
                try {
                    // The integer argument travels in the body as mapid, while the operation
                    // itself is chosen by the funid=8 query string.
                    HttpPost request = createPostRequest(context, funid,
                            "funid=8");
                    HttpResponse response = HttpRequester.execute(request);
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (HttpStatus.SC_OK == statusCode) {
                        String resString = EntityUtils.toString(
                                response.getEntity(), "utf-8");
                        JSONObject respObj = new JSONObject(resString);
                        // optJSONObject returns null when result is absent; the optInt call that
                        // follows then throws, and the catch turns that into a -2 answer.
                        JSONObject resultObj = respObj.optJSONObject("result");
                        int status = resultObj.optInt("status");
                        if (status == 1) {
                            final StickerNetBean bean = StickerNetBean
                                    .parseJson2Self(respObj);
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    callback.onResult(1,
                                            bean);

                                }
                            });
                        } else {
                            fail = true;
                        }
                    } else {
                        // A non-200 reply is answered here directly with -1 and fail stays false,
                        // so the finally block does not answer again.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                callback.onResult(-1,
                                        null);
                            }
                        });
                    }
                } catch (Throwable e) {
                    fail = true;
                    e.printStackTrace();
                } finally {
                    // Covers both a non-1 status and any throwable, each answered once with -2.
                    if (fail) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                callback.onResult(-2, null);
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Builds a signed POST whose body holds the common header and the given id as mapid, with the
     * method string appended to the server URL. Any throwable leaves the request null.
     */
    private HttpPost createPostRequest(Context context, int funid, String method) {
        HttpPost request = null;
        try {
            JSONObject json = new JSONObject();
            json.put("phead", buildCommonParams(context));
            json.put("mapid", funid);
            List<NameValuePair> params = buildSignedParams(json.toString());
            request = new HttpPost(ServerUrl.getUrl() + method);
            request.setEntity(new UrlEncodedFormEntity(params));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Writes nothing when StoreCache.getInstance returns null.
     */
    private void saveDiskCache(String key, JSONObject jsonObject) {
        Context app = CameraApp.getApplication();
        StoreCache storeCache = StoreCache.getInstance(app);
        if (storeCache != null) {
            storeCache.put(key, jsonObject);
        }
    }

    /**
     * Reads the stored datas for a module and parses it again. Any throwable, including a missing
     * entry that the parser cannot handle, is logged and yields null, which loadModuleData treats
     * as a cache miss.
     */
    public ArrayList<StoreRootModuleBean> getCachedModuleData(int moduleId) {
        ArrayList<StoreRootModuleBean> beans = null;
        try {
            // The key must match the "store_disk_cache" plus module id key used when saving, or
            // cached data is never found.
            JSONObject cacheJson = StoreCache.getInstance(CameraApp.getApplication()).get("store_disk_cache" + moduleId);
            beans = ModuleParser.parse(cacheJson, moduleId);
        } catch (Throwable e) {
            e.printStackTrace();
            logErrorSource(e);
        }
        return beans;
    }

    /**
     * -1 is the default when no load has been saved for this module, and shouldUseCache treats it
     * as never loaded.
     */
    public long getLastLoadTime(int moduleId) {
        return PrefHelper.getLong("lastLoadModuleDataSyncTime" + moduleId, -1L);
    }

    /**
     * Stored per module, so each module's cache ages on its own.
     */
    public void saveLastLoadTime(int moduleId, long time) {
        PrefHelper.putLong("lastLoadModuleDataSyncTime" + moduleId, time);
    }

    /**
     * Decides whether a first-page load may use the disk cache: a load time must exist and be no
     * more than 24 h (86,400,000 ms) old. For example, a last load at 10:00 gives cache use at
     * 09:59 the next day, but a network load at 10:01. The decision is written to the debug log.
     */
    private boolean shouldUseCache(int moduleId) {
        long lastLoadTime = getLastLoadTime(moduleId);
        long curTime = System.currentTimeMillis();
        // A current time earlier than the saved one gives a negative difference, which also counts
        // as fresh.
        boolean result = (lastLoadTime != -1) && ((curTime - lastLoadTime) <= 24 * 60 * 60 * 1000);
        Logger.debug("StoreNetUtil", result ? "用缓存数据" : "不用缓存数据");
        return result;
    }

}
