/*
 * A store tab page that loads one module's contents, shows them as one row per item in a
 * RecyclerView, and can show one ad as a header row above the list. Data arrives through two
 * paths. In the first, getDatas watches the activity's contents ViewModel and the observer hands
 * results to handleContents. In the second, setShowData passes a response to dataCallback. Both
 * paths update rootModule and the paging counters, then end in doFinishRequest, which builds
 * ContentItems and applies them to the adapter through diffData. Scrolling to the last row asks
 * getData for the next page, bounded by totalPages. Purchase and install callbacks change the
 * shown beans in place and write to the DB helpers; pageSelect starts the single ad load, and
 * destory releases the ad objects.
 */
package com.prilelin.manlyphotoeditor.store.view;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.ad.AdCloseListener;
import com.prilelin.manlyphotoeditor.ad.AdManager2;
import com.prilelin.manlyphotoeditor.ad.AdViewFactory;
import com.prilelin.manlyphotoeditor.ad.wrapper.AdData;
import com.prilelin.manlyphotoeditor.ad.wrapper.AdmobBannerWrapper;
import com.prilelin.manlyphotoeditor.ad.wrapper.AdmobContentAdWrapper;
import com.prilelin.manlyphotoeditor.ad.wrapper.AdmobInstallAdWrapper;
import com.prilelin.manlyphotoeditor.ad.wrapper.FacebookNativeWrapper;
import com.prilelin.manlyphotoeditor.ad.wrapper.FillerAdWrapper;
import com.prilelin.manlyphotoeditor.ad.wrapper.MoPubBannerWrapper;
import com.prilelin.manlyphotoeditor.ad.wrapper.MoPubNativeWrapper;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.camera.MenBodyMainActivity;
import com.prilelin.manlyphotoeditor.database.entities.Contents;
import com.prilelin.manlyphotoeditor.database.entities.Module;
import com.prilelin.manlyphotoeditor.database.entities.ModuleContents;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraBean;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.extra.util.DataCallback;
import com.prilelin.manlyphotoeditor.extra.util.ExtraDBHelper;
import com.prilelin.manlyphotoeditor.extra.util.ResourceDBHelper;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerInnerBean;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerLocalBean;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.filterstore.theme.ThemeNetBean;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.store.adapter.StoreItemAdapter;
import com.prilelin.manlyphotoeditor.store.activity.StoreBaseActivity;
import com.prilelin.manlyphotoeditor.store.filter.FilterNetBean;
import com.prilelin.manlyphotoeditor.store.module.StoreContentBean;
import com.prilelin.manlyphotoeditor.store.module.StoreRootModuleBean;
import com.prilelin.manlyphotoeditor.store.pip.PipNetBean;
import com.prilelin.manlyphotoeditor.store.util.PageReselectListener;
import com.prilelin.manlyphotoeditor.store.view.item.AdItem;
import com.prilelin.manlyphotoeditor.store.view.item.ContentItem;
import com.prilelin.manlyphotoeditor.store.view.item.ItemData;
import com.mopub.mobileads.MoPubView;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商店子页
 */

public class StorePage extends IStorePage {
    /**
     * Handles a store response. errorCode 1 is success. On refresh, data must be non-null. The
     * entry whose id equals the requested moduleId becomes rootModule, and its dataType picks the
     * page type: 1 is typeModuleList, 2 is typeContentPage. Other entries with dataType 2 are collected into
     * moduleList.
     */
    protected DataCallback<ArrayList<StoreRootModuleBean>> dataCallback = new DataCallback<ArrayList<StoreRootModuleBean>>() {
        @Override
        public void onResult(int errorCode, ArrayList<StoreRootModuleBean> data, int moduleId, int pageNum,
                             int pageSize, boolean isRefresh) {
            // isLoading is cleared before the errorCode check, so a failed response still lets
            // getData send the next request.
            isLoading = false;
            stopLoadMore();
            if (errorCode == 1) {
                if (isRefresh) {
                    // A refresh rebuilds moduleList from scratch and picks rootModule again; if no
                    // entry's id matches moduleId, rootModule keeps whatever it held before.
                    int size = data.size();
                    moduleList = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        StoreRootModuleBean bean = data.get(i);
                        if (bean.getModuleId() == moduleId) {
                            rootModule = bean;
                            if (rootModule.getDataType() == 1) {
                                setType(typeModuleList);
                            } else if (rootModule.getDataType() == 2) {
                                setType(typeContentPage);
                            }
                        } else if (bean.getDataType() == 2) {
                            moduleList.add(bean);
                        }
                    }
                } else if (data != null && !data.isEmpty() && getType() != typeModuleList && getType() == typeContentPage
                        && rootModule != null && rootModule.getModuleId() == moduleId && data.get(0) != null
                        && data.get(0).getContents() != null) {
                    // 加载更多时追加到当前模块的内容
                    rootModule.getContents().addAll(data.get(0).getContents());
                }
                // On a load-more, rootModule is the one chosen by an earlier refresh, so
                // totalPages comes from it; with no rootModule yet, totalPages becomes 0 and
                // getData refuses every request that is not a refresh.
                totalPages = rootModule != null ? rootModule.getPages() : 0;
                currentPage = pageNum;
            }
            // This runs for failures too, so the progress indicator is always stopped and a
            // failure toast is shown.
            doFinishRequest(errorCode, rootModule, moduleList, moduleId, pageNum, pageSize, isRefresh);
        }
    };

    /**
     * Receives content taps through the adapter and banner taps through clickBanner.
     */
    private ClickListener clickListener;
    /**
     * doFinishRequest turns on its top padding once the last page has been shown.
     */
    private StoreItemDecoration itemDecoration;
    // 加载动画和加载失败的提示动画
    protected ProgressView centerProgress;
    protected LinearLayout failureLayout;
    protected ProgressView bottomProgress;
    protected Activity activity;
    protected StoreRecyclerView recyclerView;
    // 数据管理类
    protected StoreItemAdapter adapter;
    // 是否正在加载数据
    protected boolean isLoading = false;
    // 商店下所有模块信息列表
    protected ArrayList<StoreRootModuleBean> moduleList;
    // 当前模板所有块的信息
    protected StoreRootModuleBean rootModule;
    /**
     * Called when the failure layout is tapped, so the page can be requested again.
     */
    protected PageReselectListener retryHandler;
    // 请求的模块
    private int moduleId;
    // 总页数
    private int totalPages;
    /**
     * Module id of the local sticker module, kept as a string and parsed by getAllLocalDatas.
     */
    private String stickerType;
    /**
     * Last page number applied; the scroll trigger asks for currentPage + 1.
     */
    private int currentPage;
    /**
     * Holds typeModuleList or typeContentPage, chosen from rootModule's dataType; while it is
     * still 0, doFinishRequest renders nothing.
     */
    private int type;
    private final int typeModuleList = 1;
    private final int typeContentPage = 2;
    /**
     * Filled by loadAd. The first non-null one in loadAd's priority order becomes the header ad,
     * and destory releases them.
     */
    private NativeAd facebookNativeAd;
    private com.mopub.nativeads.NativeAd mopubNativeAd;
    private NativeAppInstallAd admobInstallAd;
    private NativeContentAd admobContentAd;
    private AdView admobBannerView;
    private MoPubView mopubBannerView;
    /**
     * Non-SDK ad taken from the first entry of the ad info list, only when that entry has an icon.
     */
    private AdInfoBean offlineAdInfo;
    /**
     * Show and click statistics are sent only when both adWrapper and adModuleData are set.
     */
    private SdkAdSourceAdWrapper adWrapper;
    private BaseModuleDataItemBean adModuleData;
    private StoreBannerHeaderView bannerHeader;
    /**
     * True until pageSelect has started the ad load, so the ad loads at most once per page.
     */
    private boolean pendingLoad;
    /**
     * Hidden once the adapter holds data; getNestedChildScrollView returns it while a status view
     * is showing.
     */
    private NestedScrollView nestedScrollView;
    /**
     * Ad placement passed to the ad manager; adScene is passed with it and also tags every
     * statistic.
     */
    private int adPosition;
    private String adScene;
    private boolean isFirstPage;
    /**
     * Set once a content page has been shown; after that, zip sticker uninstalls no longer remove
     * rows from the adapter.
     */
    private boolean isModuleLoaded;
    /**
     * Kept so the header can still be rendered after the data arrives, and removed on close or
     * destroy.
     */
    private AdItem adItem;
    private boolean selectPending;
    /**
     * Non-null once the ad header has been created, which stops renderAdItem from adding a second
     * one.
     */
    private View adHeaderView;

    public String getStickerType() {
        return stickerType;
    }

    /**
     * getAllLocalDatas parses this value, so it must be a decimal integer string before that
     * method runs.
     */
    public void setStickerType(String stickerType) {
        this.stickerType = stickerType;
    }

    /**
     * The context must be an Activity because it is cast right away. startPosition is set before
     * init so that init can pass it to the adapter.
     */
    public StorePage(Context context, @NonNull ClickListener listener, PageReselectListener retryHandler,
                     boolean pendingLoad, int adPosition, String adScene, int startPosition) {
        super(context);

        activity = (Activity) getContext();
        this.clickListener = listener;
        this.retryHandler = retryHandler;
        this.pendingLoad = pendingLoad;
        this.adPosition = adPosition;
        this.adScene = adScene;
        // The field initializer for startPosition runs after super returns and before this body,
        // so this assignment is the value init sees.
        this.startPosition = startPosition;
        // initView must come first, because init sets the adapter on the recyclerView that
        // initView looks up.
        initView();
        init();
        this.startPosition = startPosition;
    }

    /**
     * Stays -1 for pages built with the shorter constructor, which makes init use the adapter
     * constructor without a start position.
     */
    private int startPosition = -1;

    /**
     * Same setup as the other constructor, except that startPosition stays -1.
     */
    public StorePage(Context context, @NonNull ClickListener listener, PageReselectListener retryHandler,
                     boolean pendingLoad, int adPosition, String adScene) {
        super(context);

        activity = (Activity) getContext();
        this.clickListener = listener;
        this.retryHandler = retryHandler;
        this.pendingLoad = pendingLoad;
        this.adPosition = adPosition;
        this.adScene = adScene;
        isFirstPage = false;
        initView();
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void initView() {
        // Inflates the page layout and attaches it to this view, so the findViewById calls below
        // search its children.
        LayoutInflater.from(getContext()).inflate(R.layout.ha, this, true);

        setBackgroundColor(Color.WHITE);

        recyclerView = (StoreRecyclerView) findViewById(R.id.n_);
        centerProgress = (ProgressView) findViewById(R.id.sf);

        bottomProgress = (ProgressView) findViewById(R.id.jv);

        failureLayout = (LinearLayout) findViewById(R.id.jb);
        // Tapping the failure view hands control to retryHandler, which is expected to start a
        // refresh.
        failureLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                retryHandler.onReselect();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        itemDecoration = new StoreItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Upward scrolls never load more; a dy of 0, as during layout passes, still
                // reaches the check.
                if (dy < 0) {
                    return;
                }
                // Fires when the last adapter row, header included, is fully visible. Example: 5
                // content rows plus an ad header give an itemCount of 6, so position 5 must be
                // fully visible. Repeated triggers are filtered by getData's page checks.
                if (lastCompletelyVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1) {
                    if (rootModule != null) {
                        // Asks for the page after currentPage; getData drops the request if that
                        // page is past totalPages or a load is running.
                        getData(rootModule.getModuleId(), currentPage + 1, false);
                    }
                }
            }
        });
        nestedScrollView = (NestedScrollView)findViewById(R.id.p0);
    }

    /**
     * Resets the paging counters and the item list, then builds the adapter; the adapter receives
     * this same dataList instance.
     */
    public void init() {
        currentPage = 0;
        totalPages = 0;
        dataList = new ArrayList<>();

        // Created before the adapter because the adapter is given it; closing the ad through the
        // adapter ends in removeAdView.
        removeAdCallback = new AdCloseListener() {
            @Override
            public void onClose() {
                removeAdView();
            }
        };
        // Only a start position of exactly 0 reaches the adapter; any other value, including the
        // default -1, uses the constructor without one.
        if (startPosition == 0) {
            adapter = new StoreItemAdapter(activity, dataList, 3, clickListener, startPosition, removeAdCallback);
        } else {
            adapter = new StoreItemAdapter(activity, dataList, 3, clickListener, removeAdCallback);
        }
        adapter.setBanner(true);
        recyclerView.setAdapter(adapter);

        // Banner taps with non-null data open the tapped content's info through clickBanner.
        bannerListener = new StoreBannerHeaderView.BannerListener() {
            @Override
            public void onBannerClick(StoreContentBean data) {
                if (data != null) {
                    clickBanner(data.getContentInfo());
                }
            }
        };
    }

    @Override
    public void getData(int moduleId, int pageNum, boolean isRefresh) {
        // A request made while another is running is dropped, not queued.
        if (isLoading) {
            return;
        }
        // A refresh asks again for a page already shown (a re-selected tab, the failure view's retry).
        if (isRefresh || (currentPage < pageNum && pageNum <= totalPages)) {
            // Only a later page within range passes. Example: with currentPage 2 and totalPages 3,
            // page 3 passes while pages 2 and 4 are dropped; with totalPages 0, only refreshes get
            // through.
            getDatas(moduleId, pageNum, isRefresh);
        }
    }

    /**
     * Built once and reused for every request, so it reads the request from fields instead of
     * captured parameters.
     */
    private Observer<ModuleContents> contentsObserver;
    /**
     * Page and refresh flag of the latest request; the observer reads them when data arrives, so a
     * newer request replaces what an older pending delivery will use.
     */
    private int requestedPage;
    private boolean requestedRefresh;

    public void getDatas(final int moduleId, final int pageNum, final boolean isRefresh) {
        // Stored before observing, because the observer may fire as soon as observe is called and
        // must already see this request.
        this.moduleId = moduleId;
        requestedPage = pageNum;
        requestedRefresh = isRefresh;
        if (null == contentsObserver) {
            //创建contentsObserve
            contentsObserver = new Observer<ModuleContents>() {
                @Override
                public void onChanged(@Nullable ModuleContents moduleContentses) {
                    onContentsChanged(moduleContentses);
                }

                private void onContentsChanged(@Nullable final ModuleContents moduleContentses) {
                    // Moves to the UI thread before touching views and the adapter.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Passes the stored module id; handleContents compares it with the
                            // delivered module's id to drop results from an older request.
                            handleContents(moduleContentses, StorePage.this.moduleId, requestedPage, requestedRefresh);
                        }
                    });
                }
            };
        }

        // If the activity's ViewModel is not available yet, observing is put off by 10 ms.
        if (((StoreBaseActivity) activity).getContentsViewModel() != null) {
            //执行详情查询任务
            observeModule(moduleId, pageNum);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    //执行详情查询任务
                    observeModule(moduleId, pageNum);
                }
            }, 10);
        }

    }

    private void observeModule(final int moduleId, final int pageNum) {
        // LiveData.observe must be called on the main thread, so the call is posted there; the
        // observer is tied to the activity's lifecycle.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("StorePage", "Runnable: " + Thread.currentThread().getName());
                ((StoreBaseActivity) activity).getContentsViewModel().getModuleContents(moduleId, pageNum)
                        .observe((StoreBaseActivity) activity, contentsObserver);
            }
        });
    }

    private void handleContents(@Nullable ModuleContents moduleContentses, int moduleId, int pageNum, boolean isRefresh) {
        // A null wrapper, null module, or null or empty contents ends the call without touching
        // the page, so the progress indicators stay as they are.
        if (moduleContentses == null) {
            return;
        }

        if (moduleContentses.getModule() == null) {
            return;
        }

        Module module = moduleContentses.getModule();
        List<Contents> contentsList = moduleContentses.getContentsList();

        if (module == null) {
            return;
        }

        if (contentsList == null || contentsList.size() == 0) {
            return;
        }

        //把网络状态无效的删除
        for (int i = 0; i < contentsList.size(); i++) {
            // Offline contents are removed in place, and i-- checks again the index that the next
            // element moved into. Example: for [A online, B offline, C online], B is removed at
            // index 1, then C, now at index 1, is checked.
            Contents contents = contentsList.get(i);
            if (!contents.isOnline()) {
                contentsList.remove(i);
                i--;
            }
        }

        // Contents are sorted in their natural order (their compareTo) before being stored on the
        // module.
        Collections.sort(contentsList);

        module.setContents(contentsList);

        // A result for any module other than the latest requested one is discarded here, after
        // filtering.
        if (module.getModuleId() != this.moduleId) {
            return;
        }

        // bean and tempRootModule are two separate conversions of the same module.
        StoreRootModuleBean bean = module.toStoreRootModuleBean();

        //来自模块初始化那里的操作
        StoreRootModuleBean tempRootModule = module.toStoreRootModuleBean();
        // Same page-type rule as dataCallback: dataType 1 selects the module list and 2 selects
        // the content page.
        if (tempRootModule.getModuleId() == moduleId) {
            rootModule = tempRootModule;
            if (rootModule.getDataType() == 1) {
                setType(typeModuleList);
            } else if (rootModule.getDataType() == 2) {
                setType(typeContentPage);
            }
        } else if (tempRootModule.getDataType() == 2) {
            moduleList.add(tempRootModule);
        }


        //来自setShowData回调那里的操作
        if (moduleList == null) {
            moduleList = new ArrayList<>();
        }

        // moduleList ends up holding only this module, and rootModule is replaced by bean, so the
        // page shows this response's contents and takes its page count from bean.
        moduleList.clear();
        moduleList.add(bean);
        rootModule = bean;
        isLoading = false;
        stopLoadMore();
        totalPages = rootModule != null ? rootModule.getPages() : 0;
        // currentPage becomes the page delivered, so the scroll trigger next asks for pageNum + 1.
        currentPage = pageNum;

        //之所以调用这个方法，是因为这个方法会把数据显示到显示到界面上。
        doFinishRequest(1, rootModule, moduleList, moduleId, pageNum, -1, isRefresh);
    }

    @Override
    public void setShowData(int errorCode, ArrayList<StoreRootModuleBean> data,
                            int moduleId, int pageNum, int pageSize, boolean isRefresh) {
        // Hands a store response fetched elsewhere to the same handler as the network callback;
        // see dataCallback.
        dataCallback.onResult(errorCode, data, moduleId, pageNum, pageSize, isRefresh);
    }

    public void doFinishRequest(int errorCode,
                                StoreRootModuleBean rootModule,
                                ArrayList<StoreRootModuleBean> moduleList,
                                int moduleId,
                                int pageNum,
                                int pageSize, boolean isRefresh) {
        // A refresh shows the center spinner and a load-more shows the bottom one, so only the
        // matching one is stopped.
        if (isRefresh) {
            stopCenterProgressView();
        } else {
            stopBottomProgressView();
        }

        if (errorCode == 1) {
            if (rootModule != null) {
                if (getType() == typeModuleList) {
                    // 子模块内容显示
                    if (moduleList != null && !moduleList.isEmpty()) {
                        renderModules(moduleList);
                    }
                } else if (getType() == typeContentPage) {
                    // 有内容显示某个页面
                    isModuleLoaded = true;
                    // Top padding is turned on once the shown page equals the last page; nothing
                    // here turns it off again.
                    if (pageNum == totalPages) {
                        itemDecoration.setTopPaddingEnabled(true);
                    }
                    showModule(rootModule);
                }
            }
        } else {
            //加载失败，弹出提示
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.dd), Toast.LENGTH_SHORT).show();
        }

        // Also runs after a failure: if the adapter already holds rows, the list stays visible and
        // the ad header and load listener are handled. With no rows, the list and nestedScrollView
        // are left as they are.
        if (adapter.getDataSize() != 0) {
            nestedScrollView.setVisibility(GONE);
            // renderAdItem returns at once if no ad has loaded or the header already exists.
            renderAdItem(adItem);
            showListView();

            if (loadListener != null) {
                loadListener.onStoreLoadDataSuccess();
            }
        }
    }

    private void renderModules(ArrayList<StoreRootModuleBean> storeRootModuleBeans) {

    }

    /**
     * A module without contents leaves the list unchanged.
     */
    private void showModule(StoreRootModuleBean rootModule) {
        if (rootModule.getContents() != null) {
            diffData(rootModule);
        }
    }

    private void diffData(StoreRootModuleBean rootModule) {
        // Rebuilds the rows from the module's whole content list; on a load-more, rootModule
        // already holds the earlier pages plus the appended one, so the diff shows the new rows as
        // additions.
        ArrayList<ContentItem> datas = buildItems(rootModule, false);
        // adapter数据的修改；第一次进入商店是调用，后续的加载更多或者刷新时调用
        if (dataList != null && dataList.size() == 0) {
            // First fill: the adapter is given dataList itself and redrawn in full.
            dataList.addAll(datas);
            adapter.setItems(dataList);
            adapter.notifyDataSetChanged();
        } else {
            Logger.debug("StorePage", "diffData: 旧数据mData =" + dataList.toString());
            Logger.debug("StorePage", "diffData: 新数据datas =" + datas.toString());
            // 为DiffUtil.DiffResult添加callback并执行【更新数据源、更新界面】操作
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new StoreDiffCallback(dataList, datas), false);
            if (adapter.getItemCount() > adapter.getDataSize()) {
                adapter.notifyDataSetChanged();   // the diff's positions leave out the ad header row
            } else {
                result.dispatchUpdatesTo(adapter);
            }
            // The adapter's items and dataList are replaced only after the diff has been
            // dispatched; dataList is refilled so the next diff compares against these rows.
            adapter.setItems(datas);
            dataList.clear();
            dataList.addAll(datas);
            Logger.debug("StorePage", "diffData: 合并后mData =" + datas.toString());
        }
    }

    private ArrayList<ContentItem> dataList;
    private StoreBannerHeaderView.BannerListener bannerListener;

    /**
     * Turns a module's contents into one ContentItem per content, each with span 1 and a view type
     * taken from the first content's class; empty contents give an empty list.
     */
    private ArrayList<ContentItem> buildItems(final StoreRootModuleBean data, boolean needAd) {
        final ArrayList<ContentItem> list = new ArrayList<>();
        ContentItem item = new ContentItem();
        ArrayList<ExtraNetBean> itemList = new ArrayList<>();
        // Must be non-null; showModule checks this before diffData calls here.
        ArrayList<StoreContentBean> contentList = data.getContents();
        data.getLayout();
        int contentSize = contentList.size();

        // diffData always passes false, so isFirstPage becomes true on every build from there.
        if (!needAd) {
            isFirstPage = true;
        } else {
            isFirstPage = false;
        }

        // Row view type picked from the first content: 1 for filters and as the default, 2 for
        // stickers, 3 for themes, 4 for pip. Every row of the module uses it.
        final int[] viewType = {1};
        for (int i = 0; i < contentList.size(); i += 1) {

            StoreContentBean content = contentList.get(i);
            if (i == 0) {
                ExtraNetBean netBean = content.getContentInfo();
                if (netBean instanceof FilterNetBean) {
                    viewType[0] = 1;
                } else if (netBean instanceof StickerNetBean) {
                    viewType[0] = 2;
                } else if (netBean instanceof ThemeNetBean) {
                    viewType[0] = 3;
                } else if (netBean instanceof PipNetBean) {
                    viewType[0] = 4;
                }
            }

            // Contents whose info has type 2 are wrapped as StickerInnerBean before going into the
            // row.
            if (content.getContentInfo().isType(2)) {
                itemList.add(new StickerInnerBean(content.getContentInfo()));
            } else {
                itemList.add(content.getContentInfo());
            }

            // 每行一个内容
            int index = i + 1;
            // index % 1 is 0 for every index, so each content closes its own row; for example, 3
            // contents give 3 rows of one bean each.
            if (index % 1 == 0) {
                item.setViewType(viewType[0]);
                item.setContentList(itemList);
                item.setSpanSize(1);
                list.add(item);
                item = new ContentItem();
                itemList = new ArrayList<>();
            } else if (i == contentSize - 1) {
                item.setViewType(viewType[0]);
                item.setContentList(itemList);
                item.setSpanSize(1);
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void showErrorView() {
        // Errors and empty results share the same failure view.
        showFailureView();
    }

    @Override
    public void showNoDataView() {
        showFailureView();
    }

    /**
     * Called from both response paths; it has no body here.
     */
    public void stopLoadMore() {
    }

    @Override
    public void dealPayOver(String pkgName) {
        // Marks as bought every shown bean with this package, across all rows; the list is redrawn
        // once at the end if any bean changed.
        boolean changed = false;
        int count = adapter.getDataSize();

        for (int i = 0; i < count; i += 1) {
            ItemData item = adapter.getItem(i);

            if (item instanceof ContentItem) {
                ArrayList<ExtraNetBean> contentList = ((ContentItem)item).getContentList();

                int size = contentList.size();
                for (int j = 0; j < size; j += 1) {
                    ExtraNetBean bean = contentList.get(j);

                    // Beans already bought are left alone, so changed becomes true only when a
                    // bean's state actually changes, which avoids a needless redraw.
                    if (bean.getPkgName().equals(pkgName) && !bean.isBuy()) {
                        bean.setIsBuy(true);
                        changed = true;
                    }
                }
            }
        }

        if (changed) {
            adapter.notifyDataSetChanged();
        }

        // 添加购买缓存
        ExtraDBHelper.getInstance().addPay(pkgName);
    }

    @Override
    public void dealInstall(String pkgName, boolean isApk) {
        // Walks every row's beans and marks those with the package as installed; changeBean ends
        // as the last match, which decides what is saved.
        int count = adapter.getDataSize();
        ExtraNetBean changeBean = null;
        for (int i = 0; i < count; i += 1) {
            ItemData item = adapter.getItem(i);
            if (item instanceof ContentItem) {
                ArrayList<ExtraNetBean> contentList = ((ContentItem)item).getContentList();
                int size = contentList.size();
                for (int j = 0; j < size; j += 1) {
                    ExtraNetBean bean = contentList.get(j);

                    if (bean.getPkgName().equals(pkgName)) {
                        // Stickers keep separate apk and zip install flags and always count as
                        // changed. Other beans that are already installed are skipped, so a
                        // repeated install causes no redraw or save.
                        if (bean instanceof StickerNetBean) {
                            if (isApk) {
                                ((StickerNetBean)bean).setApkInstalled(true);
                            } else {
                                ((StickerNetBean)bean).setZipInstalled(true);
                            }
                        } else {
                            if (bean.isInstalled()) {
                                continue;
                            }

                            bean.setInstalled(true);
                        }

                        changeBean = bean;
                    }
                }
            }
        }

        if (changeBean != null) {
            adapter.notifyDataSetChanged();

            // Themes are saved through ExtraDBHelper; stickers are saved to ResourceDBHelper only
            // for apk installs, using the bean's name, package, type and bought flag.
            if (changeBean instanceof ThemeNetBean) {
                ExtraDBHelper.getInstance().saveTheme(changeBean);
            } else if (changeBean instanceof StickerNetBean && isApk) {
                ResourceDBHelper.getInstance().saveSticker(ExtraBean.create(changeBean.getName(),
                        changeBean.getPkgName(), changeBean.getType(), changeBean.isBuy()));
            }
        }
    }

    @Override
    public void dealUninstall(String pkgName, boolean isApk) {
        // Mirrors dealInstall but clears the install flags, then redraws and deletes the saved
        // theme or apk sticker record.
        int count = adapter.getDataSize();
        ExtraNetBean changeBean = null;
        for (int i = 0; i < count; i += 1) {
            ItemData item = adapter.getItem(i);
            if (item instanceof ContentItem) {
                ArrayList<ExtraNetBean> contentList = ((ContentItem)item).getContentList();
                int size = contentList.size();
                for (int j = 0; j < size; j += 1) {
                    ExtraNetBean bean = contentList.get(j);

                    if (bean.getPkgName().equals(pkgName)) {
                        if (bean instanceof StickerNetBean) {
                            if (isApk) {
                                ((StickerNetBean)bean).setApkInstalled(false);
                            } else {
                                // For zip uninstalls, the sticker row is removed from the adapter
                                // only while no content page has been shown.
                                if (!isModuleLoaded) {
                                    adapter.removeStickerItem(((StickerNetBean)bean));
                                }
                                ((StickerNetBean)bean).setZipInstalled(false);
                            }
                        } else {
                            if (!bean.isInstalled()) {
                                continue;
                            }

                            bean.setInstalled(false);
                        }

                        changeBean = bean;
                    }
                }
            }
        }

        if (changeBean != null) {
            adapter.notifyDataSetChanged();

            if (changeBean instanceof ThemeNetBean) {
                ExtraDBHelper.getInstance().deleteTheme(pkgName);
            } else if (changeBean instanceof StickerNetBean && isApk) {
                // 0 is the same value getAllLocalDatas passes when deleting apk-backed (res type
                // 0) sticker records.
                ResourceDBHelper.getInstance().deleteSticker(pkgName, 0);
            }
        }
    }

    /**
     * Shows the no-internet image in the failure layout; tapping it calls retryHandler, as set up
     * in initView.
     */
    public void showFailureView() {
        // 隐藏加载中
        stopCenterProgressView();
        // 显示加载失败状态
        recyclerView.setVisibility(GONE);
        ImageView imageView = (ImageView)failureLayout.findViewById(R.id.jc);
        imageView.setImageResource(R.drawable.mainpage_store_no_internet);
        failureLayout.setVisibility(VISIBLE);
    }

    public void showListView() {
        // Spinners are not stopped here; callers stop them first.
        recyclerView.setVisibility(VISIBLE);
        failureLayout.setVisibility(GONE);
    }

    @Override
    public void startCenterProgressView() {
        // Starting a center load hides the failure view.
        failureLayout.setVisibility(GONE);
        centerProgress.setVisibility(VISIBLE);
        centerProgress.start();
    }

    @Override
    public void stopCenterProgressView() {
        centerProgress.setVisibility(GONE);
        centerProgress.stop();
    }

    @Override
    public void startBottomProgressView() {
        bottomProgress.setVisibility(VISIBLE);
        bottomProgress.start();
    }

    @Override
    public void stopBottomProgressView() {
        bottomProgress.setVisibility(GONE);
        bottomProgress.stop();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void pageUnselect() {

    }

    @Override
    public void pageSelect() {
        // Starts the ad load the first time the page is selected, if the page was built with
        // pendingLoad; clearing the flag stops later selections from loading again.
        if (pendingLoad) {
            selectPending = false;
            loadAd(adPosition, adScene);
            pendingLoad = false;
        }
    }

    /**
     * Passed to the adapter; closing the ad through it calls removeAdView.
     */
    private AdCloseListener removeAdCallback;

    /**
     * Asks AdManager2 for an ad at this placement and scene. The listener stores the result in one
     * of the ad fields and, on the UI thread, wraps the first available one as the header ad.
     */
    private void loadAd(int adPosition, final String adScene) {
        AdManager2.getInstance().loadBannerAdByPlace(new AdSdkManager.ILoadAdvertDataListener() {
            @Override
            public void onAdInfoFinish(boolean isSucceeded, AdModuleInfoBean adModuleInfoBean) {
                if (adModuleInfoBean == null) {
                    return;
                }

                // Ad type 2 is treated as an SDK ad source: only the first wrapper in its view
                // list is used, and the class of its ad object decides which field receives it.
                if (adModuleInfoBean.getAdType() == 2) {
                    SdkAdSourceAdInfoBean adSourceBean = adModuleInfoBean.getSdkAdSourceAdInfoBean();
                    adModuleData = adModuleInfoBean.getModuleDataItemBean();

                    if (adSourceBean != null) {
                        List<SdkAdSourceAdWrapper> adWrappers = adSourceBean.getAdViewList();
                        adWrapper = adWrappers.get(0);
                        Object object = adWrapper.getAdObject();
                        if (object instanceof NativeAd) {
                            if (Logger.isDebug()) {
                                Logger.info(activity.getClass().getSimpleName(), "商店 Native广告位FB广告加载成功");
                            }
                            facebookNativeAd = (NativeAd)object;
                        } else if (object instanceof NativeContentAd) {
                            if (Logger.isDebug()) {
                                Logger.info(activity.getClass().getSimpleName(), "商店 Native广告位NativeContentAd广告加载成功");
                            }
                            admobContentAd = (NativeContentAd)object;
                        } else if (object instanceof NativeAppInstallAd) {
                            if (Logger.isDebug()) {
                                Logger.info(activity.getClass().getSimpleName(), "商店 Native广告位NativeAppInstallAd广告加载成功");
                            }
                            admobInstallAd = (NativeAppInstallAd)object;
                        } else if (object instanceof com.mopub.nativeads.NativeAd) {
                            if (Logger.isDebug()) {
                                Logger.info(activity.getClass().getSimpleName(), "商店 Native广告位MoPubNativeAd广告加载成功");
                            }
                            mopubNativeAd = (com.mopub.nativeads.NativeAd)object;
                            // MoPub native ads report show and click statistics from their own
                            // impression and click events, so the display branch below sends no
                            // show statistic for them.
                            mopubNativeAd.setMoPubNativeEventListener(new com.mopub.nativeads.NativeAd.MoPubNativeEventListener() {
                                @Override
                                public void onImpression(View view) {
                                    if (adWrapper != null && adModuleData != null) {
                                        AdSdkApi.sdkAdShowStatistic(CameraApp.getApplication(), adModuleData, adWrapper, adScene);
                                    }
                                }

                                @Override
                                public void onClick(View view) {
                                    if (adWrapper != null && adModuleData != null) {
                                        AdSdkApi.sdkAdClickStatistic(CameraApp.getApplication(), adModuleData, adWrapper, adScene);
                                    }
                                    EventTracker.trackEvent("event_click_ad");
                                }
                            });
                        } else if (object instanceof AdView) {
                            if (Logger.isDebug()) {
                                Logger.info(activity.getClass().getSimpleName(), "商店Admob banner广告位NativeAppInstallAd广告加载成功");
                            }
                            admobBannerView = (AdView)object;
                        } else if (object instanceof MoPubView) {
                            if (Logger.isDebug()) {
                                Logger.info(activity.getClass().getSimpleName(), "商店mopub banner广告位NativeAppInstallAd广告加载成功");
                            }
                            mopubBannerView = (MoPubView)object;
                        }
                    }
                } else {
                    // Any other ad type is used as an offline ad only when the first list entry
                    // exists and has an icon.
                    if (adModuleInfoBean.getAdInfoList() != null &&
                            adModuleInfoBean.getAdInfoList().size() > 0 &&
                            adModuleInfoBean.getAdInfoList().get(0) != null &&
                            ((AdInfoBean) adModuleInfoBean.getAdInfoList().get(0)).getIcon() != null) {
                        offlineAdInfo = (AdInfoBean) adModuleInfoBean.getAdInfoList().get(0);
                        if (Logger.isDebug()) {
                            Logger.info(getClass().getSimpleName(), "商店 Native广告位离线广告加载成功" + offlineAdInfo.getModuleId());
                        }
                    }
                }

                // Nothing is rendered once the activity is finishing.
                if (activity.isFinishing()) {
                    return;
                }

                if (facebookNativeAd != null || admobContentAd != null || admobInstallAd != null ||
                        offlineAdInfo != null || mopubNativeAd != null || admobBannerView != null ||
                        mopubBannerView != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdData adData = null;
                            // Order when several fields are set: loaded Facebook native, AdMob
                            // content, AdMob install, offline, MoPub native, AdMob banner, MoPub
                            // banner. A Facebook ad that has not finished loading falls through to
                            // the next one.
                            if (facebookNativeAd != null && facebookNativeAd.isAdLoaded()) {
                                adData = new FacebookNativeWrapper(facebookNativeAd);
                                if (adWrapper != null && adModuleData != null) {
                                    AdSdkApi.sdkAdShowStatistic(CameraApp.getApplication(), adModuleData, adWrapper, adScene);
                                }
                            } else if (admobContentAd != null) {
                                adData = new AdmobContentAdWrapper(admobContentAd);
                                if (adWrapper != null && adModuleData != null) {
                                    AdSdkApi.sdkAdShowStatistic(CameraApp.getApplication(), adModuleData, adWrapper, adScene);
                                }
                            } else if (admobInstallAd != null) {
                                adData = new AdmobInstallAdWrapper(admobInstallAd);
                                if (adWrapper != null && adModuleData != null) {
                                    AdSdkApi.sdkAdShowStatistic(CameraApp.getApplication(), adModuleData, adWrapper, adScene);
                                }
                            } else if (offlineAdInfo != null) {
                                adData = new FillerAdWrapper(offlineAdInfo);

                                // Offline ads are reported through showAdvert with this page's
                                // scene instead of the SDK show statistic.
                                AdSdkApi.showAdvert(CameraApp.getApplication(), offlineAdInfo, StorePage.this.adScene, "");
                            } else if (mopubNativeAd != null) {
                                adData = new MoPubNativeWrapper(mopubNativeAd);

                            } else if (admobBannerView != null) {
                                adData = new AdmobBannerWrapper(admobBannerView);
                                if (adWrapper != null && adModuleData != null) {
                                    AdSdkApi.sdkAdShowStatistic(CameraApp.getApplication(), adModuleData, adWrapper, adScene);
                                }
                            } else if (mopubBannerView != null) {
                                adData = new MoPubBannerWrapper(mopubBannerView);
                                if (adWrapper != null && adModuleData != null) {
                                    AdSdkApi.sdkAdShowStatistic(CameraApp.getApplication(), adModuleData, adWrapper, adScene);
                                }
                            }

                            if (adData != null) {
                                // The ad becomes an AdItem with view type -1 and is rendered right
                                // away. doFinishRequest also calls renderAdItem, so the header
                                // appears once whichever of ad and data arrives first.
                                adItem = new AdItem();
                                adItem.setAdData(adData);
                                adItem.setViewType(-1);
                                renderAdItem(adItem);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdClicked(Object object) {
                // Reports the click, removes the header from the list and tracks the event; any
                // exception on this path is caught and ignored.
                try {
                    if (adWrapper != null && adModuleData != null) {
                        AdSdkApi.sdkAdClickStatistic(CameraApp.getApplication(), adModuleData, adWrapper, adScene);
                    }
                    if (!activity.isFinishing() && adHeaderView != null) {
                        recyclerView.removeHeaderView(adHeaderView);
                    }
                    if (Logger.isDebug()) {
                        Logger.info(activity.getClass().getSimpleName(), "商店 Native广告位SDK广告onAdClicked()");
                    }
                    EventTracker.trackEvent("event_click_ad");
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdShowed(Object object) {

            }

            @Override
            public void onAdClosed(Object object) {

            }

            @Override
            public void onAdFail(int i) {

            }

            @Override
            public void onAdImageFinish(AdModuleInfoBean adModuleInfoBean) {

            }
        }, adPosition, adScene);
    }

    private void renderAdItem(AdItem adItem) {
        // The ad shows as the list's header row, once; its close button removes the row.
        if (adItem == null || adHeaderView != null) {
            return;
        }
        // The header's close button removes it from recyclerView; adHeaderView stays set, so no
        // new header is added afterwards.
        adHeaderView = AdViewFactory.createAdView(activity, adItem.getAdData().getAdContent(), new AdCloseListener() {
            @Override
            public void onClose() {
                recyclerView.removeHeaderView(adHeaderView);
            }
        });
        // If the factory returns null, nothing is added and a later call can try again.
        if (adHeaderView != null) {
            adapter.addHeaderView(adHeaderView);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws only if the item was actually in dataList; a null or absent item changes nothing.
     */
    private void removeItem(AdItem item) {
        if (item != null && dataList.remove(item)) {
            adapter.notifyDataSetChanged();
        }
    }

    public void removeAdView() {
        // Does nothing while the activity is finishing or when no ad has loaded.
        if (!activity.isFinishing() && adItem != null) {
            removeItem(adItem);
        }
    }

    @Override
    public void destory() {
        // Releases each loaded ad object: native ads first have their item removed from the list,
        // banners are only destroyed, and the banner header is destroyed if present.
        if (facebookNativeAd != null) {
            removeItem(adItem);
            facebookNativeAd.destroy();
        }

        if (admobContentAd != null) {
            removeItem(adItem);
            admobContentAd.destroy();
        }

        if (admobInstallAd != null) {
            removeItem(adItem);
            admobInstallAd.destroy();
        }

        if (offlineAdInfo != null) {
            removeItem(adItem);
        }

        if (mopubNativeAd != null) {
            removeItem(adItem);
            mopubNativeAd.destroy();
        }

        if (admobBannerView != null) {
            admobBannerView.destroy();
        }

        if (mopubBannerView != null) {
            mopubBannerView.destroy();
        }

        if (bannerHeader != null) {
            bannerHeader.destroy();
        }
    }

    public void clickBanner(ExtraNetBean bean) {
        // Forwards the banner's content to the click listener, with null as the second argument
        // and true as the third.
        clickListener.onEnterClick(bean, null, true);
    }

    public View getNestedChildScrollView() {
        // While a failure or progress view is showing, the nested scroll container is returned as
        // the scrolling child; otherwise the list is returned.
        if (failureLayout.getVisibility() == VISIBLE ||
                centerProgress.getVisibility() == VISIBLE ||
                bottomProgress.getVisibility() == VISIBLE) {
            return nestedScrollView;
        } else {
            return recyclerView;
        }
    }

    public void setOnLoadListener(LoadListener loadListener) {
        // The listener is notified from doFinishRequest each time a response leaves the adapter
        // with rows.
        this.loadListener = loadListener;
    }

    private LoadListener loadListener;
    public interface LoadListener {
        void onStoreLoadDataSuccess();
    }

    /**
     * Builds one ContentItem per local sticker with view type 2, the same type buildItems gives
     * sticker rows; returns an empty list when getAllLocalDatas returns null.
     */
    private ArrayList<ItemData> getAllLocalItemData() {
        List<StickerNetBean> localList = getAllLocalDatas();
        ArrayList<ItemData> list = new ArrayList<>();
        if (localList != null) {
            for (int i = 0; i < localList.size(); i += 1) {
                ContentItem item = new ContentItem();
                ArrayList<ExtraNetBean> itemList = new ArrayList<>();
                itemList.add(localList.get(i));
                item.setContentList(itemList);
                item.setViewType(2);
                list.add(item);
            }
        }
        return list;
    }

    public List<StickerNetBean> getAllLocalDatas() {
        // Reads the contents stored for the module numbered by stickerType, so the activity must
        // be a MenBodyMainActivity. Integer.parseInt throws NumberFormatException if stickerType
        // is null or not a decimal integer.
        List<Contents> localStickers = ((MenBodyMainActivity)activity).getContentsViewModel().getContentsOfModule(Integer.parseInt(stickerType));
        List<ExtraBean> entityList = new ArrayList<>();

        // Returns null, not an empty list, when that module has no contents.
        if (localStickers == null || localStickers.size() <= 0) {
            return null;
        }


        // Null contents and contents without info are skipped.
        for (Contents contents : localStickers) {
            if (contents != null && contents.getContentInfo() != null) {
                entityList.add(contents.getContentInfo().toStickerNetBean());
            }
        }

        List<StickerNetBean> list = new ArrayList<>();
        // Records packages already kept from a zip or apk entry.
        Map<String, Boolean> keyMap = new HashMap<>();
        for (int i = 0; i < entityList.size(); i += 1) {
            ExtraBean bean = entityList.get(i);
            // Type 2 entries are always kept as inner stickers, without the package check.
            if (bean.isType(2)) {
                list.add(new StickerInnerBean(bean));
                continue;
            }

            String key = bean.getPkgName();
            // Res type 1 entries are kept when their zip is installed; otherwise their record is
            // deleted with res type 1.
            if (bean.isResType(1)) {
                StickerLocalBean localBean = new StickerLocalBean(bean);
                if (localBean.isZipInstalled()) {
                    list.add(localBean);
                    keyMap.put(localBean.getPkgName(), true);
                } else {
                    // 内部资源删除
                    ResourceDBHelper.getInstance().deleteSticker(localBean.getPkgName(), 1);
                }
            } else if (bean.isResType(0) && keyMap.get(key) == null) {
                // Reached only if no earlier entry kept the same package. Example: a zip entry for
                // package p followed by an apk entry for p keeps only the zip one; in the reverse
                // order both are kept, because zip entries do not check keyMap.
                StickerLocalBean localBean = new StickerLocalBean(bean);
                // Kept only if the apk is installed; otherwise the record is deleted with res type
                // 0.
                if (localBean.isApkInstalled()) {
                    list.add(localBean);
                    keyMap.put(localBean.getPkgName(), true);
                } else {
                    // 外部应用删除
                    ResourceDBHelper.getInstance().deleteSticker(localBean.getPkgName(), 0);
                }
            }
        }

        return list;
    }
}
