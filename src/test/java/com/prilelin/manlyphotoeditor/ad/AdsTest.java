package com.prilelin.manlyphotoeditor.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.base.ad.bean.AdBean;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.facebook.ads.NativeAd;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    static class Recorder implements AdSdkManager.ILoadAdvertDataListener {
        AdModuleInfoBean bean;
        Object clicked;

        Object ad() {
            return bean.getSdkAdSourceAdInfoBean().getAdViewList().get(0).getAdObject();
        }

        public void onAdInfoFinish(boolean success, AdModuleInfoBean b) { bean = b; }
        public void onAdImageFinish(AdModuleInfoBean b) { }
        public void onAdFail(int code) { }
        public void onAdShowed(Object o) { }
        public void onAdClicked(Object o) { clicked = o; }
        public void onAdClosed(Object o) { }
    }

    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AdSdkApi.SHOWS.clear();
        AdSdkApi.CLICKS.clear();
        Field f = SettingsObserver.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setSwitch(String prefs, String key, boolean on) {
        app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putBoolean(key, on).commit();
    }

    @Test
    public void storeBannerLoadsIntoTheStickerAdCardAndReportsItsClick() {
        Recorder r = new Recorder();
        AdManager2.getInstance().loadBannerAdByPlace(r, -1, AdPositions.storeBanner);
        idle();
        assertTrue(r.ad() instanceof NativeAd);
        View card = AdViewFactory.createAdView(app, r.ad(), null);
        assertTrue(card instanceof StickerAdView);
        TextView title = (TextView) card.findViewById(R.id.ad_title);
        assertEquals("Sponsored", title.getText().toString());
        title.performClick();
        assertSame(r.ad(), r.clicked);
    }

    @Test
    public void editorSmartBannerAndStickerDetailOuterAdLoad() {
        Recorder smart = new Recorder();
        Recorder outer = new Recorder();
        AdManager2.getInstance().loadSmartBannerAd(smart);
        AdManager2.getInstance().loadOuterSdkAd(new AdvertLoadListener(outer));
        idle();
        ImageEditAdView editView = new ImageEditAdView(app);
        editView.load((NativeAd) smart.ad());
        assertEquals("Install", ((TextView) editView.findViewById(R.id.ad_button)).getText().toString());
        assertTrue(outer.ad() instanceof NativeAd);
    }

    @Test
    public void nothingLoadsWithTheSwitchOffOrThePositionUnavailable() {
        setSwitch(AdSwitch.PREFS, "ad_enabled", false);
        Recorder r = new Recorder();
        AdManager2.getInstance().loadBannerAdByPlace(r, -1, AdPositions.storeBanner);
        AdManager2.getInstance().loadSmartBannerAd(r);
        AdManager2.getInstance().loadOuterSdkAd(r);
        idle();
        assertNull(r.bean);

        setSwitch(AdSwitch.PREFS, "ad_enabled", true);
        setSwitch(AdPositions.PREFS, "scene_7680", false);
        setSwitch(AdPositions.PREFS, "scene_-1", false);
        AdManager2.getInstance().loadOuterSdkAd(r);
        AdManager2.getInstance().loadSmartBannerAd(r);
        AdManager2.getInstance().loadBannerAdByPlace(r, -1, AdPositions.storeBanner);
        idle();
        assertNull(r.bean);
    }

    @Test
    public void mainPopupAdShowsOnce() {
        final int[] loadedType = {0};
        SettingsObserver observer = SettingsObserver.getInstance();
        observer.addListener(new SettingsObserver.AdManager() {
            public void onAdLoaded(AdBean bean, int adType) { loadedType[0] = adType; }
            public void onAdError(int adType) { }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(observer.tryShowAd(activity)); // nothing loaded yet: starts the load
        idle();
        assertEquals(SettingsObserver.TYPE_MAIN_AD, loadedType[0]);

        assertTrue(observer.tryShowAd(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(observer.hasShown());
        assertEquals(1, AdSdkApi.SHOWS.size());
        assertEquals(AdPositions.mainPopup, AdSdkApi.SHOWS.get(0));
        assertFalse(observer.tryShowAd(activity));
    }
}
