/*
 * Shows one sticker pack: a preview pager, a grid of the pack's sticker images, a download/apply
 * button whose label follows install and purchase state, a share sheet, and a single ad view that
 * is handed to the image popup. onCreate reads the pack bean from the intent, or fetches it by map
 * id, and then calls initViews, which builds the views, starts the ad load and registers
 * downloadListener with DownloadManager. Download progress and failures come back through that
 * listener into updateViewProgress and onDownloadFailed. Install and uninstall callbacks inherited
 * from the parent activity update the bean and redraw the button. onDestroy undoes the listener
 * registrations and releases ads, grid cache and notifier.
 */
package com.prilelin.manlyphotoeditor.filterstore.sticker;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.facebook.ads.NativeAd;
import com.flurry.android.ads.FlurryAdNative;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.ad.AdManager2;
import com.prilelin.manlyphotoeditor.ad.AdPositions;
import com.prilelin.manlyphotoeditor.ad.AdSwitch;
import com.prilelin.manlyphotoeditor.ad.AdViewFactory;
import com.prilelin.manlyphotoeditor.ad.AdCloseListener;
import com.prilelin.manlyphotoeditor.ad.AdvertLoadListener;
import com.prilelin.manlyphotoeditor.ad.wrapper.AdmobBannerWrapper;
import com.prilelin.manlyphotoeditor.ad.wrapper.FillerAdWrapper;
import com.prilelin.manlyphotoeditor.ad.wrapper.FlurryNativeWrapper;
import com.prilelin.manlyphotoeditor.ad.wrapper.MoPubBannerWrapper;
import com.prilelin.manlyphotoeditor.ad.wrapper.MoPubNativeWrapper;
import com.prilelin.manlyphotoeditor.ad.wrapper.FacebookNativeWrapper;
import com.prilelin.manlyphotoeditor.ad.wrapper.AdmobInstallAdWrapper;
import com.prilelin.manlyphotoeditor.ad.wrapper.AdmobContentAdWrapper;
import com.prilelin.manlyphotoeditor.background.AppsFlyerTracker;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.database.entities.Contents;
import com.prilelin.manlyphotoeditor.database.entities.Image;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraBean;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.extra.util.ActivityResultHelper;
import com.prilelin.manlyphotoeditor.extra.util.ActivityResultHelper.ExtraStateListener;
import com.prilelin.manlyphotoeditor.extra.util.ExtraDBHelper;
import com.prilelin.manlyphotoeditor.extra.util.ResourceDBHelper;
import com.prilelin.manlyphotoeditor.extra.util.ResultCallback;
import com.prilelin.manlyphotoeditor.filterstore.StickerDownloadNotifier;
import com.prilelin.manlyphotoeditor.filterstore.download.DownloadManager;
import com.prilelin.manlyphotoeditor.filterstore.download.DownloadListener;
import com.prilelin.manlyphotoeditor.filterstore.imageloade.KPNetworkImageView;
import com.prilelin.manlyphotoeditor.filterstore.store.PluginResourceManager;
import com.prilelin.manlyphotoeditor.gallery.view.ImagePagerAdapter;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;
import com.prilelin.manlyphotoeditor.image.ImageUtils;
import com.prilelin.manlyphotoeditor.image.shareimage.ShareImageItem;
import com.prilelin.manlyphotoeditor.image.shareimage.ShareImageItem.ShareItemData;
import com.prilelin.manlyphotoeditor.image.shareimage.ShareImageTools;
import com.prilelin.manlyphotoeditor.image.shareimage.ShareToolAdapter;
import com.prilelin.manlyphotoeditor.store.module.StoreNetUtil;
import com.prilelin.manlyphotoeditor.theme.CustomThemeActivity;
import com.prilelin.manlyphotoeditor.theme.ZipInstalledNotifyActivity;
import com.prilelin.manlyphotoeditor.utils.ActivityLauncher;
import com.prilelin.manlyphotoeditor.utils.DialogUtils;
import com.prilelin.manlyphotoeditor.utils.UrlOpener;
import com.prilelin.manlyphotoeditor.version.RateManager;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Overrides the parent's onStickerInstalled and onStickerUninstalled hooks so the button label
 * tracks changes made while this page is open.
 */
public class StickerDetailActivity extends ZipInstalledNotifyActivity implements View.OnClickListener {
    private ScrollView scrollView;
    private View rootView;
    /**
     * Set together with sdkAdWrapper in onAdInfoFinish; the SDK show and click statistics are only
     * sent when both are non-null.
     */
    private BaseModuleDataItemBean moduleDataItem;
    private SdkAdSourceAdWrapper sdkAdWrapper;
    /**
     * Each onAdInfoFinish call assigns at most one of these wrappers, chosen by the runtime class
     * of the ad object. The UI runnable there turns the first non-null one, in a fixed order, into
     * adView.
     */
    private FacebookNativeWrapper fbNativeAd;
    private AdmobContentAdWrapper admobContentAd;
    private AdmobInstallAdWrapper admobInstallAd;
    private FillerAdWrapper fillerAd;
    private MoPubNativeWrapper mopubNativeAd;
    private MoPubBannerWrapper mopubBanner;
    private AdmobBannerWrapper admobBanner;
    private FlurryNativeWrapper flurryNativeAd;
    /**
     * The three entrance codes come from the intent and are passed as string arguments to every
     * store EventTracker event on this page.
     */
    private int storeEntrance;
    private int moreStoreEntrance;
    /**
     * Defaults to 0 when absent, unlike the other two, which default to -1; onCreate may overwrite
     * it for some entry flags.
     */
    private int detailStoreEntrance;
    protected ImagePagerAdapter imagePagerAdapter;
    /**
     * View built from the loaded ad and passed to each MainPagePopGifPopup. It stays null until an
     * ad arrives and is set back to null when a StickerAdView is closed.
     */
    private View adView;
    /**
     * Makes the ad show statistic fire only once per loadAdvert call, on the first popup opened
     * while adView exists.
     */
    private boolean adStatisticSent;
    /**
     * Comes from the intent or from the map-id fetch. initViews may replace it with a
     * StickerLocalBean, and later instanceof checks depend on that.
     */
    private StickerNetBean stickerBean;
    /**
     * Passed unchanged to ActivityLauncher.launch when the pack is applied; -1 if the intent lacks
     * it.
     */
    private int dataType;
    /**
     * -1 when not supplied; onCreate uses it to fetch the bean when none was passed in.
     */
    private int mapId;
    private ImageView backButton;
    private ViewPager previewPager;
    private LinearLayout imageContainer;
    private LinearLayout actionContainer;
    private TextView sizeText;
    private TextView nameText;
    private ImageView customizeButton;
    private GridView stickerGrid;
    private StickerPreviewAdapter stickerGridAdapter;
    private ProgressBar downloadProgress;
    private LinearLayout downloadButton;
    private ImageView lockIcon;
    private TextView downloadText;
    private View shareMask;
    private View shareView;
    private GridView shareGrid;
    private ShareToolAdapter shareAdapter;
    /**
     * One view per preview image, in the order of getPreImageUrls, shown by imagePagerAdapter.
     */
    private ArrayList<View> previewViews;
    /**
     * Released in onDestroy only when it is non-null.
     */
    private ActivityResultHelper observerRegistry;
    /**
     * Added to ActivityResultHelper only after the bean is available and removed in onDestroy. The
     * anonymous body overrides nothing.
     */
    private ExtraStateListener extraListener = new ActivityResultHelper.ExtraStateListener() {
    };

    private StickerDownloadNotifier stickerNotifier;
    /**
     * Registered with DownloadManager in initViews and removed in onDestroy. getPkgName returns
     * null until the bean exists.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public String getPkgName() {
            return StickerDetailActivity.this.stickerBean != null ? StickerDetailActivity.this.stickerBean.getPkgName() : null;
        }

        @Override
        public void onProgress(String pkgName, final int progress) {
            // Progress for any other package is ignored, so this listener can stay registered
            // while other downloads report.
            String curPkgName = StickerDetailActivity.this.stickerBean != null ? StickerDetailActivity.this.stickerBean.getPkgName() : null;
            if (curPkgName != null && curPkgName.equals(pkgName)) {
                // Called directly on the thread that delivered the event; only onFailed below
                // posts to the UI thread.
                StickerDetailActivity.this.updateViewProgress(progress);
            }
        }

        @Override
        public void onFailed(String pkgName) {
            // No package check here: a failure reported for any package resets this page's button
            // and shows the failure toast.
            StickerDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StickerDetailActivity.this.onDownloadFailed();
                }
            });
        }

        @Override
        public String getTag() {
            return StickerDetailActivity.class.getCanonicalName();
        }
    };
    /**
     * Set when a grid item opens the popup and cleared by the popup's dismiss listener, so a
     * second tap cannot stack a second popup.
     */
    private boolean popupShowing = false;
    /**
     * Shown only while the bean is fetched by map id; cancelling it finishes the activity.
     */
    private ProgressDialog loadingDialog;
    /**
     * From the intent; getStoredImageUrls only reads images from the local database when this is
     * true.
     */
    boolean fromDataManager = false;
    /**
     * Receives the ad load results started by loadAdvert; only onAdInfoFinish and onAdClicked do
     * any work.
     */
    private AdSdkManager.ILoadAdvertDataListener advertListener = new AdSdkManager.ILoadAdvertDataListener() {
        @Override
        public void onAdImageFinish(AdModuleInfoBean moduleInfoBean) {
        }

        @Override
        public void onAdInfoFinish(boolean success, AdModuleInfoBean moduleInfoBean) {
            if (moduleInfoBean != null) {
                // Type 2 carries an SDK ad object to unwrap. Any other type is checked for a
                // filler AdInfoBean that has an icon.
                if (moduleInfoBean.getAdType() == 2) {
                    SdkAdSourceAdInfoBean sourceInfo = moduleInfoBean.getSdkAdSourceAdInfoBean();
                    StickerDetailActivity.this.moduleDataItem = moduleInfoBean.getModuleDataItemBean();
                    if (sourceInfo != null) {
                        // Only the first wrapper of the list is used; an empty list would throw
                        // here.
                        SdkAdSourceAdWrapper adWrapper = sourceInfo.getAdViewList().get(0);
                        StickerDetailActivity.this.sdkAdWrapper = adWrapper;
                        // The concrete network is found from the runtime class of the ad object;
                        // an object matching none of these classes leaves all wrappers untouched.
                        Object realAd = adWrapper.getAdObject();
                        if (realAd instanceof NativeAd) {
                            if (Logger.isDebug()) {
                                Logger.debug(this.getClass().getSimpleName(), "sticker detail Native广告位FB广告加载成功");
                            }

                            StickerDetailActivity.this.fbNativeAd = new FacebookNativeWrapper((NativeAd) realAd);
                        } else if (realAd instanceof NativeContentAd) {
                            StickerDetailActivity.this.admobContentAd = new AdmobContentAdWrapper((NativeContentAd) realAd);
                            if (Logger.isDebug()) {
                                Logger.debug(this.getClass().getSimpleName(), "sticker detail Native广告位Admob NativeContentAd广告加载成功");
                            }
                        } else if (realAd instanceof NativeAppInstallAd) {
                            StickerDetailActivity.this.admobInstallAd = new AdmobInstallAdWrapper((NativeAppInstallAd) realAd);
                            if (Logger.isDebug()) {
                                Logger.debug(this.getClass().getSimpleName(), "sticker detail Native广告位Admob NativeAppInstallAd广告加载成功");
                            }
                        } else if (realAd instanceof com.mopub.nativeads.NativeAd) {
                            StickerDetailActivity.this.mopubNativeAd = new MoPubNativeWrapper((com.mopub.nativeads.NativeAd) realAd);
                            if (Logger.isDebug()) {
                                Logger.debug(this.getClass().getSimpleName(), "sticker detail Native广告位MoPub NativeAd广告加载成功");
                            }
                        } else if (realAd instanceof AdView) {
                            StickerDetailActivity.this.admobBanner = new AdmobBannerWrapper((AdView) realAd);
                            if (Logger.isDebug()) {
                                Logger.debug(this.getClass().getSimpleName(), "sticker detail Admob banner广告位NativeAppInstallAd广告加载成功");
                            }
                        } else if (realAd instanceof MoPubView) {
                            StickerDetailActivity.this.mopubBanner = new MoPubBannerWrapper((MoPubView) realAd);
                            if (Logger.isDebug()) {
                                Logger.debug(this.getClass().getSimpleName(), " sticker detail mopub banner广告位NativeAppInstallAd广告加载成功");
                            }
                        } else if (realAd instanceof FlurryAdNative) {
                            StickerDetailActivity.this.flurryNativeAd = new FlurryNativeWrapper((FlurryAdNative) realAd);
                            if (Logger.isDebug()) {
                                Logger.debug(this.getClass().getSimpleName(), " sticker detail Yahoo native广告位FlurryAdNative广告加载成功");
                            }
                        }
                    }

                } else if (moduleInfoBean.getAdInfoList() != null && moduleInfoBean.getAdInfoList().size() > 0 && moduleInfoBean.getAdInfoList().get(0) != null && ((AdInfoBean) moduleInfoBean.getAdInfoList().get(0)).getIcon() != null) {
                    StickerDetailActivity.this.fillerAd = new FillerAdWrapper((AdInfoBean) moduleInfoBean.getAdInfoList().get(0));
                    if (Logger.isDebug()) {
                        Logger.debug(this.getClass().getSimpleName(), "sticker detail Native广告位离线广告加载成功" + StickerDetailActivity.this.fillerAd.getAdInfo().getModuleId());
                    }
                }

                // Returns when nothing usable was loaded. A Facebook ad only counts once
                // isAdLoaded is true, and a Flurry wrapper only when its ad object is non-null.
                if ((StickerDetailActivity.this.fbNativeAd == null || !StickerDetailActivity.this.fbNativeAd.getAd().isAdLoaded()) && StickerDetailActivity.this.admobContentAd == null && StickerDetailActivity.this.admobInstallAd == null && StickerDetailActivity.this.fillerAd == null && StickerDetailActivity.this.mopubNativeAd == null && StickerDetailActivity.this.mopubBanner == null && StickerDetailActivity.this.admobBanner == null && (StickerDetailActivity.this.flurryNativeAd == null || StickerDetailActivity.this.flurryNativeAd.getAd() == null)) {
                    return;
                }

                // No view is built for an activity that is already finishing.
                if (StickerDetailActivity.this.isFinishing()) {
                    return;
                }

                // Ad views are created and measured here, so the work is moved to the UI thread.
                StickerDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // adView is only built once the sticker grid adapter exists, that is after
                        // initViews has set up the grid.
                        if (StickerDetailActivity.this.stickerGridAdapter != null) {
                            // The first non-null wrapper wins, in this order: Facebook, Admob
                            // content, Admob install, filler, MoPub native, Admob banner, MoPub
                            // banner, Flurry. The Facebook view uses a 72 dp height and the native
                            // types after it use 80 dp.
                            if (StickerDetailActivity.this.fbNativeAd != null && StickerDetailActivity.this.fbNativeAd.getAd().isAdLoaded()) {
                                StickerAdView stickerAdView = new StickerAdView(StickerDetailActivity.this);
                                stickerAdView.load(StickerDetailActivity.this.fbNativeAd.getAd(), ImageUtils.dpToPx(StickerDetailActivity.this.getResources(), 72));
                                StickerDetailActivity.this.adView = stickerAdView;
                            } else if (StickerDetailActivity.this.admobContentAd != null) {
                                StickerAdmobAdView admobAdView = AdViewFactory.getInstance().createAdmobView(StickerDetailActivity.this.admobContentAd.getAd(), StickerDetailActivity.this);
                                admobAdView.load(ImageUtils.dpToPx(StickerDetailActivity.this.getResources(), 80));
                                StickerDetailActivity.this.adView = admobAdView;
                            } else if (StickerDetailActivity.this.admobInstallAd != null) {
                                StickerAdmobAdView admobAdView = AdViewFactory.getInstance().createAdmobView(StickerDetailActivity.this.admobInstallAd.getAd(), StickerDetailActivity.this);
                                admobAdView.load(ImageUtils.dpToPx(StickerDetailActivity.this.getResources(), 80));
                                StickerDetailActivity.this.adView = admobAdView;
                            } else if (StickerDetailActivity.this.fillerAd != null) {
                                StickerFillerAdView fillerAdView = new StickerFillerAdView(StickerDetailActivity.this);
                                fillerAdView.load(StickerDetailActivity.this.fillerAd.getAdInfo(), ImageUtils.dpToPx(StickerDetailActivity.this.getResources(), 80));
                                StickerDetailActivity.this.adView = fillerAdView;
                            } else if (StickerDetailActivity.this.mopubNativeAd != null) {
                                com.mopub.nativeads.NativeAd ad = StickerDetailActivity.this.mopubNativeAd.getAd();
                                // The MoPub view is inflated with the application context, then
                                // prepared and rendered before the event listener is attached.
                                View mopubView = ad.createAdView(CameraApp.getApplication(), null);
                                ad.prepare(mopubView);
                                ad.renderAdView(mopubView);
                                // MoPub native ads report their own impression and click
                                // statistics through this listener, which is why the popup's show
                                // statistic skips MoPub native ads.
                                ad.setMoPubNativeEventListener(new com.mopub.nativeads.NativeAd.MoPubNativeEventListener() {
                                    @Override
                                    public void onImpression(View view) {
                                        if (StickerDetailActivity.this.sdkAdWrapper != null && StickerDetailActivity.this.moduleDataItem != null) {
                                            AdSdkApi.sdkAdShowStatistic(CameraApp.getApplication(), StickerDetailActivity.this.moduleDataItem, StickerDetailActivity.this.sdkAdWrapper, AdPositions.stickerDetail);
                                        }

                                    }

                                    @Override
                                    public void onClick(View view) {
                                        if (StickerDetailActivity.this.sdkAdWrapper != null && StickerDetailActivity.this.moduleDataItem != null) {
                                            AdSdkApi.sdkAdClickStatistic(CameraApp.getApplication(), StickerDetailActivity.this.moduleDataItem, StickerDetailActivity.this.sdkAdWrapper, AdPositions.stickerDetail);
                                        }

                                        AppsFlyerTracker.trackEvent("event_click_ad");
                                    }
                                });
                                // The ad's inner layout is looked up by id and its params are cast
                                // to LinearLayout.LayoutParams, so its parent in the MoPub layout
                                // must be a LinearLayout; its height is then forced to 80 dp.
                                RelativeLayout adLayout = (RelativeLayout) mopubView.findViewById(R.id.ew);
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adLayout.getLayoutParams();
                                params.height = ImageUtils.dpToPx(StickerDetailActivity.this.getResources(), 80);
                                adLayout.setLayoutParams(params);
                                StickerDetailActivity.this.adView = mopubView;
                            } else if (StickerDetailActivity.this.admobBanner != null) {
                                // Banner wrappers already own their view, so it is used as-is
                                // without a height change.
                                StickerDetailActivity.this.adView = StickerDetailActivity.this.admobBanner.getView();
                            } else if (StickerDetailActivity.this.mopubBanner != null) {
                                StickerDetailActivity.this.adView = StickerDetailActivity.this.mopubBanner.getView();
                            } else if (StickerDetailActivity.this.flurryNativeAd != null) {
                                // If building the Flurry view throws, the exception is only
                                // printed and adView keeps its previous value.
                                try {
                                    StickerDetailYahooView yahooView = new StickerDetailYahooView(StickerDetailActivity.this);
                                    yahooView.load(StickerDetailActivity.this.flurryNativeAd.getAd(), ImageUtils.dpToPx(StickerDetailActivity.this.getResources(), 80));
                                    StickerDetailActivity.this.adView = yahooView;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                });
            }

        }

        @Override
        public void onAdFail(int errorCode) {
        }

        @Override
        public void onAdClicked(Object clickAdObject) {
            // Sends the SDK click statistic only when an SDK ad was loaded; the click event is
            // logged in every case.
            if (StickerDetailActivity.this.sdkAdWrapper != null && StickerDetailActivity.this.moduleDataItem != null) {
                AdSdkApi.sdkAdClickStatistic(CameraApp.getApplication(), StickerDetailActivity.this.moduleDataItem, StickerDetailActivity.this.sdkAdWrapper, AdPositions.stickerDetail);
            }

            AppsFlyerTracker.trackEvent("event_click_ad");
        }

        @Override
        public void onAdShowed(Object showAdObject) {
        }

        @Override
        public void onAdClosed(Object closeAdObject) {
        }
    };

    /**
     * Has no body, so the calls in initViews have no effect.
     */
    private void ensureReady() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views by id.
        this.setContentView(R.layout.gl);
        Intent intent = this.getIntent();
        this.storeEntrance = intent.getIntExtra("extra_store_entrance", -1);
        this.moreStoreEntrance = intent.getIntExtra("extra_more_store_entrance", -1);
        this.detailStoreEntrance = intent.getIntExtra("extra_detail_store_entrance", 0);
        // May be null when only a map id was passed; the check further down handles that.
        this.stickerBean = (StickerNetBean) intent.getSerializableExtra("extra_data");
        this.fromDataManager = intent.getBooleanExtra("extra_data_manager", false);
        this.resetState();
        this.dataType = intent.getIntExtra("extra_data_type", -1);
        this.mapId = intent.getIntExtra("extra_map_id", -1);
        this.stickerNotifier = new StickerDownloadNotifier(this);
        boolean weCloudEnter = intent.getBooleanExtra("extra_is_wecloud_enter", false);
        boolean firebaseEnter = intent.getBooleanExtra("extra_is_firebase_enter", false);
        boolean webViewEnter = intent.getBooleanExtra("extra_is_webview_enter", false);
        // Only the first true flag applies: it overwrites detailStoreEntrance with 6, 14 or 15 and
        // logs an enter-detail event. With no flag set, nothing is logged here.
        if (weCloudEnter) {
            this.detailStoreEntrance = 6;
            EventTracker.logEvent("n_store_enter_detail", null, String.valueOf(this.storeEntrance), String.valueOf(2), String.valueOf(this.detailStoreEntrance), "-1", String.valueOf(this.moreStoreEntrance), this.mapId + "");
        } else if (firebaseEnter) {
            this.detailStoreEntrance = 14;
            EventTracker.logEvent("n_store_enter_detail", null, String.valueOf(this.storeEntrance), String.valueOf(2), String.valueOf(this.detailStoreEntrance), "-1", String.valueOf(this.moreStoreEntrance), this.mapId + "");
        } else if (webViewEnter) {
            this.detailStoreEntrance = 15;
            EventTracker.logEvent("n_store_enter_detail", null, String.valueOf(this.storeEntrance), String.valueOf(2), String.valueOf(this.detailStoreEntrance), "-1", String.valueOf(this.moreStoreEntrance), this.mapId + "");
        }

        // With neither a bean nor a map id there is nothing to show or fetch, so the page closes
        // at once.
        if (this.stickerBean == null && this.mapId == -1) {
            this.finish();
        } else {
            if (this.stickerBean == null) {
                // Only the map id is known: fetch the sticker details first
                this.loadingDialog = DialogUtils.showLoadingDialog(this, true, false);
                // Cancelling the loading dialog abandons the fetch by closing the page.
                this.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        StickerDetailActivity.this.finish();
                    }
                });
                // An error code of 1 is treated as success; any other code shows the failure toast
                // and closes the page.
                StoreNetUtil.getInstance().loadStickerDetail(this, this.mapId, new ResultCallback<StickerNetBean>() {
                    @Override
                    public void onResult(int errorCode, StickerNetBean data) {
                        // The catch also covers exceptions thrown inside initViews, so a failed
                        // layout pass ends in the same toast and finish.
                        try {
                            StickerDetailActivity.this.loadingDialog.dismiss();
                            if (errorCode == 1) {
                                StickerDetailActivity.this.stickerBean = data;
                                StickerDetailActivity.this.initViews();
                                ActivityResultHelper.addListener(StickerDetailActivity.this.extraListener);
                            } else {
                                Toast.makeText(StickerDetailActivity.this, R.string.lo, Toast.LENGTH_SHORT).show();
                                StickerDetailActivity.this.finish();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(StickerDetailActivity.this, R.string.lo, Toast.LENGTH_SHORT).show();
                            StickerDetailActivity.this.finish();
                        }

                    }
                });
            } else {
                // The bean came with the intent, so the page is built immediately.
                this.initViews();
                ActivityResultHelper.addListener(this.extraListener);
            }

        }
    }

    /**
     * Can run more than once, because onPermissionsGranted calls it again. Each run looks up the
     * views again, rebuilds the adapters, calls loadAdvert and adds downloadListener to
     * DownloadManager.
     */
    private void initViews() {
        if (this.stickerBean instanceof StickerLocalBean) {
            if (this.stickerBean.isResType(1)) {
                this.ensureReady();
            }
        } else if (this.stickerBean.getDownType() == 1) {
            this.ensureReady();
        }

        // rootView is the anchor the sticker popup is shown over.
        this.rootView = this.findViewById(R.id.ew);
        this.scrollView = (ScrollView) this.findViewById(R.id.u5);
        this.backButton = (ImageView) this.findViewById(R.id.wa);
        this.previewPager = (ViewPager) this.findViewById(R.id.wb);
        this.imageContainer = (LinearLayout) this.findViewById(R.id.sy);
        this.actionContainer = (LinearLayout) this.findViewById(R.id.g5);
        this.sizeText = (TextView) this.findViewById(R.id.wl);
        this.nameText = (TextView) this.findViewById(R.id.wi);
        this.customizeButton = (ImageView) this.findViewById(R.id.ut);
        this.stickerGrid = (GridView) this.findViewById(R.id.ke);
        this.downloadProgress = (ProgressBar) this.findViewById(R.id.gs);
        this.downloadButton = (LinearLayout) this.findViewById(R.id.gl);
        this.lockIcon = (ImageView) this.findViewById(R.id.a0k);
        this.downloadText = (TextView) this.findViewById(R.id.gu);
        this.shareMask = this.findViewById(R.id.uq);
        this.backButton.setOnClickListener(this);
        this.downloadButton.setOnClickListener(this);
        this.customizeButton.setOnClickListener(this);
        // Touching the dim mask hides the share sheet and the mask, and consumes the touch.
        this.shareMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                StickerDetailActivity.this.shareView.setVisibility(View.GONE);
                StickerDetailActivity.this.shareMask.setVisibility(View.GONE);
                return true;
            }
        });
        this.nameText.setText(this.stickerBean.getName());
        if (TextUtils.isEmpty(this.stickerBean.getSize())) {
            this.sizeText.setText(R.string.da);
        } else {
            this.sizeText.setText(this.stickerBean.getSize() + " ©Manly Photo Editor");
        }

        // Sets the button label and lock icon before the download state is applied at the end of
        // this method.
        this.refreshDownloadButton();
        // Preview images come from one of three sources depending on the bean's class: drawables
        // in a plugin package, drawables in this app, or network URLs.
        if (this.stickerBean.getPreImageUrls() != null) {
            String[] imgUrls = this.stickerBean.getPreImageUrls();
            int count = imgUrls.length;
            this.previewViews = new ArrayList<>(count);
            Resources res;
            ImageView imageView;
            if (this.stickerBean instanceof StickerLocalBean) {
                StickerLocalBean bean = (StickerLocalBean) this.stickerBean;
                // Resource type 0 loads resources by package name; any other type loads them from
                // the bean's zip path.
                res = bean.isResType(0) ? PluginResourceManager.getInstance().getResources(bean.getPkgName()) : PluginResourceManager.getInstance().getResources(bean.getZipPath(), bean.getPkgName());
                // When no resources can be loaded, previewViews stays empty and the pager shows
                // nothing.
                if (res != null) {
                    for (int i = 0; i < count; ++i) {
                        imageView = new ImageView(this);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Each preview entry is a drawable name; a name missing from the package
                        // yields id 0, and getDrawable then throws Resources.NotFoundException.
                        imageView.setImageDrawable(res.getDrawable(res.getIdentifier(this.stickerBean.getPreImageUrls()[i], "drawable", bean.getPkgName())));
                        this.previewViews.add(imageView);
                    }
                }
            } else if (this.stickerBean instanceof StickerInnerBean) {
                StickerInnerBean bean = (StickerInnerBean) this.stickerBean;
                res = CameraApp.getApplication().getResources();
                if (res != null) {
                    for (int i = 0; i < count; ++i) {
                        imageView = new ImageView(this);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageDrawable(res.getDrawable(res.getIdentifier(this.stickerBean.getPreImageUrls()[i], "drawable", "com.prilelin.manlyphotoeditor")));
                        this.previewViews.add(imageView);
                    }
                }
            } else {
                // Network previews show the store default colour until each image URL has loaded.
                KPNetworkImageView imgView;
                for (int i = 0; i < count; ++i) {
                    imgView = new KPNetworkImageView(this);
                    imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imgView.setDefaultImageResId(R.color.store_default_color);
                    imgView.setImageUrl(this.stickerBean.getPreImageUrls()[i]);
                    this.previewViews.add(imgView);
                }
            }

            this.imagePagerAdapter = new ImagePagerAdapter(this.previewViews);
            this.previewPager.setAdapter(this.imagePagerAdapter);
        }
        // For types other than 2, sticker images stored in the local database replace the bean's
        // URLs. This only happens when getStoredImageUrls returns a non-empty array.
        if(this.stickerBean.getType() != 2){
            String[] strs = this.getStoredImageUrls();
            if(strs != null && strs.length>0){
                this.stickerBean.setStickerImageUrls(strs);
            }
        }
        // The ad load and the sticker grid are only set up when the bean has sticker images.
        if (this.stickerBean.getStickerImageUrls() != null) {
            this.loadAdvert();
            // Four columns with five gaps, using integer division: for a 1080 px screen and a 10
            // px gap, (1080 - 50) / 4 = 257 px per item.
            int itemSize = (ImageUtils.screenWidth - 5 * this.getResources().getDimensionPixelSize(R.dimen.he)) / 4;
            // Wrapping the bean as StickerLocalBean makes later instanceof checks treat it as
            // local: clickDownload receives isRecommend true, and an uninstall then closes the
            // page.
            if (this.stickerBean.getStickerResourceType() == StickerNetBean.LOCAL_DOWNLOAD) {
                this.stickerBean = new StickerLocalBean(this.stickerBean);
            }

            this.stickerGridAdapter = new StickerPreviewAdapter(this, this.stickerBean, itemSize, itemSize);
            this.stickerGrid.setAdapter(this.stickerGridAdapter);
            this.stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    if (!StickerDetailActivity.this.popupShowing) {
                        StickerDetailActivity.this.popupShowing = true;
                        // The popup gets the full image list, the tapped position and the current
                        // adView, which may still be null.
                        final MainPagePopGifPopup popup = new MainPagePopGifPopup(StickerDetailActivity.this, StickerDetailActivity.this.stickerBean.getStickerImageUrls(), position, StickerDetailActivity.this.adView);
                        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                StickerDetailActivity.this.popupShowing = false;
                            }
                        });
                        // When the grid adapter serves images from its cache, the popup is given
                        // that cache so it can show the same images.
                        if (StickerDetailActivity.this.stickerGridAdapter.isUseCache()) {
                            popup.setLocal(true, StickerDetailActivity.this.stickerGridAdapter.getBannerCache());
                        }

                        popup.showMainPagePopGif(StickerDetailActivity.this.rootView, 17, 0, 0);
                        // The popup's download button copies the current label of the main button
                        // and runs the same clickDownload call, then dismisses the popup.
                        popup.setDownloadClickTextAndListener(StickerDetailActivity.this.downloadText.getText(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StickerDetailActivity.this.clickDownload(StickerDetailActivity.this.stickerBean instanceof StickerLocalBean);
                                popup.dismiss();
                            }
                        });
                        // Only the Facebook-based StickerAdView supports closing. Closing releases
                        // every ad wrapper and clears adView, so later popups show no ad.
                        if (StickerDetailActivity.this.adView != null && StickerDetailActivity.this.adView instanceof StickerAdView) {
                            ((StickerAdView) StickerDetailActivity.this.adView).setAdCloseListner(new AdCloseListener() {
                                @Override
                                public void onClose() {
                                    StickerDetailActivity.this.releaseAds();
                                    StickerDetailActivity.this.adView = null;
                                    popup.setAdCloseClickListener();
                                }
                            });
                        }

                        // The show statistic is sent only once, when a popup first shows an ad.
                        // Filler ads use showAdvert; SDK ads use sdkAdShowStatistic, except MoPub
                        // native, which reports on its own impression callback.
                        if (StickerDetailActivity.this.adView != null && !StickerDetailActivity.this.adStatisticSent) {
                            StickerDetailActivity.this.adStatisticSent = true;
                            if (StickerDetailActivity.this.fillerAd != null && StickerDetailActivity.this.fillerAd.getAdInfo() != null) {
                                AdSdkApi.showAdvert(CameraApp.getApplication(), StickerDetailActivity.this.fillerAd.getAdInfo(), AdPositions.stickerDetail, "");
                            } else if (StickerDetailActivity.this.sdkAdWrapper != null && StickerDetailActivity.this.moduleDataItem != null && StickerDetailActivity.this.mopubNativeAd == null) {
                                AdSdkApi.sdkAdShowStatistic(CameraApp.getApplication(), StickerDetailActivity.this.moduleDataItem, StickerDetailActivity.this.sdkAdWrapper, AdPositions.stickerDetail);
                            }
                        }
                    }

                }
            });
        }

        // Posted so it runs after the newly set adapters have been laid out, returning the scroll
        // view to the top.
        this.stickerGrid.post(new Runnable() {
            @Override
            public void run() {
                StickerDetailActivity.this.scrollView.scrollTo(0, 0);
            }
        });
        DownloadManager.getInstance().addListener(this.downloadListener);
        final String pkgName = this.stickerBean.getPkgName();
        // Unless the manager reports state 1 for this package, its stored progress is applied at
        // once, so the button reflects a download the manager already knows about.
        if (DownloadManager.getInstance().getState(this.stickerBean.getPkgName()) != 1) {
            this.updateViewProgress(DownloadManager.getInstance().getProgress(pkgName));
        }

    }

    /**
     * Returns database image URLs only when storage permission is granted, a content record with
     * info exists for the package, and the page was opened with fromDataManager. The images are
     * loaded by the record's map id and kept in list order; in every other case it returns null.
     */
    private String[] getStoredImageUrls() {
        if(EasyPermissions.hasPermissions(this, PermissionGroups.STORAGE_PERMISSIONS)){
            Contents contents = getContentsViewModel().getContentsByPkgName(stickerBean.getPkgName());
            if(contents!=null && contents.getContentInfo() != null && contents.getContentInfo()!= null && fromDataManager){
                List<Image> imageList = getContentsViewModel().getImagesByMapId(contents.getMapid());
                if(imageList!=null && imageList.size()>0){
                    String[] imgUrls = new String[imageList.size()];
                    for(int i=0;i<imageList.size();++i){
                        imgUrls[i] = imageList.get(i).getImageUrl();
                    }
                    return imgUrls;
                }
            }
        }
        return null;
    }

    /**
     * Re-checks whether the package's app is installed, then sets the label, lock icon and
     * background. For type 1 packs the label depends on purchase; for the rest only on install
     * state.
     */
    private void refreshDownloadButton() {
        this.stickerBean.setApkInstalled(ShareImageTools.getAppIsInstalled(this, this.stickerBean.getPkgName()));
        this.resetState();
        boolean isInstalled = this.stickerBean.isInstalled();
        if (this.stickerBean.isType(1)) {
            if (isInstalled) {
                // When the bean is not marked bought, the local purchase record is checked;
                // installed packs use isPaidPackage and uninstalled ones use isPaid.
                if (this.stickerBean.isBuy()) {
                    this.lockIcon.setVisibility(View.GONE);
                    this.downloadText.setText(R.string.k7);
                } else if (ExtraDBHelper.getInstance().isPaidPackage(this.stickerBean.getPkgName())) {
                    this.lockIcon.setVisibility(View.GONE);
                    // Marking the bean as bought lets later checks skip the database lookup.
                    this.stickerBean.setIsBuy(true);
                    this.downloadText.setText(R.string.k7);
                } else {
                    // With no purchase found, the lock icon and unlock text replace the apply or
                    // download label.
                    this.lockIcon.setVisibility(View.VISIBLE);
                    this.showUnlockText();
                }

                this.downloadButton.setBackgroundResource(R.drawable.new_filter_details_btn_selector);
            } else {
                if (this.stickerBean.isBuy()) {
                    this.lockIcon.setVisibility(View.GONE);
                    this.downloadText.setText(R.string.kb);
                } else if (ExtraDBHelper.getInstance().isPaid(this.stickerBean.getPkgName())) {
                    this.lockIcon.setVisibility(View.GONE);
                    this.stickerBean.setIsBuy(true);
                    this.downloadText.setText(R.string.kb);
                } else {
                    this.lockIcon.setVisibility(View.VISIBLE);
                    this.showUnlockText();
                }

                this.downloadButton.setBackgroundResource(R.drawable.new_store_detail_download_button_selector);
            }
        } else {
            // Packs that are not type 1 never show the lock icon.
            this.lockIcon.setVisibility(View.GONE);
            if (isInstalled) {
                this.downloadText.setText(R.string.k7);
                this.downloadButton.setBackgroundResource(R.drawable.new_filter_details_btn_selector);
            } else {
                this.downloadText.setText(R.string.kb);
                this.downloadButton.setBackgroundResource(R.drawable.new_store_detail_download_button_selector);
            }
        }

    }

    private void showUnlockText() {
        this.downloadText.setText(R.string.kd);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id: back closes the page, the customize button opens
        // the share sheet, and the download button runs clickDownload.
        int id = v.getId();
        if (id == R.id.wa) {
            this.finish();
        } else if (id == R.id.ut) {
            this.onShareClick();
            EventTracker.logClick("custom_cli_s_sticker");
        } else if (id == R.id.gl) {
            this.clickDownload(this.stickerBean instanceof StickerLocalBean);
        }

    }

    /**
     * isRecommend is true when the bean is a StickerLocalBean. After refreshing the install state,
     * the method picks one of two routes: downloadType 0 goes through DownloadManager, and 1 opens
     * a store or download URL. An installed pack is applied in both routes, provided it is not a
     * type 1 pack that is still unbought.
     */
    public void clickDownload(boolean isRecommend) {
        this.stickerBean.setApkInstalled(ShareImageTools.getAppIsInstalled(this, this.stickerBean.getPkgName()));
        this.resetState();
        String pkgName = this.stickerBean.getPkgName();
        boolean isInstalled = this.stickerBean.isInstalled();
        // 0: download through the download manager, otherwise open the store page or download URL
        int downloadType;
        // For local beans, resource type 0 takes the URL route and every other resource type takes
        // the download-manager route.
        if (isRecommend) {
            if (!this.stickerBean.isResType(0)) {
                downloadType = 0;
            } else {
                downloadType = 1;
            }
        } else {
            int downType = this.stickerBean.getDownType();
            // The condition holds only for downType 1; every other value takes the URL route.
            if (downType != 3 && downType == 1) {
                downloadType = 0;
            } else {
                downloadType = 1;
            }
        }

        if (downloadType == 0) {
            String adData;
            // Type 1 packs must be bought before anything is downloaded or applied.
            if (this.stickerBean.isType(1)) {
                if (this.stickerBean.isBuy()) {
                    if (isInstalled) {
                        this.applySticker();
                    } else if (!isRecommend) {
                        RateManager.promptRate();
                        // With the switch on, the notifier starts at once with the first preview
                        // image and the download begins 1000 ms later; with it off, the download
                        // starts at once and no notification is started here.
                        if (AdSwitch.isSwitchOn()) {
                            String picUrl = null;
                            if (this.stickerBean.getPreImageUrls() != null && this.stickerBean.getPreImageUrls().length > 0) {
                                picUrl = this.stickerBean.getPreImageUrls()[0];
                            }

                            // Inside this branch isType(1) already holds, so the two-argument
                            // notifyStart is the one called.
                            if (this.stickerBean.isType(1)) {
                                this.stickerNotifier.notifyStart(2, picUrl);
                            } else {
                                this.stickerNotifier.notifyStart(true, 2, picUrl);
                            }

                            // The delayed runnable reads stickerBean when it runs, not when it is
                            // posted.
                            this.downloadButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    DownloadManager.getInstance().download(StickerDetailActivity.this.stickerBean, 2);
                                }
                            }, 1000L);
                        } else {
                            DownloadManager.getInstance().download(this.stickerBean, 2);
                        }

                        EventTracker.logClick("custom_d_cli_d_sticker");
                        EventTracker.logEventWithParam("custom_cli_down_sticker", this.stickerBean.getPkgName());
                        adData = String.valueOf(this.storeEntrance);
                        EventTracker.logEvent("n_store_cli_down", pkgName, adData, String.valueOf(2), String.valueOf(3), "-1", String.valueOf(this.moreStoreEntrance), String.valueOf(this.detailStoreEntrance));
                    } else {
                        adData = pkgName;
                        EventTracker.logEvent("n_store_cli_down", adData, String.valueOf(this.storeEntrance), String.valueOf(2), String.valueOf(3), "-1", String.valueOf(this.moreStoreEntrance), String.valueOf(this.detailStoreEntrance));
                    }
                } else {
                    // An unbought pack only logs the buy click here; no purchase or download
                    // starts.
                    EventTracker.logClick("custom_d_cli_b_sticker");
                    adData = pkgName;
                    EventTracker.logEvent("n_store_cli_down", adData, String.valueOf(this.storeEntrance), String.valueOf(2), String.valueOf(3), "-1", String.valueOf(this.moreStoreEntrance), String.valueOf(this.detailStoreEntrance));
                }
            } else if (isInstalled) {
                this.applySticker();
            } else if (!isRecommend) {
                RateManager.promptRate();
                if (AdSwitch.isSwitchOn()) {
                    String picUrl = null;
                    if (this.stickerBean.getPreImageUrls() != null && this.stickerBean.getPreImageUrls().length > 0) {
                        picUrl = this.stickerBean.getPreImageUrls()[0];
                    }

                    if (this.stickerBean.isType(1)) {
                        this.stickerNotifier.notifyStart(2, picUrl);
                    } else {
                        this.stickerNotifier.notifyStart(true, 2, picUrl);
                    }

                    this.downloadButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DownloadManager.getInstance().download(StickerDetailActivity.this.stickerBean, 2);
                        }
                    }, 1000L);
                } else {
                    DownloadManager.getInstance().download(this.stickerBean, 2);
                }

                EventTracker.logClick("custom_d_cli_d_sticker");
                EventTracker.logEventWithParam("custom_cli_down_sticker", this.stickerBean.getPkgName());
                EventTracker.logEvent("n_store_cli_down", pkgName, String.valueOf(this.storeEntrance), String.valueOf(2), String.valueOf(3), "-1", String.valueOf(this.moreStoreEntrance), String.valueOf(this.detailStoreEntrance));
            } else {
                EventTracker.logEvent("n_store_cli_down", pkgName, String.valueOf(this.storeEntrance), String.valueOf(2), String.valueOf(3), "-1", String.valueOf(this.moreStoreEntrance), String.valueOf(this.detailStoreEntrance));
            }
        } else if (this.stickerBean.isType(1)) {
            if (this.stickerBean.isBuy()) {
                if (isInstalled) {
                    this.applySticker();
                } else {
                    RateManager.promptRate();
                    // Local beans open the Play Store details page built from the package name;
                    // other beans open their own download URL.
                    if (isRecommend) {
                        UrlOpener.openUrl(this, "https://play.google.com/store/apps/details?id=" + pkgName);
                    } else {
                        UrlOpener.openUrl(this, this.stickerBean.getDownUrl());
                    }

                    EventTracker.logClick("custom_d_cli_d_sticker");
                    EventTracker.logEventWithParam("custom_cli_down_sticker", pkgName);
                    EventTracker.logEvent("n_store_cli_down", pkgName, String.valueOf(this.storeEntrance), String.valueOf(2), String.valueOf(3), "-1", String.valueOf(this.moreStoreEntrance), String.valueOf(this.detailStoreEntrance));
                }
            } else {
                EventTracker.logClick("custom_d_cli_b_sticker");
                EventTracker.logEvent("n_store_cli_down", pkgName, String.valueOf(this.storeEntrance), String.valueOf(2), String.valueOf(3), "-1", String.valueOf(this.moreStoreEntrance), String.valueOf(this.detailStoreEntrance));
            }
        } else if (isInstalled) {
            this.applySticker();
        } else {
            RateManager.promptRate();
            // Same choice of URL as for bought type 1 packs above.
            if (isRecommend) {
                UrlOpener.openUrl(this, "https://play.google.com/store/apps/details?id=" + this.stickerBean.getPkgName());
            } else {
                UrlOpener.openUrl(this, this.stickerBean.getDownUrl());
            }

            EventTracker.logClick("custom_d_cli_d_sticker");
            EventTracker.logEventWithParam("custom_cli_down_sticker", this.stickerBean.getPkgName());
            EventTracker.logEvent("n_store_cli_down", pkgName, String.valueOf(this.storeEntrance), String.valueOf(2), String.valueOf(3), "-1", String.valueOf(this.moreStoreEntrance), String.valueOf(this.detailStoreEntrance));
        }

    }

    /**
     * Logs the apply event and hands the package name and dataType to ActivityLauncher.
     */
    private void applySticker() {
        EventTracker.logEventWithParam("custom_s_cli_a_sticker", stickerBean.getPkgName());
        ActivityLauncher.launch(this, dataType, stickerBean.getPkgName());
    }

    /**
     * Maps progress to button state: below 0 resets to the download label and re-enables the
     * button. 0 shows an empty bar and disables it. 1 to 99 shows e.g. "42%" with the bar at 42
     * and a progress drawable. 100 or more shows the done label, hides the bar and re-enables the
     * button.
     */
    public void updateViewProgress(final int progress) {
        String text = "";
        if (progress < 0) {
            text = this.getResources().getString(R.string.kb);
            this.downloadProgress.setVisibility(View.GONE);
            this.downloadButton.setBackgroundResource(R.drawable.new_store_detail_download_button_selector);
            this.downloadButton.setEnabled(true);
        } else if (progress == 0) {
            // At 0 the bar is shown without the progress drawable set in the next range.
            text = progress + "%";
            this.downloadProgress.setVisibility(View.VISIBLE);
            this.downloadProgress.setBackgroundResource(R.drawable.new_filter_store_download_default);
            this.downloadProgress.setProgress(progress);
            this.downloadButton.setBackgroundResource(R.drawable.new_store_detail_download_button_selector);
            this.downloadButton.setEnabled(false);
        } else if (progress >= 0 && progress < 100) {
            text = progress + "%";
            this.downloadProgress.setVisibility(View.VISIBLE);
            this.downloadProgress.setBackgroundResource(R.drawable.new_filter_store_download_default);
            this.downloadProgress.setProgress(progress);
            this.downloadProgress.setProgressDrawable(this.getResources().getDrawable(R.drawable.new_filter_details_progress_selector));
            this.downloadButton.setBackgroundResource(R.drawable.new_filter_store_btn_selector);
            this.downloadButton.setEnabled(false);
        } else if (progress >= 100) {
            text = this.getResources().getString(R.string.dc);
            this.downloadProgress.setVisibility(View.GONE);
            this.downloadButton.setBackgroundResource(R.drawable.new_filter_details_btn_selector);
            this.downloadButton.setEnabled(true);
        }

        this.downloadText.setText(text);
        // The label is set directly, while the notifier update is posted to the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StickerDetailActivity.this.stickerNotifier.notifyProgress(progress);
            }
        });
    }

    /**
     * Puts the button back to its download state, clears the notifier and shows the failure toast.
     */
    private void onDownloadFailed() {
        this.downloadButton.setEnabled(true);
        this.downloadText.setText(R.string.kb);
        this.downloadProgress.setVisibility(View.GONE);
        this.downloadButton.setBackgroundResource(R.drawable.new_store_detail_download_button_selector);
        this.stickerNotifier.reset();
        Toast.makeText(this, R.string.cd, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onColorChanged() {
        super.onColorChanged();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void onShareClick() {
        this.showShareSheet();
    }

    /**
     * Opens the sheet with the larger bottom padding and the short tool list.
     */
    private void showShareSheet() {
        this.showShareMenu(true);
        this.loadShareTools(true);
    }

    /**
     * With a download URL, the "more" message is a prefix plus that URL, and the other message is
     * a fixed string with no URL. Without one, both messages end with the Play Store details link
     * for the package, after different prefixes.
     */
    public String getShareMessage(boolean more) {
        String downUrl = this.stickerBean.getDownUrl();
        if (!TextUtils.isEmpty(downUrl)) {
            return more ? this.getResources().getString(R.string.kk) + downUrl : this.getResources().getString(R.string.kl);
        } else {
            return more ? this.getResources().getString(R.string.kk) + "https://play.google.com/store/apps/details?id=" + this.stickerBean.getPkgName() : this.getResources().getString(R.string.km) + "https://play.google.com/store/apps/details?id=" + this.stickerBean.getPkgName();
        }
    }

    /**
     * Falls back to the Play Store details link when the bean has no download URL.
     */
    public String getUrl() {
        String url = this.stickerBean.getDownUrl();
        if (!TextUtils.isEmpty(url)) {
            return url;
        } else {
            url = "https://play.google.com/store/apps/details?id=" + this.stickerBean.getPkgName();
            return url;
        }
    }

    public void shareFBMessage() {
        String appName = this.getResources().getString(R.string.camera_app_name);
        this.getResources().getString(R.string.jj, appName, this.stickerBean.getName());
        EventTracker.logClick("custom_cli_s_fb_sticker");
    }

    /**
     * Inflates the share sheet on first use and attaches its listeners once. Later calls only
     * change the grid's bottom padding (18 dp when large, 10 dp otherwise) and make the sheet and
     * mask visible.
     */
    private void showShareMenu(boolean large) {
        if (this.shareView == null) {
            // A ViewStub is removed from the view tree once inflated, so when it is gone the
            // inflated sheet is looked up by its own id.
            ViewStub stub = (ViewStub) this.findViewById(R.id.uw);
            if (stub == null) {
                this.shareView = this.findViewById(R.id.uv);
            } else {
                this.shareView = stub.inflate();
            }

            this.shareGrid = (GridView) this.shareView.findViewById(R.id.uu);
            this.shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (view instanceof ShareImageItem) {
                        ShareItemData data = ((ShareImageItem) view).getItemData();
                        String pkgName;
                        // An item without a package name switches the grid to the full tool list
                        // instead of sharing.
                        if (data.getPkgName() == null) {
                            StickerDetailActivity.this.loadShareTools(false);
                        } else {
                            pkgName = data.getPkgName();
                            // Shares only to installed apps; the sheet closes before the result is
                            // checked, and a failed or uninstalled target shows the same toast.
                            if (ShareImageTools.getAppIsInstalled(StickerDetailActivity.this, pkgName)) {
                                boolean success = ShareImageTools.startCommonShareTextActivity(StickerDetailActivity.this, pkgName, data.getClassName(), StickerDetailActivity.this.getShareMessage(false));
                                StickerDetailActivity.this.shareView.setVisibility(View.GONE);
                                StickerDetailActivity.this.shareMask.setVisibility(View.GONE);
                                if (!success) {
                                    Toast.makeText(StickerDetailActivity.this, R.string.ge, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(StickerDetailActivity.this, R.string.ge, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }
            });
            // Replaces the mask listener set in initViews with the same hide behaviour.
            this.shareMask.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    StickerDetailActivity.this.shareView.setVisibility(View.GONE);
                    StickerDetailActivity.this.shareMask.setVisibility(View.GONE);
                    return true;
                }
            });
        }

        if (large) {
            this.shareGrid.setPadding(this.shareGrid.getPaddingLeft(), this.shareGrid.getPaddingTop(), this.shareGrid.getPaddingRight(), ImageUtils.dpToPx(this.getResources(), 18));
        } else {
            this.shareGrid.setPadding(this.shareGrid.getPaddingLeft(), this.shareGrid.getPaddingTop(), this.shareGrid.getPaddingRight(), ImageUtils.dpToPx(this.getResources(), 10));
        }

        this.shareView.setVisibility(View.VISIBLE);
        this.shareMask.setVisibility(View.VISIBLE);
    }

    /**
     * The first call creates the adapter with the top three tools, whatever initAll is. Later
     * calls with initAll shrink the grid to wrap its content and show the top three again. Later
     * calls without it list every text-share tool in a grid of two thirds of the screen height
     * minus a dimension, e.g. 1920 * 2 / 3 - 120 = 1160 px.
     */
    private void loadShareTools(boolean initAll) {
        if (this.shareAdapter == null) {
            this.shareAdapter = new ShareToolAdapter(this, ShareImageTools.getTop3ShareTools(this, 3, false, false));
            this.shareGrid.setAdapter(this.shareAdapter);
        } else {
            LinearLayout.LayoutParams params;
            if (initAll) {
                params = (LinearLayout.LayoutParams) this.shareGrid.getLayoutParams();
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
                params.height = -2;
                this.shareGrid.setLayoutParams(params);
                this.shareAdapter.replaceTools(ShareImageTools.getTop3ShareTools(this, 3, false, false));
                this.shareAdapter.notifyDataSetChanged();
            } else {
                params = (LinearLayout.LayoutParams) this.shareGrid.getLayoutParams();
                params.height = ImageUtils.screenHeight * 2 / 3 - this.getResources().getDimensionPixelSize(R.dimen.h7);
                this.shareGrid.setLayoutParams(params);
                this.shareAdapter.replaceTools(ShareImageTools.getAllShareTextTools(this));
                this.shareAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key code 4 is the back key: while the share sheet is visible, back closes the sheet
        // instead of the page.
        if (keyCode == 4 && this.shareView != null && this.shareView.getVisibility() == View.VISIBLE) {
            this.shareView.setVisibility(View.GONE);
            this.shareMask.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs after the parent's onDestroy; each step checks for null because the page
        // can close before initViews ever ran.
        super.onDestroy();
        ActivityResultHelper.removeListener(this.extraListener);
        if (this.observerRegistry != null) {
            this.observerRegistry.release();
        }

        if (this.stickerGridAdapter != null) {
            this.stickerGridAdapter.clearCache();
        }

        // The Flurry wrapper is released separately because releaseAds does not touch it.
        this.releaseAds();
        if (this.flurryNativeAd != null) {
            this.flurryNativeAd.release();
        }

        if (this.stickerNotifier != null) {
            this.stickerNotifier.release();
        }

        DownloadManager.getInstance().removeListener(this.downloadListener);
    }

    @Override
    public void onStickerUninstalled(String pkgName, boolean installedApk) {
        super.onStickerUninstalled(pkgName, installedApk);
        // Only events for this page's package matter. An app removal also deletes the stored
        // sticker record, while a zip removal only clears the zip flag.
        if (this.stickerBean != null && pkgName.equals(this.stickerBean.getPkgName())) {
            if (installedApk) {
                this.stickerBean.setApkInstalled(false);
                ResourceDBHelper.getInstance().deleteSticker(this.stickerBean.getPkgName(), 0);
            } else {
                this.stickerBean.setZipInstalled(false);
            }

            this.refreshDownloadButton();
            // A local pack that is no longer installed has nothing left to show, so the page
            // closes.
            if (this.stickerBean instanceof StickerLocalBean && !this.stickerBean.isInstalled()) {
                this.finish();
            }

        }
    }

    @Override
    public void onStickerInstalled(String pkgName, boolean installedApk) {
        super.onStickerInstalled(pkgName, installedApk);
        // An app install also stores a record with the pack's name, package, type and purchase
        // flag; a zip install only sets the zip flag.
        if (this.stickerBean != null && pkgName.equals(this.stickerBean.getPkgName())) {
            if (installedApk) {
                this.stickerBean.setApkInstalled(true);
                ResourceDBHelper.getInstance().saveSticker(ExtraBean.create(this.stickerBean.getName(), this.stickerBean.getPkgName(), this.stickerBean.getType(), this.stickerBean.isBuy()));
            } else {
                this.stickerBean.setZipInstalled(true);
            }

            this.refreshDownloadButton();
        }
    }

    /**
     * Resets the statistic flag so that the newly loaded ad is reported once more; results arrive
     * in advertListener.
     */
    private void loadAdvert() {
        this.adStatisticSent = false;
        AdManager2.getInstance().loadOuterSdkAd(new AdvertLoadListener(this.advertListener));
    }

    /**
     * Releases the Facebook, Admob, and MoPub wrappers; the fields keep their references, and the
     * Flurry and filler wrappers are not touched.
     */
    private void releaseAds() {
        if (this.fbNativeAd != null) {
            this.fbNativeAd.release();
        }

        if (this.admobContentAd != null) {
            this.admobContentAd.release();
        }

        if (this.admobInstallAd != null) {
            this.admobInstallAd.release();
        }

        if (this.mopubNativeAd != null) {
            this.mopubNativeAd.release();
        }

        if (this.admobBanner != null) {
            this.admobBanner.release();
        }

        if (this.mopubBanner != null) {
            this.mopubBanner.release();
        }

    }

    /**
     * Shows a yes/no dialog on the given activity. Yes opens the pack's app page, returns result
     * code 123 with extra_isfinish set to true, finishes that activity and logs the choice. No
     * only dismisses. Back cancels the dialog, but touching outside does not, and showing it logs
     * an event.
     */
    public void showApplyOrNot2EditTipDialog(final CustomThemeActivity activity, final ExtraNetBean bean) {
        AlertDialog.Builder tipDialog = new AlertDialog.Builder(activity);
        tipDialog.setMessage(activity.getString(R.string.al));
        tipDialog.setPositiveButton(R.string.gg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ActivityLauncher.openAppPage(StickerDetailActivity.this, bean.getPkgName());
                Intent intent = new Intent();
                intent.putExtra("extra_isfinish", true);
                activity.setResult(123, intent);
                activity.finish();
                EventTracker.logEvent("n_store_tip_dialog_select_yes", bean.getPkgName(), String.valueOf(StickerDetailActivity.this.storeEntrance), String.valueOf(2), String.valueOf(StickerDetailActivity.this.detailStoreEntrance), null, String.valueOf(StickerDetailActivity.this.moreStoreEntrance), null);
            }
        });
        tipDialog.setNegativeButton(activity.getString(R.string.ga), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = tipDialog.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        EventTracker.logEvent("n_store_show_tip_dialog", bean.getPkgName(), String.valueOf(this.storeEntrance), String.valueOf(5), String.valueOf(this.detailStoreEntrance), null, String.valueOf(this.moreStoreEntrance), null);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // While the sticker is still being fetched by map id, the page is built when it arrives.
        if (this.stickerBean == null) {
            return;
        }
        // When the content view model is not ready yet, initViews runs 10 ms later on the UI
        // thread instead of at once; it is not retried if the model is still missing then.
        if (this.getContentsViewModel() == null) {
            CameraApp.postDelayedRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initViews();
                }
            }, 10L);
        } else {
            initViews();
        }
    }

    private void resetState() {
    }
}
