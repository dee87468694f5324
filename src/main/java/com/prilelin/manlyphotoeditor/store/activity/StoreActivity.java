/*
 * Runs the in-app store screen: a tabbed pager of store pages, a top bar with back and
 * local-resource buttons, and click handlers that download, buy, apply or open store items.
 * onCreate reads and normalizes the starting tab key and entrance code from the Intent, builds the
 * pages, and hands the first tab to the tab banner, whose listener shows the page and fills it
 * from a root module fetched once and then cached. Item clicks are routed by bean type, and a
 * chosen filter or pip is sent back to the caller as result code 123 with a name, package name and
 * return type. The fields firstPage and storeEntrance are shared by nearly every handler, so
 * initContentView must run before any callback that touches the views.
 */
package com.prilelin.manlyphotoeditor.store.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.activity.ImageEditActivity;
import com.prilelin.manlyphotoeditor.ad.AdManager4;
import com.prilelin.manlyphotoeditor.ad.AdPositions;
import com.prilelin.manlyphotoeditor.background.AbTestManager;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.camera.CameraFeatures;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.extra.util.DataCallback;
import com.prilelin.manlyphotoeditor.extra.util.ExtraFlags;
import com.prilelin.manlyphotoeditor.filterstore.bo.LocalFilterBO;
import com.prilelin.manlyphotoeditor.filterstore.bo.TContentInfoBO;
import com.prilelin.manlyphotoeditor.filterstore.imageloade.FilterCachePath;
import com.prilelin.manlyphotoeditor.filterstore.sqlite.FilterStoreDao;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.filterstore.theme.ThemeNetBean;
import com.prilelin.manlyphotoeditor.image.filters.FilterHelper;
import com.prilelin.manlyphotoeditor.image.shareimage.ShareImageTools;
import com.prilelin.manlyphotoeditor.store.filter.FilterNetBean;
import com.prilelin.manlyphotoeditor.store.module.AppBean;
import com.prilelin.manlyphotoeditor.store.module.StoreChildModuleBean;
import com.prilelin.manlyphotoeditor.store.module.StoreModuleBtnInfo;
import com.prilelin.manlyphotoeditor.store.module.StoreNetUtil;
import com.prilelin.manlyphotoeditor.store.module.StoreRootModuleBean;
import com.prilelin.manlyphotoeditor.store.pip.PipNetBean;
import com.prilelin.manlyphotoeditor.store.util.ActionParser;
import com.prilelin.manlyphotoeditor.store.util.StoreStatLogger;
import com.prilelin.manlyphotoeditor.store.view.StoreContentView;
import com.prilelin.manlyphotoeditor.store.view.StorePage;
import com.prilelin.manlyphotoeditor.store.view.StoreSelectBanner;
import com.prilelin.manlyphotoeditor.store.view.item.ModuleItem;
import com.prilelin.manlyphotoeditor.theme.ThemeManager;
import com.prilelin.manlyphotoeditor.utils.ActivityLauncher;
import com.prilelin.manlyphotoeditor.utils.FeatureSwitch;
import com.prilelin.manlyphotoeditor.utils.PrefHelper;
import com.prilelin.manlyphotoeditor.utils.UrlOpener;
import com.prilelin.manlyphotoeditor.version.RateManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class StoreActivity extends StoreBaseActivity implements View.OnClickListener {

    private StoreSelectBanner selectBanner;
    private StoreContentView contentView;
    private ImageView backButton;
    private TextView titleView;
    private ImageView unlockButton;
    private ImageView localButton;

    /**
     * Cached after the first successful load and reused by every later tab switch, so the module
     * list is fetched at most once per activity instance.
     */
    private StoreRootModuleBean rootModule;
    /**
     * Current tab key, not a pager position: keys are 0, 1, 2, 4 and 5, so it is converted through
     * the content view when the pager reports a position.
     */
    private int firstPage = 0;
    /**
     * True while a module request is in flight; it stops a second tab switch from starting a
     * duplicate request.
     */
    private boolean loadingModules = false;

    private View topBar;
    private RelativeLayout localGuideLayout;

    /**
     * Entrance code used for routing, ad loading and every store event; stays -1 when the Intent
     * has no entrance extra.
     */
    private int storeEntrance;
    /**
     * Picture count passed on to the local-tab and viewType 5 "more" screens; only read from the
     * Intent for the edit-pick entrance and otherwise stays 1.
     */
    private int picNumber = 1;

    /**
     * Set only in onResume and never cleared in this class; showFirstLocalTip checks it so the
     * guide overlay cannot appear before the first resume.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initContentView, since every view lookup there depends on
        // it.
        setContentView(R.layout.h6);

        Intent intent = getIntent();
        firstPage = intent.getIntExtra("extra_first_page", 0);
        // Only keys 0, 1, 2, 4 and 5 have a page (see initContentView), so any other value,
        // including 3, falls back to page 0.
        if (firstPage < 0 || firstPage > 5 || firstPage == 3) {
            firstPage = 0;
        }
        // The raw entrance may be replaced just below, so later checks always use the final value.
        storeEntrance = intent.getIntExtra("extra_store_entrance", -1);

        // Any other entrance ignores the picture-count extra, so picNumber stays at its default of
        // 1.
        if (StoreStatLogger.StoreEntranceRules.EntranceRule.isEditPickEntrance(storeEntrance)) {
            picNumber = intent.getIntExtra("extra_store_entrance_with_picnum", 1);
        }

        boolean isWeCloudEnter = intent.getBooleanExtra("extra_is_wecloud_enter", false);
        boolean isFireBaseEnter = intent.getBooleanExtra("extra_is_firebase_enter", false);
        boolean isWebViewEnter = intent.getBooleanExtra("extra_is_webview_enter", false);

        // The three source flags are checked in order, so if several are set the earlier one wins;
        // for example a WeCloud and Firebase entry both set gives entrance 9. Only these three
        // paths log the enter event here.
        if (isWeCloudEnter) {
            storeEntrance = 9;
            EventTracker.logStoreEvent("n_store_enter", null, storeEntrance + "", null, null, null, null, null);
        } else if (isFireBaseEnter) {
            storeEntrance = 20;
            EventTracker.logStoreEvent("n_store_enter", null, storeEntrance + "", null, null, null, null, null);
        } else if (isWebViewEnter) {
            storeEntrance = 21;
            EventTracker.logStoreEvent("n_store_enter", null, storeEntrance + "", null, null, null, null, null);
        }

        // refreshFilterCache reads storeEntrance, so it has to come after the entrance is settled
        // above.
        initContentView();
        refreshFilterCache();

        // Standalone entrances get no ads; onStart and onDestroy use the same check, so an ad is
        // only destroyed when one was loaded.
        if (!StoreStatLogger.StoreEntranceRules.EntranceRule.isStandaloneEntrance(storeEntrance)) {
            AdManager4.getInstance().loadAd(this, false);
        }

        StoreNetUtil.getInstance().uploadUserFilters();
        EventTracker.trackEvent("event_enter_store");
    }

    @Override
    public void onPageReselect() {
        selectBanner.select(firstPage);
    }

    private void initContentView() {
        contentView = (StoreContentView) findViewById(R.id.es);
        contentView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions are contiguous while keys skip 3, so the key is looked up
                // instead of using the position directly; the banner and the event log both work
                // in keys.
                int page = contentView.getIndexKey(position);
                selectBanner.select(page);
                EventTracker.logStoreEvent("n_store_enter_page", null, storeEntrance + "", null, page + "", null, null, null);
            }
        });
        // Pages are registered under their tab keys; only the key 0 page gets the extra trailing
        // argument.
        contentView.addPageView(0,
                new StorePage(this, itemListener, reselectListener, true, -1, AdPositions.storeBanner, 0));
        contentView.addPageView(1,
                new StorePage(this, itemListener, reselectListener, true, -1, AdPositions.storeBanner));
        contentView.addPageView(2,
                new StorePage(this, itemListener, reselectListener, true, -1, AdPositions.storeBanner));
        contentView.addPageView(4,
                new StorePage(this, itemListener, reselectListener, true, -1, AdPositions.storeBanner));
        contentView.addPageView(5,
                new StorePage(this, itemListener, reselectListener, true, -1, AdPositions.storeBanner));
        // With five pages the limit becomes 4, so every page stays in memory and swiping never
        // rebuilds a page or loses its loaded data.
        contentView.setOffscreenPageLimit(contentView.pageSize() - 1);
        selectBanner = (StoreSelectBanner) findViewById(R.id.ui);
        selectBanner.setOnItemClickListener(new StoreSelectBanner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                // firstPage is updated first because onTabSelected, showPageView and
                // loadRootModule all read it to pick the tab they act on.
                firstPage = index;
                titleView.setText(StoreStatLogger.tabTitles.get(firstPage));
                onTabSelected(index);
                contentView.showPageView(firstPage);
                loadRootModule();
            }
        });

        topBar = findViewById(R.id.yn);

        backButton = (ImageView) findViewById(R.id.jf);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.jh);
        unlockButton = (ImageView) findViewById(R.id.ji);
        // The unlock button is made visible only for non-VIP users with none of the three camera
        // features enabled; otherwise it keeps the layout's own visibility and has no click
        // listener.
        if (!FeatureSwitch.isVipUser() && !CameraFeatures.isBeautyEnabled() && !CameraFeatures.isCollageEnabled() && !CameraFeatures
                .isMakeupEnabled()) {
            unlockButton.setVisibility(View.VISIBLE);
            unlockButton.setOnClickListener(this);
        }
        localButton = (ImageView) findViewById(R.id.jg);
        // The local button is always shown; its click opens the local resource tab matching the
        // current store page.
        localButton.setVisibility(View.VISIBLE);
        localButton.setOnClickListener(this);

        localGuideLayout = (RelativeLayout) findViewById(R.id.x9);
        // Tapping the guide overlay both hides it and saves the shown flag, so onResume and
        // setHasResourceInstall never show it again.
        localGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localGuideLayout.setVisibility(View.GONE);
                PrefHelper.saveBoolean("is_store_lcoal_guide_has_show", true);
            }
        });

        // Starts the banner on the normalized first tab; the page-enter event is logged here only
        // for tab 1, while later tab changes are logged by the page listener.
        selectBanner.select(firstPage);
        if (firstPage == 1) {
            EventTracker.logStoreEvent("n_store_enter_page", null, storeEntrance + "", null, 1 + "", null, null, null);
        }
        // Applies the current theme to the top bar views once they have been found above.
        onThemeChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed must be set before the guide check, because showFirstLocalTip returns early
        // while it is false.
        resumed = true;
        if (isHasResourceInstall()) {
            if (!PrefHelper.getBoolean("is_store_lcoal_guide_has_show")) {
                showFirstLocalTip();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes a visible guide and consumes the key, so the activity does not
            // close on that press.
            if (localGuideLayout.getVisibility() == View.VISIBLE) {
                localGuideLayout.setVisibility(View.GONE);
                PrefHelper.saveBoolean("is_store_lcoal_guide_has_show", true);
                return true;
            }

            // 独立入口进入返回，直接返回到首页
            if (StoreStatLogger.StoreEntranceRules.EntranceRule.isStandaloneEntrance(storeEntrance)
                    || StoreStatLogger.StoreEntranceRules.EntranceRule.isReturnEntrance(storeEntrance)) {
                ActivityLauncher.openMainPage(this);
                finish();
                return true;
            }
        }
        // Any other key, or back from a normal entrance, gets the default handling, which closes
        // the store.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // For example firstPage 0 and 1 both map to local tab 0, 2 maps to 1, 4 to 2 and 5 to 3;
        // 3001 is the request code that onActivityResult watches for this screen's result.
        if (v == localButton) {
            // map the current store page to the local resource page index
            StoreStatLogger.openStoreTab(this, firstPage == 0 ? 0 : firstPage >= 4 ? firstPage - 2 : firstPage - 1,
                    storeEntrance, 3001, picNumber);
        } else if (v == unlockButton) {
        } else if (v == backButton) {

            // 独立入口进入返回，直接返回到首页
            if (StoreStatLogger.StoreEntranceRules.EntranceRule.isStandaloneEntrance(storeEntrance)
                    || StoreStatLogger.StoreEntranceRules.EntranceRule.isReturnEntrance(storeEntrance)) {
                ActivityLauncher.openMainPage(this);
            }
            finish();
        }
    }

    /**
     * Three paths: with nothing cached and no request running it shows a spinner and starts the
     * fetch; with a cached root module it fills the current tab at once; while a fetch is running
     * it only shows the spinner on the newly selected tab.
     */
    private void loadRootModule() {
        if (!loadingModules && rootModule == null) {
            loadingModules = true;
            contentView.startCenterProgressView(firstPage);
            StoreNetUtil.getInstance().loadDefaultModuleData(new DataCallback<ArrayList<StoreRootModuleBean>>() {

                @Override
                public void onResult(int result, ArrayList<StoreRootModuleBean> data, int pageIndex, int pageSize, int total,
                                   boolean hasMore) {
                    // The callback can arrive after the activity is closing; returning early keeps
                    // it from touching views that are going away.
                    if (isFinishing()) {
                        return;
                    }
                    loadingModules = false;
                    // The response is applied to whichever tab is selected when it arrives, since
                    // firstPage is read here and not captured when the request starts.
                    if (result == 1) {
                        if (data == null || data.isEmpty()) {
                            contentView.showNoDataView(firstPage);
                        } else {
                            // Only the first root module is used and cached; any further entries
                            // in the list are ignored.
                            rootModule = data.get(0);
                            int index;
                            // findModuleIndex returns -1 when no child module belongs to this tab,
                            // which shows the empty view rather than an error.
                            index = StoreStatLogger.findModuleIndex(firstPage, rootModule.getChildModules());
                            if (index == -1) {
                                contentView.showNoDataView(firstPage);
                            } else {
                                contentView.getData(firstPage, index, 1, true);
                            }
                        }
                    } else {
                        contentView.showErrorView(firstPage);
                    }
                }

            }, this);
        } else if (rootModule != null) {
            int index = StoreStatLogger.findModuleIndex(firstPage, rootModule.getChildModules());
            if (index == -1) {
                contentView.showNoDataView(firstPage);
            } else {
                contentView.getData(firstPage, index, 1, true);
            }
        } else {
            // if is in loading
            if (loadingModules) {
                contentView.startCenterProgressView(firstPage);
                return;
            }
            contentView.showErrorView(firstPage);
        }
    }

    @Override
    public void onThemeInstalled(String packageName, boolean success) {
        super.onThemeInstalled(packageName, success);
        contentView.dealInstall(packageName, success);
    }

    @Override
    public void onThemeUninstalled(String packageName, boolean success) {
        super.onThemeUninstalled(packageName, success);
        contentView.dealUninstall(packageName, success);
    }

    @Override
    public void onStickerInstalled(String packageName, boolean success) {
        super.onStickerInstalled(packageName, success);
        contentView.dealInstall(packageName, success);
    }

    @Override
    public void onStickerUninstalled(String packageName, boolean success) {
        super.onStickerUninstalled(packageName, success);
        contentView.dealUninstall(packageName, success);
    }

    @Override
    public void onFilterInstalled(String packageName) {
        super.onFilterInstalled(packageName);
        contentView.dealInstall(packageName, false);
    }

    @Override
    public void onPipInstalled(String packageName) {
        super.onPipInstalled(packageName);
        contentView.dealInstall(packageName, false);
    }

    @Override
    public void onTempletInstalled(String packageName) {
        super.onTempletInstalled(packageName);
        contentView.dealInstall(packageName, false);
    }

    @Override
    public void dealPayOver(String packageName) {
        contentView.dealPayOver(packageName);
    }

    @Override
    public void clickDownload(final ExtraNetBean bean, ImageView imageView, View parentView) {
        if (bean instanceof FilterNetBean) {
            final TContentInfoBO contentInfoBO = TContentInfoBO.getContentInfo((FilterNetBean) bean);
            // An installed filter ends the store: the caller gets result 123 with return type 0
            // and the filter's name and package, as onActivityResult also relays.
            if (bean.isInstalled()) {
                Intent intent = new Intent();
                intent.putExtra("extra_name", bean.getName());
                intent.putExtra("extra_package_name", bean.getPkgName());
                intent.putExtra("extra_return_type", 0);
                setResult(123, intent);
                finish();
            } else {
                if (bean.isType(1)) {
                    if (bean.isBuy()) {
                        downloadPipOrFilterOrZipStickerOrTemplet(contentInfoBO, imageView);
                        EventTracker.logPairEvent("custom_store_down_filter", bean.getParentModuleId() + "");
                    } else {
                        if (FeatureSwitch.isVipUser()) {
                            clickEnter(bean, imageView, false);
                        } else {
                            payCoin(bean);
                        }
                    }
                } else {
                    downloadPipOrFilterOrZipStickerOrTemplet(contentInfoBO, imageView);
                    EventTracker.logPairEvent("custom_store_down_filter", bean.getParentModuleId() + "");
                }
                // The third value is the item kind code: 1 for filters here, 2 for stickers, 3 for
                // themes and 4 for pips, matching the type codes clickEnter logs.
                EventTracker.logStoreEvent("n_store_cli_down", bean.getPkgName(), storeEntrance + "",
                        1 + "", 1 + "", bean.getParentModuleId() + "", -1 + "", -1 + "");
            }
        } else if (bean instanceof StickerNetBean) {
            StickerNetBean stickerNetBean = (StickerNetBean) bean;
            // Download type 1 means the sticker is fetched by the in-app downloader; any other
            // value opens its download URL instead.
            boolean useJump = stickerNetBean.getDownType() == 1;
            // The package check result is stored on the bean, but the branches below go by the
            // bean's own installed state, read before this call.
            boolean installed = ShareImageTools.getAppIsInstalled(this, bean.getPkgName());
            boolean installedFromDatabase = bean.isInstalled();
            ((StickerNetBean) bean).setApkInstalled(installed);
            // Paid stickers not yet bought go to payment; bought paid stickers and free stickers
            // share the same install-or-download handling.
            if (bean.isType(1)) {
                if (bean.isBuy()) {
                    if (installedFromDatabase) {
                        // An installed sticker opens the emoji editor for the emoji entrance, asks
                        // through dialog type 2 for edit entrances, and otherwise opens the
                        // sticker app's page.
                        if (StoreStatLogger.StoreEntranceRules.EntranceRule.isEmojiEntrance(storeEntrance)) {
                            ImageEditActivity.startImageEditActivityGoToAddEmojiNewIntent(this, bean.getPkgName());
                        } else if (StoreStatLogger.StoreEntranceRules.EntranceRule.isEditPickEntrance(storeEntrance)
                                || StoreStatLogger.StoreEntranceRules.EntranceRule.isEditChoiceEntrance(storeEntrance)) {
                            showApplyOrNot2EditTipDialog(this, bean, 2);
                        } else {
                            ActivityLauncher.openAppPage(this, bean.getPkgName());
                        }
                        EventTracker.logSingleEvent("custom_s_cli_a_sticker");
                    } else {
                        RateManager.promptRate();
                        // With the A/B switch on, the user is sent to the item's detail screen
                        // (source 13) instead of downloading straight from the list.
                        if (AbTestManager.getInstance().isEnabled()) {
                            StoreStatLogger.openStoreItem(this, bean, storeEntrance, -1, 13);
                        } else if (useJump) {
                            downloadPipOrFilterOrZipStickerOrTemplet(stickerNetBean, imageView);
                        } else {
                            UrlOpener.openUrl(this, bean.getDownUrl());
                        }
                        EventTracker.logSingleEvent("custom_s_cli_d_sticker");
                        EventTracker.logPkgEvent("custom_cli_down_sticker", bean.getPkgName());
                        EventTracker.logPairEvent("custom_store_down_sticker", bean.getParentModuleId() + "");
                        EventTracker.logStoreEvent("n_store_cli_down", bean.getPkgName(), storeEntrance + "",
                                2 + "", 1 + "", bean.getParentModuleId() + "", -1 + "", -1 + "");
                    }
                } else {
                    payCoin(bean);
                    EventTracker.logStoreEvent("n_store_cli_down", bean.getPkgName(), storeEntrance + "",
                            2 + "", 1 + "", bean.getParentModuleId() + "", -1 + "", -1 + "");
                }
            } else {
                if (installedFromDatabase) {
                    if (StoreStatLogger.StoreEntranceRules.EntranceRule.isEmojiEntrance(storeEntrance)) {
                        ImageEditActivity.startImageEditActivityGoToAddEmojiNewIntent(this, bean.getPkgName());
                    } else if (StoreStatLogger.StoreEntranceRules.EntranceRule.isEditPickEntrance(storeEntrance)
                            || StoreStatLogger.StoreEntranceRules.EntranceRule.isEditChoiceEntrance(storeEntrance)) {
                        showApplyOrNot2EditTipDialog(this, bean, 2);
                    } else {
                        ActivityLauncher.openAppPage(this, bean.getPkgName());
                    }
                    EventTracker.logSingleEvent("custom_s_cli_a_sticker");
                } else {
                    RateManager.promptRate();
                    if (AbTestManager.getInstance().isEnabled()) {
                        StoreStatLogger.openStoreItem(this, bean, storeEntrance, -1, 13);
                    } else if (useJump) {
                        downloadPipOrFilterOrZipStickerOrTemplet(stickerNetBean, imageView);
                    } else {
                        UrlOpener.openUrl(this, bean.getDownUrl());
                    }
                    EventTracker.logSingleEvent("custom_s_cli_d_sticker");
                    EventTracker.logPkgEvent("custom_cli_down_sticker", bean.getPkgName());
                    EventTracker.logPairEvent("custom_store_down_sticker", bean.getParentModuleId() + "");
                    EventTracker.logStoreEvent("n_store_cli_down", bean.getPkgName(), storeEntrance + "",
                            2 + "", 1 + "", bean.getParentModuleId() + "", -1 + "", -1 + "");
                }
            }
        } else if (bean instanceof ThemeNetBean) {
            // Themes refresh their installed state from the package check before branching, so the
            // branches below use the live value.
            boolean installed = ShareImageTools.getAppIsInstalled(this, bean.getPkgName());
            bean.setInstalled(installed);
            if (bean.isType(1)) {
                if (bean.isBuy()) {
                    if (installed) {
                        // Applying a theme opens the main page but does not finish this activity.
                        ThemeManager.getInstance().applyTheme(bean.getPkgName());
                        ActivityLauncher.openMainPage(this);
                        EventTracker.logSingleEvent("custom_s_cli_a_theme");
                    } else {
                        RateManager.promptRate();
                        UrlOpener.openUrl(this, bean.getDownUrl());
                        EventTracker.logSingleEvent("custom_s_cli_d_theme");
                        EventTracker.logPkgEvent("custom_cli_down_theme", bean.getPkgName());
                        EventTracker.logPairEvent("custom_store_down_theme", bean.getParentModuleId() + "");
                        EventTracker.logStoreEvent("n_store_cli_down", bean.getPkgName(), storeEntrance + "",
                                3 + "", 1 + "", bean.getParentModuleId() + "", -1 + "", -1
                                        + "");
                    }
                } else {
                    payCoin(bean);
                    EventTracker.logStoreEvent("n_store_cli_down", bean.getPkgName(), storeEntrance + "",
                            3 + "", 1 + "", bean.getParentModuleId() + "", -1 + "", -1 + "");
                }
            } else {
                if (installed) {
                    ThemeManager.getInstance().applyTheme(bean.getPkgName());
                    ActivityLauncher.openMainPage(this);
                    EventTracker.logSingleEvent("custom_s_cli_a_theme");
                } else {
                    RateManager.promptRate();
                    UrlOpener.openUrl(this, bean.getDownUrl());
                    EventTracker.logSingleEvent("custom_s_cli_d_theme");
                    EventTracker.logPkgEvent("custom_cli_down_theme", bean.getPkgName());
                    EventTracker.logPairEvent("custom_store_down_theme", bean.getParentModuleId() + "");
                    EventTracker.logStoreEvent("n_store_cli_down", bean.getPkgName(), storeEntrance + "",
                            3 + "", 1 + "", bean.getParentModuleId() + "", -1 + "", -1 + "");
                }
            }
        } else if (bean instanceof PipNetBean) {
            final TContentInfoBO contentInfoBO = TContentInfoBO.getContentInfo((PipNetBean) bean);
            // An installed pip asks through dialog type 4 only for the edit-pick entrance; any
            // other entrance returns it to the caller with return type 4 and finishes.
            if (bean.isInstalled()) {
                if (StoreStatLogger.StoreEntranceRules.EntranceRule.isEditPickEntrance(storeEntrance)) {
                    showApplyOrNot2EditTipDialog(this, bean, 4);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("extra_name", bean.getName());
                    intent.putExtra("extra_package_name", bean.getPkgName());
                    intent.putExtra("extra_return_type", 4);
                    setResult(123, intent);
                    finish();
                }
            } else {
                if (bean.isType(1)) {
                    if (bean.isBuy()) {
                        downloadPipOrFilterOrZipStickerOrTemplet(contentInfoBO, imageView);
                        EventTracker.logPairEvent("custom_store_down_pip", bean.getParentModuleId() + "");
                    } else {
                        if (FeatureSwitch.isVipUser()) {
                            clickEnter(bean, imageView, false);
                        } else {
                            payCoin(bean);
                        }
                    }
                } else {
                    downloadPipOrFilterOrZipStickerOrTemplet(contentInfoBO, imageView);
                    EventTracker.logPairEvent("custom_store_down_pip", bean.getParentModuleId() + "");
                }
                EventTracker.logStoreEvent("n_store_cli_down", bean.getPkgName(), storeEntrance + "",
                        4 + "", 1 + "", bean.getParentModuleId() + "", -1 + "", -1 + "");
            }
        } else if (bean instanceof AppBean) {
            // App beans have no install state here; the click always opens their store URL and
            // logs it.
            AppBean appBean = (AppBean) bean;
            UrlOpener.openUrl(this, appBean.getGpUrl());
            EventTracker.logPairEvent("custom_store_cli_appamount", appBean.getGpUrl());
        }
    }

    @Override
    public void clickEnter(ExtraNetBean bean, ImageView imageView, boolean fromBanner) {
        int type = 1;
        if (bean instanceof StickerNetBean) {
            if (fromBanner) {
                StoreStatLogger.openStoreItem(this, bean, storeEntrance, -1, 11);
            } else {
                StoreStatLogger.openStoreItem(this, bean, storeEntrance, -1, 1);
            }
            type = 2;
        } else if (bean instanceof ThemeNetBean) {
            type = 3;
        } else if (bean instanceof AppBean) {
            AppBean appBean = (AppBean) bean;
            UrlOpener.openUrl(this, appBean.getGpUrl());
            EventTracker.logPairEvent("custom_store_cli_appamount", appBean.getGpUrl());
        }
        if (fromBanner) {
            EventTracker.logStoreEvent("n_store_cli_banner", bean.getPkgName(), storeEntrance + "", type + "", firstPage + "",
                    bean.getParentModuleId() + "", null, null
            );
            EventTracker.logPairEvent("custom_store_cli_banner", firstPage + "");
        }
    }

    @Override
    public void clickMore(ModuleItem item) {

        // 跳转到对应模块
        StoreChildModuleBean moduleBean = item.getModuleBean();
        StoreModuleBtnInfo btnInfo = moduleBean.getBtnInfo();
        // The item's view type names the tab its module belongs to. When that tab is already shown
        // and the module has an action and a title, the action list opens with request code 3002;
        // otherwise the banner switches to that tab.
        if (item.getViewType() == 1) {
            if (firstPage == 1 && btnInfo != null) {
                String title = moduleBean.getModuleName();
                if (!TextUtils.isEmpty(btnInfo.getActValue()) && !TextUtils.isEmpty(title)) {
                    StoreStatLogger.openStoreAction(this, ActionParser.parseAction(btnInfo.getActValue()), title, 3002,
                            storeEntrance, 1, 1);
                }
            } else {
                selectBanner.select(1);
            }
        } else if (item.getViewType() == 2) {
            if (firstPage == 2 && btnInfo != null) {
                String title = moduleBean.getModuleName();
                if (!TextUtils.isEmpty(btnInfo.getActValue()) && !TextUtils.isEmpty(title)) {
                    StoreStatLogger.openStoreAction(this, ActionParser.parseAction(btnInfo.getActValue()), title, 3002,
                            storeEntrance, 1, 1);
                }
            } else {
                selectBanner.select(2);
            }
        } else if (item.getViewType() == 3) {
            if (firstPage == 3 && btnInfo != null) {
                String title = moduleBean.getModuleName();
                if (!TextUtils.isEmpty(btnInfo.getActValue()) && !TextUtils.isEmpty(title)) {
                    StoreStatLogger.openStoreAction(this, ActionParser.parseAction(btnInfo.getActValue()), title, 3002,
                            storeEntrance, 1, 1);
                }
            } else {
                selectBanner.select(3);
            }
        } else if (item.getViewType() == 4) {
            if (firstPage == 4 && btnInfo != null) {
                String title = moduleBean.getModuleName();
                if (!TextUtils.isEmpty(btnInfo.getActValue()) && !TextUtils.isEmpty(title)) {
                    StoreStatLogger.openStoreAction(this, ActionParser.parseAction(btnInfo.getActValue()), title, 3002,
                            storeEntrance, 1, 1);
                }
            } else {
                selectBanner.select(4);
            }
        } else if (item.getViewType() == 5) {
            // Only the viewType 5 action passes picNumber; the other tabs pass a fixed 1.
            if (firstPage == 5 && btnInfo != null) {
                String title = moduleBean.getModuleName();
                if (!TextUtils.isEmpty(btnInfo.getActValue()) && !TextUtils.isEmpty(title)) {
                    StoreStatLogger.openStoreAction(this, ActionParser.parseAction(btnInfo.getActValue()), title, 3002,
                            storeEntrance, 1, picNumber);
                }
            } else {
                selectBanner.select(5);
            }
        }
        // Both events record firstPage as read here, together with the module id.
        EventTracker.logPairEvent("custom_store_cli_more", firstPage + "");
        EventTracker.logStoreEvent("n_store_cli_more", moduleBean.getModuleId() + "", storeEntrance + "", null, firstPage + "",
                null, null, null
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class gets first chance at the result; if it handles it, nothing below runs.
        if (handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // A result of 123 from the store item, local tab or action screens is passed on unchanged
        // to this activity's caller, so a selection made several screens deep ends the whole chain
        // back to the editor.
        if ((requestCode == 1002 || requestCode == 3001
                || requestCode == 3002) && resultCode == 123) {
            String name = data.getStringExtra("extra_name");
            String pkgName = data.getStringExtra("extra_package_name");
            int picNum = data.getIntExtra("extra_picNum", -1);
            int type = data.getIntExtra("extra_return_type", -1);

            Intent intent = new Intent();
            intent.putExtra("extra_name", name);
            intent.putExtra("extra_package_name", pkgName);
            intent.putExtra("extra_return_type", type);
            intent.putExtra("extra_isfinish", data.getBooleanExtra("extra_isfinish", false));
            setResult(123, intent);
            finish();
            return;
        } else if (requestCode == 3001) {
            if (data == null) {
                return;
            }
            applyDeletedItems(data);

        }
    }

    /**
     * Reads the deleted filter and pip lists, each an ArrayList of LocalFilterBO, and marks every
     * package as uninstalled in the content view so its store item can be downloaded again. A
     * missing list is skipped; an empty list does nothing.
     */
    private void applyDeletedItems(Intent data) {
        Serializable filterList = data.getSerializableExtra("extra_delete_filter_list");
        Serializable pipList = data.getSerializableExtra("extra_delete_pip_list");
        data.getSerializableExtra("extra_delete_templet_list1");
        data.getSerializableExtra("extra_delete_templet_list2");
        data.getSerializableExtra("extra_delete_templet_list3");
        data.getSerializableExtra("extra_delete_templet_list4");
        data.getSerializableExtra("extra_delete_templet_list5");
        data.getSerializableExtra("extra_delete_templet_list6");
        data.getSerializableExtra("extra_delete_templet_list7");
        data.getSerializableExtra("extra_delete_templet_list8");
        data.getSerializableExtra("extra_delete_templet_list9");
        ArrayList<LocalFilterBO> filters = null;
        int N;
        if (filterList != null) {
            filters = (ArrayList<LocalFilterBO>) filterList;
            N = filters.size();
            for (int i = 0; i < N; i++) {
                contentView.dealUninstall(filters.get(i).getPackageName(), false);
            }
        }
        ArrayList<LocalFilterBO> pips = null;
        if (pipList != null) {
            pips = (ArrayList<LocalFilterBO>) pipList;
            N = pips.size();
            for (int i = 0; i < N; i++) {
                contentView.dealUninstall(pips.get(i).getPackageName(), false);
            }
        }
    }

    /**
     * Clears the pending extra flag when the selected tab is the one it points to, and clears the
     * new-filter flag when tab 1 is opened, so each badge is dropped once its tab has been seen.
     */
    private void onTabSelected(int page) {
        if (ExtraFlags.isFlagSet() && ExtraFlags.getFlagType() == page) {
            ExtraFlags.setFlag(false);
        }
        if (page == 1 && FilterHelper.hasNewFilter()) {
            FilterHelper.clearNewFilterFlag();
        }
    }

    /**
     * For the local-filter entrance only, it drops database filter rows whose zip is no longer in
     * the cache folder. Each ".zip" name gives a package name cut at the first ".zip", so
     * "abc.zip" gives "abc", "a.zip.zip" gives "a", and "readme.txt" is skipped.
     */
    private void refreshFilterCache() {
        if (StoreStatLogger.StoreEntranceRules.EntranceRule.isLocalFilterEntrance(storeEntrance)) {
            try {
                Toast.makeText(this, R.string.db, Toast.LENGTH_LONG).show();
                // 判断zip包是否存在
                String path = FilterCachePath.getPath();
                String[] fileNames = new File(path).list();
                ArrayList<String> zipFileNames = new ArrayList<>();
                // File.list returns null when the folder is missing or unreadable; the list then
                // stays empty and is still passed to the delete call.
                if (fileNames != null) {
                    for (String fileName : fileNames) {
                        if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".zip")) {
                            String pkgName = fileName.substring(0, fileName.indexOf(".zip"));
                            zipFileNames.add(pkgName);
                        }
                    }
                }
                FilterStoreDao.getInstance().deleteFiltersNotIn(zipFileNames);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onColorChanged() {
        super.onColorChanged();
        selectBanner.doColorUIChange(getPrimaryColor(), getEmphasisColor());
        topBar.setBackgroundColor(getPrimaryColor());
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        selectBanner.doThemeChanged(getPrimaryColor(), getEmphasisColor());
        topBar.setBackgroundDrawable(
                getThemeDrawable(R.drawable.store_top_panel_bg, R.drawable.primary_color));
        backButton.setImageDrawable(getThemeDrawable(R.drawable.top_panel_back));
        backButton.setBackgroundDrawable(getThemeDrawable(R.drawable.store_top_button_bg_selector, R.drawable.top_panel_button_bg_selector));
        titleView.setTextColor(getThemeColor(R.color.top_panel_title_color, R.color.default_color));
        unlockButton.setImageDrawable(getThemeDrawable(R.drawable.store_unlock_icon));
        unlockButton.setBackgroundDrawable(getThemeDrawable(R.drawable.store_top_button_bg_selector, R.drawable.top_panel_button_bg_selector));
        localButton.setImageDrawable(getThemeDrawable(R.drawable.store_local_icon));
        localButton.setBackgroundDrawable(getThemeDrawable(R.drawable.store_top_button_bg_selector, R.drawable.top_panel_button_bg_selector));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ads load on every start for non-standalone entrances, here with true where onCreate
        // passes false.
        if (!StoreStatLogger.StoreEntranceRules.EntranceRule.isStandaloneEntrance(storeEntrance)) {
            AdManager4.getInstance().loadAd(this, true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            firstPage = intent.getIntExtra("extra_first_page", firstPage);
            selectBanner.select(firstPage);
        }
    }

    /**
     * Shows a yes/no dialog for an item that is already installed. Yes opens the app page for pip
     * and sticker beans, returns result 123 with the finish extra set, and closes the store; no
     * only dismisses. The type argument is logged with both the show and the yes event.
     */
    public void showApplyOrNot2EditTipDialog(final Activity activity, final ExtraNetBean bean, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.al));
        builder.setPositiveButton(R.string.lq, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (bean instanceof PipNetBean) {
                    ActivityLauncher.openAppPage((Context) activity, bean.getPkgName());
                } else if (bean instanceof StickerNetBean) {
                    ActivityLauncher.openAppPage(StoreActivity.this, bean.getPkgName());
                } else if (bean instanceof ThemeNetBean) {
                }
                Intent intent = new Intent();
                intent.putExtra("extra_isfinish", true);
                setResult(123, intent);
                finish();
                EventTracker
                        .logStoreEvent("n_store_tip_dialog_select_yes", bean.getPkgName(), storeEntrance + "", type + "", -1
                                + "", null, -1 + "", null);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.ga), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // The back key can cancel the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        EventTracker
                .logStoreEvent("n_store_show_tip_dialog", bean.getPkgName(), storeEntrance + "", type + "", -1 + "", null, -1
                        + "", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The content view is destroyed on every exit; the ad is destroyed under the same entrance
        // check used when loading it.
        contentView.destory();
        if (!StoreStatLogger.StoreEntranceRules.EntranceRule.isStandaloneEntrance(storeEntrance)) {
            AdManager4.getInstance().destroyAd(this);
        }
    }

    public int getStoreEntrance() {
        return storeEntrance;
    }

    @Override
    public void setHasResourceInstall() {
        if (!PrefHelper.getBoolean("is_store_lcoal_guide_has_show") && !statHelper.isChecked()) {
            showFirstLocalTip();
        }
    }

    /**
     * Called from onResume and setHasResourceInstall; before the view exists or before the first
     * resume it does nothing.
     */
    public void showFirstLocalTip() {
        if (localGuideLayout == null || !resumed) {
            return;
        }
        localGuideLayout.setVisibility(View.VISIBLE);
    }
}
