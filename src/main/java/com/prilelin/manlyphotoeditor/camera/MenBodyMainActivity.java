/*
 * Builds the home screen, where a top pager of intro-video fragments sits above a tabbed store
 * pager whose pages load sticker listings by module id, all inside a scroll layout that slides the
 * store up over the top pager. onCreate either requests consent and sets launcherPending, which
 * makes most lifecycle callbacks and clicks return early, or calls setUpScreen. Once the required
 * permissions are held, setUpScreen builds views, fragments, store pages, listeners and banner
 * sizing, then passes the launch intent to the notification handler. Scroll-layout callbacks drive
 * the shadow, title and top-layout alpha, and store load callbacks re-point the layout's nested
 * scroll child at the current page. onStart chooses among a charge-lock guide, a popup ad and a
 * rate prompt, and the ad listener is added in onStart and removed in onStop.
 */
package com.prilelin.manlyphotoeditor.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ad.bean.AdBean;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.activity.SettingActivity;
import com.prilelin.manlyphotoeditor.ad.SettingsObserver;
import com.prilelin.manlyphotoeditor.adapter.ScrollAdapter;
import com.prilelin.manlyphotoeditor.background.AbTestManager;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.channel.AppChannelConfig;
import com.prilelin.manlyphotoeditor.chargelock.ChargeLockManager;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.filterstore.activity.MyResourceActivity;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerDetailActivity;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.firebase.notification.FcmNotificationHandler;
import com.prilelin.manlyphotoeditor.image.shareimage.ShareImageTools;
import com.prilelin.manlyphotoeditor.launcher.ConsentManager;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;
import com.prilelin.manlyphotoeditor.pref.PrefManager;
import com.prilelin.manlyphotoeditor.store.activity.StoreBaseActivity;
import com.prilelin.manlyphotoeditor.store.adapter.StorePagerAdapter;
import com.prilelin.manlyphotoeditor.store.util.BitmapCache;
import com.prilelin.manlyphotoeditor.store.view.StoreContentView;
import com.prilelin.manlyphotoeditor.store.view.StorePage;
import com.prilelin.manlyphotoeditor.store.view.item.ModuleItem;
import com.prilelin.manlyphotoeditor.utils.ActivityLauncher;
import com.prilelin.manlyphotoeditor.utils.DensityUtils;
import com.prilelin.manlyphotoeditor.utils.DeviceUtils;
import com.prilelin.manlyphotoeditor.version.RateManager;
import com.prilelin.manlyphotoeditor.view.CustomHomePageTabLayout;
import com.prilelin.manlyphotoeditor.view.CustomScrollLayout;
import com.prilelin.manlyphotoeditor.view.IntroVideoFragment;
import com.sdk.news.NewsSDK;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Listens to its own buttons, to store page loading, to vertical drags on the home tab strip and
 * to scroll progress from the custom scroll layout.
 */
public class MenBodyMainActivity extends StoreBaseActivity implements View.OnClickListener,
        StorePage.LoadListener, CustomHomePageTabLayout.VerticalDragListener, CustomScrollLayout.ScrollListener {

    public static final String TAG = "MenBodyMainActivityhch";
    /**
     * Multiplier between the title alpha and the top layout fade, used as topLayout alpha = 1 - 3
     * * alpha. For example, alpha 0.2 gives 1 - 0.6 = 0.4, and the top layout reaches 0 at alpha
     * 1/3.
     */
    public static final int MAIN_PAGE_ALPHA_PROPORTION = 3;
    /**
     * Set in onPause and cleared in onResume, so the top fragments are resumed only after a real
     * pause and not on the first resume.
     */
    private boolean wasPaused = false;
    //store module entrance.
    private static final int[] defaultStoreIds = {103273, 103035, 103039, 103037, 103041};
    /**
     * Used instead of the default ids when the store test-server switch is on. Both arrays hold
     * five module ids, one per store tab, matching the five index branches in initStorePages,
     * setupTabIcons and setupTabTracking.
     */
    private static final int[] testStoreIds = {100787, 100781, 100809, 100810, 100808};
    private ViewPager fragmentPager;
    private CustomScrollLayout scrollLayout;
    private CustomHomePageTabLayout homeTabLayout;
    private TabLayout tabLayout;
    private StoreContentView storeContentView;
    /**
     * Last selected top pager position, updated from onPageSelected.
     */
    private int topPageIndex = 0;
    /**
     * Selected store tab, used to look up the current StorePage, its module id and the index
     * passed to MyResourceActivity and banner events.
     */
    private int storePageIndex = 0;

    private ImageButton backButton;
    private Button settingButton;
    private Button myResourceButton;
    private FrameLayout bannerFrame;
    private FrameLayout secondBannerFrame;
    private RelativeLayout topLayout;
    private View shadowView;
    private RelativeLayout titleLayout;
    private Button newsButton;
    private TextView titleText;

    /**
     * When the main ad type loads, it hops to the UI thread and tries to show the ad, unless a
     * popup or the charge guide is already up.
     */
    private SettingsObserver.AdManager adListener = new SettingsObserver.AdManager() {

        @Override
        public void onAdLoaded(final AdBean event, int adType) {
            if (adType == SettingsObserver.TYPE_MAIN_AD) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // These guards keep the ad from stacking over the charge guide or over an
                        // earlier popup, since popupShowing is true once tryShowAd has reported a
                        // shown ad.
                        if (popupShowing || isChargeGuideShowing()) {
                            return;
                        }
                        popupShowing = SettingsObserver.getInstance().tryShowAd(MenBodyMainActivity.this);
                    }
                });
            }
        }

        @Override
        public void onAdError(int adType) {

        }
    };

    private List<Fragment> fragments;
    private Activity activity;

    /**
     * Holds the last result of tryShowAd. onStart checks it before it tries another ad or shows
     * the rate prompt.
     */
    private boolean popupShowing;

    private ValueAnimator guideAnimator;
    /**
     * True when consent was requested in onCreate. Layout and setup were skipped on that path, so
     * the guarded callbacks below must not touch the views.
     */
    private boolean launcherPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without accepted consent, no layout is set and setUpScreen is not called here.
        if (!ConsentManager.getInstance().isAccepted()) {
            ConsentManager.getInstance().requestConsent(this);
            launcherPending = true;
            return;
        }

        setUpScreen();
    }

    /**
     * EasyPermissions calls this method again when permissions for request code 1011 are granted.
     * Without them it returns before touching the layout. The order of steps matters: views are
     * found first, the fragment and page lists are built before the pagers that consume them, and
     * banner sizing and intent handling run last.
     */
    @AfterPermissionGranted(1011)
    private void setUpScreen() {
        if (!EasyPermissions.hasPermissions(this, PermissionGroups.REQUIRED_PERMISSIONS)) {
            return;
        }

        // Remove fragments restored from the saved state.
        clearFragmentState();

        // The content view is set only after restored fragments are queued for removal, so the
        // pager adapter below starts from fresh fragments.
        setContentView(R.layout.a4);
        activity = this;
        initViews();
        initTopFragments();
        initStorePages();
        setupViews();
        adjustBannerSize();
        // The launch intent's extras reach the notification handler only after the screen exists.
        handleIntent(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is ignored while consent is pending, since no screen has been built to act on
        // it.
        if (launcherPending) {
            return;
        }
        handleIntent(this, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (launcherPending) {
            return;
        }
        // Empties the shared store bitmap cache when a fully set-up home screen is destroyed.
        BitmapCache.getInstance().clear();
    }

    /**
     * Removes every fragment the support FragmentManager holds, which after a restore includes the
     * re-created top pager fragments. All removals go into one transaction whose commit is
     * scheduled rather than run immediately. An empty or null list only logs.
     */
    public void clearFragmentState () {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragmentList = fm.getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            FragmentTransaction transaction = fm.beginTransaction();
            for (int i = 0; i < fragmentList.size(); i++) {
                Logger.debug(TAG, "fragment :" + i);
                transaction.remove(fragmentList.get(i));
            }
            transaction.commit();
        } else {
            Logger.debug(TAG, "fragmentList为空");
        }
    }

    /**
     * Only binds fields to layout views, so it must run after setContentView and before any setup
     * method that uses them.
     */
    public void initViews() {
        topLayout =  findViewById(R.id.no);
        titleLayout =  findViewById(R.id.xc);
        scrollLayout = findViewById(R.id.fm);
        secondBannerFrame = findViewById(R.id.ns);
        bannerFrame = findViewById(R.id.a1u);
        fragmentPager = findViewById(R.id.lt);
        homeTabLayout = findViewById(R.id.xd);
        tabLayout = findViewById(R.id.xe);
        storeContentView = findViewById(R.id.xf);
        backButton = findViewById(R.id.dz);
        settingButton = findViewById(R.id.a0x);
        myResourceButton =  findViewById(R.id.nf);
        newsButton = findViewById(R.id.dn);
        shadowView = findViewById(R.id.bu);
        titleText = findViewById(R.id.zw);
    }

    /**
     * 初始化顶部pager的fragment。
     */
    private void initTopFragments() {
        // Creates one IntroVideoFragment per raw homepage video, two in all, each given its
        // android.resource Uri under "uri" and its position under "item".
        fragments = new ArrayList<>();
        List<Uri> introVideoUris = new ArrayList<>();
        Uri absVideoUri  = Uri.parse("android.resource://"+getPackageName()+"/" + R.raw.homepage_video_abs);
        Uri tattooVideoUri  = Uri.parse("android.resource://"+getPackageName()+"/" + R.raw.homepage_video_tatoo);
        introVideoUris.add(absVideoUri);
        introVideoUris.add(tattooVideoUri);
        for(int i = 0; i < introVideoUris.size(); i++){
            IntroVideoFragment upFragment = new IntroVideoFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("uri",introVideoUris.get(i));
            bundle.putInt("item",i);
            upFragment.setArguments(bundle);
            fragments.add(upFragment);
        }
    }

    /**
     * Creates one StorePage per module id and registers it with the store content view under the
     * same index. Indexes 0 to 4 get fixed numeric sticker-type strings; clickDownload and
     * clickEnter later parse these as int. Any index past 4 gets no type set here.
     */
    private void initStorePages() {
        for (int i = 0; i < getPageIds().length; i++) {
            StorePage storePage = new StorePage(this, itemListener, reselectListener, false, 0, null);
            if(i == 0){
                storePage.setStickerType(String.valueOf(6));
            } else if(i == 1){
                storePage.setStickerType(String.valueOf(4));
            }
            else if(i == 2){
                storePage.setStickerType(String.valueOf(2));
            }
            else if(i == 3){
                storePage.setStickerType(String.valueOf(3));
            }
            else if(i == 4){
                storePage.setStickerType(String.valueOf(1));
            }

            // The activity receives load success, loading and failure, which it uses to re-point
            // the scroll layout's nested child.
            storePage.setOnLoadListener(this);
            storeContentView.addPageView(i, storePage);
        }
    }

    /**
     * The top pager and store pager must be configured before listeners are bound, because
     * setupStorePager creates the tabs that later code decorates.
     */
    private void setupViews() {
        setupTopPager();
        setupStorePager();
        bindClickListeners();
        applyTitleFont();
    }

    private void bindClickListeners() {
        scrollLayout.setOnLayoutScrollListener(this);
        homeTabLayout.setOnVerticalDragListener(this);
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        myResourceButton.setOnClickListener(this);
        newsButton.setOnClickListener(this);
        // makes the title layout clickable so touches don't pass through it
        titleLayout.setOnClickListener(null);
    }

    /**
     * The adapter is given the fragments list from initTopFragments, so that method must run
     * first. An offscreen limit of 2 keeps both intro pages alive. Dragging pauses the fragments
     * and reaching idle resumes them, while the settling state changes nothing.
     */
    private void setupTopPager() {
        fragmentPager.setAdapter(new ScrollAdapter(getSupportFragmentManager(), fragments));
        fragmentPager.setOffscreenPageLimit(2);
        fragmentPager.setPageMargin(DensityUtils.dip2px(this, 8));
        fragmentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // The adapter is told the new position as well, so its pause and resume calls act
                // on the page now shown.
                topPageIndex = position;
                ((ScrollAdapter)fragmentPager.getAdapter()).setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    pauseTopFragments();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    resumeTopFragments();
                }
            }
        });
    }

    private void setupStorePager() {
        // Keeps every store page alive. For example, five module ids give a limit of 4, so
        // switching tabs never destroys a loaded page.
        storeContentView.setOffscreenPageLimit(getPageIds().length - 1);
        storeContentView.startCenterProgressView(storePageIndex);
        storeContentView.showPageView(storePageIndex);
        // Only the first selected page is loaded up front. The other pages load when selected,
        // through onPageSelected.
        storeContentView.getData(storePageIndex, getPageIds()[storePageIndex], 1, true);
        tabLayout.setupWithViewPager(storeContentView);
        setupTabIcons();
        setupTabTracking();

        // once laid out, hand the current page's scroll view to the scroll layout and play the guide animation.
        scrollLayout.getRootView().post(new Runnable() {
            @Override
            public void run() {
                // This runs after layout, so the adapter and page views exist by then, and the
                // pager width that startGuideAnimation reads is measured.
                View scrollView = ((StorePagerAdapter)storeContentView.getAdapter()).getPage(storePageIndex).getNestedChildScrollView();
                scrollLayout.setNestedScrollChild(scrollView);

                startGuideAnimation();
            }
        });
        // Each store page selection reloads that page's data for its module id, even if it was
        // loaded before.
        storeContentView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                storePageIndex = i;
                storeContentView.getData(storePageIndex, getPageIds()[storePageIndex], 1, true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Gives the scroll layout the top pager as well as the store's nested scroll child.
        scrollLayout.setViewpager(fragmentPager);
    }

    /**
     * Relies on setupWithViewPager having already created one tab per page, because getTabAt(i)
     * must return a tab. Each tab inflates the same layout and only the background selector
     * drawable differs by index.
     */
    private void setupTabIcons() {
        for (int i = 0; i < getPageIds().length; i++) {
            if(i == 0){
                View tabView = LayoutInflater.from(this).inflate(R.layout.eg, null);
                ImageView tabIv = tabView.findViewById(R.id.xz);
                tabIv.setBackgroundResource(R.drawable.mainpage_head_selector);
                tabLayout.getTabAt(i).setCustomView(tabView);
            } else if(i == 1){
                View tabView = LayoutInflater.from(this).inflate(R.layout.eg, null);
                ImageView tabIv = tabView.findViewById(R.id.xz);
                tabIv.setBackgroundResource(R.drawable.mainpage_tattoo_selector);
                tabLayout.getTabAt(i).setCustomView(tabView);
            } else if(i == 2){
                View tabView = LayoutInflater.from(this).inflate(R.layout.eg, null);
                ImageView tabIv = tabView.findViewById(R.id.xz);
                tabIv.setBackgroundResource(R.drawable.mainpage_abs_selector);
                tabLayout.getTabAt(i).setCustomView(tabView);
            } else if(i == 3){
                View tabView = LayoutInflater.from(this).inflate(R.layout.eg, null);
                ImageView tabIv = tabView.findViewById(R.id.xz);
                tabIv.setBackgroundResource(R.drawable.mainpage_biceps_selector);
                tabLayout.getTabAt(i).setCustomView(tabView);
            } else if(i == 4){
                View tabView = LayoutInflater.from(this).inflate(R.layout.eg, null);
                ImageView tabIv = tabView.findViewById(R.id.xz);
                tabIv.setBackgroundResource(R.drawable.mainpage_back_selector);
                tabLayout.getTabAt(i).setCustomView(tabView);
            }
        }
    }

    /**
     * Logs one event name per tab position, positions 0 to 4 only. Reselecting a tab reloads its
     * page through onPageReselect.
     */
    private void setupTabTracking() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    EventTracker.trackEvent("click_tab_face");
                } else if (tab.getPosition() == 1) {
                    EventTracker.trackEvent("click_tab_tatoo");
                } else if (tab.getPosition() == 2) {
                    EventTracker.trackEvent("click_tab_pecs");
                } else if (tab.getPosition() == 3) {
                    EventTracker.trackEvent("click_tab_biceps");
                } else if (tab.getPosition() == 4) {
                    EventTracker.trackEvent("click_tab_back");
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onPageReselect();
            }
        });
    }

    private void applyTitleFont() {
        // Loads the typeface from the app assets each time this runs. Only the title text uses it.
        Typeface tf = Typeface.createFromAsset(getAssets(),"InnerFont/Roboto-Medium.ttf");
        titleText.setTypeface(tf);
    }

    /**
     * Runs once after the first layout, since the listener removes itself on entry. Both banner
     * frames get the screen width and a 360:248 aspect height; for example, a 1080 px wide screen
     * gives 1080 / 360 * 248 = 744 px. The scroll layout is then laid out again to take the new
     * heights.
     */
    private void adjustBannerSize() {
        fragmentPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                fragmentPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screenW = dm.widthPixels;

                ViewGroup.LayoutParams params = bannerFrame.getLayoutParams();
                params.width = screenW;
                params.height = (int)(screenW / 360.0f * 248);
                bannerFrame.setLayoutParams(params);

                ViewGroup.LayoutParams params2 = secondBannerFrame.getLayoutParams();
                params2.width = screenW;
                params2.height = params.height;

                secondBannerFrame.setLayoutParams(params2);
                scrollLayout.reLayoutManually();
            }

        });
    }

    /**
     * Re-reads the preference switch on every call, and page count, tab setup and data requests
     * all follow the returned array.
     */
    private int[] getPageIds() {
        if (PrefManager.getInstance().isSwitchOn("商店测试服务器")) {
            return testStoreIds;
        }
        return defaultStoreIds;
    }

    /**
     * Between drag start and end, vertical drags on the home tab strip scroll the whole scroll
     * layout by the reported distance.
     */
    @Override
    public void onVerticalDragStart() {
        scrollLayout.setTypeTabDrag(true);
    }

    @Override
    public void onScrollVerticalDistance(int distance) {
        scrollLayout.scrollBy(0, distance);
    }

    @Override
    public void onVerticalDragEnd() {
        scrollLayout.setTypeTabDrag(false);
    }

    // 用户点击指定页的tab，通知页面刷新
    @Override
    public void onPageReselect() {
        // Uses the same request as a page selection, so reselecting a tab refreshes the page
        // already shown.
        storeContentView.getData(storePageIndex, getPageIds()[storePageIndex], 1, true);
    }

    @Override
    public void onClick(View v) {
        // While consent is pending the buttons do nothing.
        if (launcherPending) return;
        switch (v.getId()) {
            case R.id.dn:
                NewsSDK.startNewsActivity(getApplicationContext());
                break;
            case R.id.dz:
                ActivityLauncher.launch(this);
                break;
            case R.id.a0x:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.nf:
                Intent i = new Intent(this, MyResourceActivity.class);
                // Opens the resource screen on the same index as the current store tab.
                i.putExtra("extra_first_page", storePageIndex);
                startActivity(i);
                break;
        }
    }

    /**
     * Handles only StickerNetBean items. If the item is already installed in the gallery, it opens
     * the editor with the current page's sticker type. Otherwise it may prompt for a rating, then
     * opens either the detail screen or a direct download depending on the A/B flag, and logs the
     * download click events.
     */
    @Override
    public void clickDownload(ExtraNetBean obj, ImageView iconView, View shareView) {
        if (obj instanceof StickerNetBean) {
            StickerNetBean mBean = (StickerNetBean) obj;
            mBean.getDownType();
            boolean isInstalled = ShareImageTools.getAppIsInstalled(this, obj.getPkgName());
            boolean isInGalary = obj.isInstalled();
            mBean.setApkInstalled(isInstalled);
            if (isInGalary) {
                EventTracker.trackEventWithPkg("custom_s_cli_a_sticker", obj.getPkgName());
                // Integer.parseInt throws NumberFormatException if the current page's sticker type
                // is not a numeric string. initStorePages sets numeric strings for indexes 0 to 4.
                ActivityLauncher.launch(this, Integer.parseInt(getCurrentStorePage().getStickerType()), mBean.getPkgName());
            } else {
                RateManager.promptRate();
                if (AbTestManager.getInstance().isEnabled()) {
                    Intent intent = new Intent(this, StickerDetailActivity.class);
                    intent.putExtra("extra_data", obj);
                    startActivity(intent);
                } else {
                    downloadPipOrFilterOrZipStickerOrTemplet(mBean, iconView);
                }

                EventTracker.trackEvent("custom_s_cli_d_sticker");
                EventTracker.trackEventWithPkg("custom_cli_down_sticker", obj.getPkgName());
                EventTracker.trackEventWithValue("custom_store_down_sticker", obj.getParentModuleId()+"");
                // 点击下载
                String stickerType = 1 + "";
                String state = 2 + "";
                String clickType = 1 + "";
                String moudleType =  obj.getParentModuleId() + "";
                // The store event fields are passed as fixed strings built above, with -1 in the
                // last two fields.
                EventTracker.trackStoreEvent("n_store_cli_down", obj.getPkgName(), stickerType, state, clickType, moudleType, String.valueOf(-1), String.valueOf(-1));

            }
        }
    }

    /**
     * Always opens the detail screen with the manager flag and the current page's parsed sticker
     * type, then logs the enter event. Banner clicks also log the store page index.
     */
    @Override
    public void clickEnter(ExtraNetBean obj, ImageView iconView, boolean isBanner) {
        Intent intent = new Intent(this, StickerDetailActivity.class);
        intent.putExtra("extra_data", obj);
        intent.putExtra("extra_data_manager", true);
        intent.putExtra("extra_data_type", Integer.parseInt(getCurrentStorePage().getStickerType()));
        startActivity(intent);

        // 进入特效包详情页 日志
        String stickerType = 1 + "";
        String state = 2 + "";
        String enterfrom = 11 + "";

        String moudleType =  obj.getParentModuleId() + "";
        EventTracker.trackStoreEvent("n_store_enter_detail", obj.getPkgName(), stickerType, state, enterfrom, moudleType, String.valueOf(-1), null);

        if(isBanner){
            // 点击banner
            stickerType = 1 + "";
            state = 2 + "";
            String page = storePageIndex + "";
            moudleType =  obj.getParentModuleId() + "";
            EventTracker.trackStoreEvent("n_store_cli_banner", obj.getPkgName(), stickerType, state, page, moudleType, null, null);
            EventTracker.trackEventWithValue("custom_store_cli_banner", storePageIndex+"");
        }
    }
    @Override
    public void clickMore(ModuleItem item) {

    }

    @Override
    public void dealPayOver(String pkgName) {
    }

    @Override
    public void onStickerInstalled(String pkg, boolean initPlace) {
        // The base class is notified before the pending check, so it runs even when no store view
        // exists.
        super.onStickerInstalled(pkg, initPlace);
        if (launcherPending) {
            return;
        }
        // The store view updates the item matching the installed package.
        storeContentView.dealInstall(pkg, initPlace);
    }

    @Override
    public void onStickerUninstalled(String pkg, boolean initPlace) {
        if (launcherPending) {
            return;
        }
        storeContentView.dealUninstall(pkg, initPlace);
    }

    /**
     * A null intent gives a null bundle to the notification handler. The handler's result is
     * returned to the caller.
     */
    private boolean handleIntent(Activity activity, Intent intent) {
        Bundle bundle = intent != null ? intent.getExtras() : null;
        return FcmNotificationHandler.getInstance().handleNotification(this, bundle);
    }

    /**
     * With percent at or below 0 the title hides and the tab strip turns opaque. At 1 or above
     * only the arrow rotates, so the title keeps the visibility set while in between. Between the
     * two, the title is shown and the tab strip is transparent.
     */
    @Override
    public void currentScrollPercent(float percent) {
        //拖动百分比，在0,1之间。背景黑纱透明度
        shadowView.setAlpha(percent);
        if (percent <= 0) {
            // scrolled to the top: rotate the arrow back.
            scrollLayout.rotateArrowImageBack();
            titleLayout.setVisibility(View.GONE);
            homeTabLayout.setBackgroundColor(0xff3d3d4c);
        } else if (percent >= 1) {
            // scrolled to the bottom: rotate the arrow.
            scrollLayout.rotateArrowImage();
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            homeTabLayout.setBackgroundColor(0x00000000);
        }
    }

    @Override
    public void currentTopLayoutShouldAlpha(float alpha) {
        titleLayout.setAlpha(alpha);
        topLayout.setAlpha(1 - (MAIN_PAGE_ALPHA_PROPORTION * alpha));

    }

    /**
     * Each load state re-points the scroll layout at the current page's nested scroll view, the
     * same lookup made after the first layout.
     */
    @Override
    public void onStoreLoadDataSuccess() {
        View scrollView = ((StorePagerAdapter)storeContentView.getAdapter()).getPage(storePageIndex).getNestedChildScrollView();
        scrollLayout.setNestedScrollChild(scrollView);
    }

    public void onStoreLoadDataFailure() {
        View scrollView = ((StorePagerAdapter)storeContentView.getAdapter()).getPage(storePageIndex).getNestedChildScrollView();
        scrollLayout.setNestedScrollChild(scrollView);
    }

    public void onStoreLoadDataLoading() {
        View scrollView = ((StorePagerAdapter)storeContentView.getAdapter()).getPage(storePageIndex).getNestedChildScrollView();
        scrollLayout.setNestedScrollChild(scrollView);
    }

    /**
     * Looks up the page by storePageIndex through the StorePagerAdapter. clickDownload and
     * clickEnter read its sticker type.
     */
    private StorePage getCurrentStorePage() {
        return ((StorePagerAdapter)storeContentView.getAdapter()).getPage(storePageIndex);
    }

    /**
     * 顶部pager的引导滚动动画
     */
    private void startGuideAnimation() {
        guideAnimator = ValueAnimator.ofFloat(fragmentPager.getWidth(),0);
        guideAnimator.setDuration(1800);
        guideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float AnimatorValue = (Float) animation.getAnimatedValue();
                fragmentPager.setScrollX(AnimatorValue.intValue());
            }
        });
        guideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.debug("mGuideAnimator", "onAnimationEnd");
                resumeTopFragments();
            }

        });
        guideAnimator.start();
    }

    /**
     * Pauses the top fragments and records the pause, so onResume knows to resume them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (launcherPending) {
            return;
        }
        Log.d("placeholderView", "onStop: ");
        pauseTopFragments();
        wasPaused = true;
    }

    /**
     * Resumes the top fragments only after an earlier pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (launcherPending) {
            return;
        }
        if(wasPaused){
            resumeTopFragments();
            wasPaused = false;
        }
    }

    /**
     * Created only in onStart when the guide is due. It stays null otherwise, which
     * isChargeGuideShowing treats as not showing.
     */
    private ChargingGuide chargingGuide;

    /**
     * The ad listener is registered before the guide and ad decision, so an ad that loads later
     * can still show. The guide is marked shown before it is displayed. An ad is tried only if
     * none has been shown yet, and the rate prompt appears only when neither the guide nor a popup
     * is up.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (launcherPending) {
            return;
        }

        SettingsObserver.getInstance().addListener(adListener);
        if (shouldShowChargeGuide()) {
            DeviceUtils.setChargeGuideShown(true);
            chargingGuide = new ChargingGuide(this);
            chargingGuide.show();
        } else {
            if (!SettingsObserver.getInstance().hasShown() && !popupShowing && !isChargeGuideShowing()) {
                popupShowing = SettingsObserver.getInstance().tryShowAd(this);
            }
        }
        if (!isChargeGuideShowing() && !popupShowing) {
            showRateIfNeeded();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (launcherPending) {
            return;
        }
        // Removes the ad listener added in onStart, so ads that load while stopped are not shown.
        SettingsObserver.getInstance().removeListener(adListener);
    }

    /**
     * Skips the rate prompt when the launch intent carries the enter-from flag or when the user
     * has already rated, and otherwise defers to RateManager's own rule for the main screen.
     */
    private void showRateIfNeeded() {
        boolean isFromWeCloud = getIntent().getBooleanExtra("extra_is_wecloud_enter", false);
        if (isFromWeCloud) {
            return;
        }
        if (RateManager.isRated()) {
            return;
        }
        if (RateManager.shouldShow(this, RateManager.TYPE.ACTIVITY_MAIN)) {
            RateManager.show(this, RateManager.TYPE.ACTIVITY_MAIN);
        }
    }

    /**
     * The null checks cover the paths where setUpScreen never ran and fragmentPager was never
     * bound.
     */
    private void resumeTopFragments() {
        if (fragmentPager != null)
            ((ScrollAdapter) fragmentPager.getAdapter()).resume();
    }

    private void pauseTopFragments() {
        if (fragmentPager != null)
            ((ScrollAdapter) fragmentPager.getAdapter()).pause();
    }

    /**
     * Returns true only when the charge lock is initialized, its switch is off, the UTM source has
     * changed and the guide has not been shown before. The checks run in that order and log the
     * first one that fails.
     */
    private boolean shouldShowChargeGuide() {
        if (!ChargeLockManager.getInstance().isInitialized()) {
            Logger.debug(TAG, "充电锁未初始化");
            return false;
        }

        if (ChargeLockManager.getInstance().isSwitchOn()) {
            Logger.debug(TAG, "充电锁开关已经打开");
            return false;
        }

        if (!AppChannelConfig.getInstance().isUtmSourceChanged()) {
            Logger.debug(TAG, "不是更换UTMSource用户");
            return false;
        }

        if (DeviceUtils.isChargeGuideShown()) {
            Logger.debug(TAG, "已经显示过充电锁引导");
            return false;
        }
        return true;
    }

    /**
     * Reports false until a guide has been created in onStart.
     */
    private boolean isChargeGuideShowing() {
        if (chargingGuide != null) {
            return chargingGuide.isShowing();
        } else {
            return false;
        }
    }
}
