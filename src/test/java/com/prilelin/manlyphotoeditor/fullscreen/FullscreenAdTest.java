package com.prilelin.manlyphotoeditor.fullscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.SparseArray;

import com.cs.bd.ad.AdSdkApi;
import com.facebook.ads.InterstitialAd;
import com.prilelin.manlyphotoeditor.ad.AdPositions;
import com.prilelin.manlyphotoeditor.ad.AdSwitch;
import com.prilelin.manlyphotoeditor.config.FullscreenConfig;
import com.prilelin.manlyphotoeditor.fullscreen.loader.FullscreenLoaderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullscreenAdTest {
    private static final long HOUR = 60 * 60 * 1000L;

    private Context app;
    private FullscreenManager manager;
    private FullscreenShowRecord record;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field loaders = FullscreenLoaderFactory.class.getDeclaredField("loaders");
        loaders.setAccessible(true);
        ((SparseArray<?>) loaders.get(null)).clear();
        InterstitialAd.SHOWN.clear();
        AdSdkApi.SHOWS.clear();
        config().edit().putInt("daily_show_limit", 2).putFloat("show_interval_hours", 1f)
                .putString("show_start_time", "00:00").commit();
        FullscreenProviderFactory.getProvider(2).preload();
        record = FullscreenProviderFactory.getProvider(2).getPrefs();
        manager = FullscreenManager.getInstance();
        manager.setSuspended(false);
    }

    private SharedPreferences config() {
        return app.getSharedPreferences(FullscreenConfig.PREFS, Context.MODE_PRIVATE);
    }

    private static long today(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 30);
        return c.getTimeInMillis();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void returningToMainShowsTheAdAndRecordsIt() {
        manager.tryShow();
        idle();
        assertEquals(1, InterstitialAd.SHOWN.size());
        assertEquals(1, record.getTodayShowCount());
        assertTrue(record.getLastShowTime() > 0);
        assertTrue(AdSdkApi.SHOWS.contains(AdPositions.fullscreen));
    }

    @Test
    public void leavingMainPreloadsTheAdThatIsShownNext() {
        manager.tryPreload();
        idle();
        int requests = AdSdkApi.REQUESTS.size();
        manager.tryShow();
        idle();
        assertEquals(requests, AdSdkApi.REQUESTS.size());
        assertEquals(1, InterstitialAd.SHOWN.size());
    }

    @Test
    public void noAdWithTheAdSwitchOff() {
        app.getSharedPreferences(AdSwitch.PREFS, Context.MODE_PRIVATE).edit().putBoolean("ad_enabled", false).commit();
        assertFalse(manager.canShow(today(12)));
        manager.tryShow();
        idle();
        assertEquals(0, InterstitialAd.SHOWN.size());
    }

    @Test
    public void noAdBeforeTheIntervalHasPassed() {
        record.setLastShowTime(today(12) - HOUR / 2);
        assertFalse(manager.canShow(today(12)));
        record.setLastShowTime(today(12) - 2 * HOUR);
        assertTrue(manager.canShow(today(12)));
    }

    @Test
    public void noAdOnceTheDailyLimitIsReached() {
        record.setLastShowTime(today(9));
        record.recordShow(today(9));
        assertTrue(manager.canShow(today(12)));
        record.recordShow(today(9));
        assertFalse(manager.canShow(today(12)));
    }

    @Test
    public void noAdBeforeTheStartTime() {
        config().edit().putString("show_start_time", "08:00").commit();
        assertFalse(manager.canShow(today(7)));
        assertTrue(manager.canShow(today(9)));
    }
}
