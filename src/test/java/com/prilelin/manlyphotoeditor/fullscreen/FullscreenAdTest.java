/*
 * Tests when FullscreenManager shows its fullscreen ad. One test walks from the main screen to
 * settings and back and checks that the preloaded ad is shown and recorded; the others call
 * canShow with fixed times against one rule each. setUp resets the stores, starts the server,
 * clears the InterstitialAd and AdSdkApi lists, rebuilds the manager singleton and writes a config
 * allowing 2 shows a day, 1 hour apart, from 00:00. The FullscreenShowRecord taken from provider 2
 * is the state the tests change and the manager's answers depend on.
 */
package com.prilelin.manlyphotoeditor.fullscreen;

import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.waitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cs.bd.ad.AdSdkApi;
import com.facebook.ads.InterstitialAd;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.activity.SettingActivity;
import com.prilelin.manlyphotoeditor.ad.AdPositions;
import com.prilelin.manlyphotoeditor.ad.AdSwitch;
import com.prilelin.manlyphotoeditor.camera.MenBodyMainActivity;
import com.prilelin.manlyphotoeditor.config.FullscreenConfig;
import com.prilelin.manlyphotoeditor.database.StoreTestSupport;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;
import com.prilelin.storeserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** The fullscreen ad on returning to the main screen, and each of its conditions. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenAdTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private Context app;
    private StoreServer server;
    private FullscreenManager manager;
    private FullscreenShowRecord record;

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.reset();
        server = StoreServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroups.STORAGE_PERMISSIONS);
        InterstitialAd.SHOWN.clear();
        AdSdkApi.SHOWS.clear();
        // A new process: the manager watches this test's application, as CameraApp starts it.
        ReflectionHelpers.setStaticField(FullscreenManager.class, "instance", null);
        manager = FullscreenManager.getInstance();
        waitMain(() -> FullscreenProviderFactory.getProvider(2).getRootModule() != null);   // the start thread's preload
        // The record is read only after the wait above has seen provider 2's root module set.
        record = FullscreenProviderFactory.getProvider(2).getPrefs();
        // commit writes synchronously, so every canShow call sees these values; individual tests
        // then overwrite single keys.
        config().edit().putInt("daily_show_limit", 2).putFloat("show_interval_hours", 1f)
                .putString("show_start_time", "00:00").commit();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StoreTestSupport.reset();
    }

    private SharedPreferences config() {
        return app.getSharedPreferences(FullscreenConfig.PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns today at hour:30 in the default time zone, with seconds and milliseconds left at
     * their current values; for example, today(12) - HOUR / 2 is today at 12:00.
     */
    private static long today(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 30);
        return c.getTimeInMillis();
    }

    /**
     * Counts only those entries of AdSdkApi.REQUESTS whose tabCategory equals
     * AdPositions.fullscreen, ignoring the other positions.
     */
    private static int fullscreenRequests() {
        int n = 0;
        for (com.cs.bd.ad.params.AdSdkParamsBuilder request : AdSdkApi.REQUESTS) {
            n += AdPositions.fullscreen.equals(request.tabCategory) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void returningToTheMainScreenShowsThePreloadedAdAndRecordsIt() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MenBodyMainActivity> main = Robolectric.buildActivity(MenBodyMainActivity.class, launch).setup();
        main.get().findViewById(R.id.a0x).performClick();   // the settings button
        Intent settings = shadowOf(main.get()).getNextStartedActivity();
        int before = fullscreenRequests();
        // The lifecycle calls follow the order of a device opening another activity: pause the
        // caller, bring up the new one, then stop the caller.
        main.pause();
        ActivityController<SettingActivity> other = Robolectric.buildActivity(SettingActivity.class, settings).setup();
        main.stop();
        waitMain(() -> fullscreenRequests() == before + 1);   // leaving the main screen preloads
        assertEquals(0, InterstitialAd.SHOWN.size());

        other.pause();
        // Coming back reverses it: pause settings, take the main screen from restart to resumed,
        // then stop and destroy settings.
        main.restart().start().resume();
        other.stop().destroy();
        waitMain(() -> InterstitialAd.SHOWN.size() == 1);
        // The request count is unchanged from before the return, so the ad shown is the one
        // preloaded on leaving.
        assertEquals(before + 1, fullscreenRequests());   // the preloaded ad, no second request
        assertEquals(1, record.getTodayShowCount());
        assertTrue(record.getLastShowTime() > 0);
        assertTrue(AdSdkApi.SHOWS.contains(AdPositions.fullscreen));
    }

    @Test
    public void noAdWithTheAdSwitchOff() {
        // With no show recorded, setUp's config allows a show at 12:30, so turning ad_enabled off
        // is the only change that flips the answer.
        assertTrue(manager.canShow(today(12)));
        app.getSharedPreferences(AdSwitch.PREFS, Context.MODE_PRIVATE).edit().putBoolean("ad_enabled", false).commit();
        assertFalse(manager.canShow(today(12)));
    }

    @Test
    public void noAdBeforeTheIntervalHasPassed() {
        // With a 1 hour interval, a last show 30 minutes before 12:30 is too recent, while one 2
        // hours before is allowed.
        record.setLastShowTime(today(12) - HOUR / 2);
        assertFalse(manager.canShow(today(12)));
        record.setLastShowTime(today(12) - 2 * HOUR);
        assertTrue(manager.canShow(today(12)));
    }

    @Test
    public void noAdOnceTheDailyLimitIsReached() {
        // The last show at 9:30 is 3 hours before 12:30, so the interval passes; one recorded show
        // is below the limit of 2, and a second reaches it.
        record.setLastShowTime(today(9));
        record.recordShow(today(9));
        assertTrue(manager.canShow(today(12)));
        record.recordShow(today(9));
        assertFalse(manager.canShow(today(12)));
    }

    @Test
    public void noAdBeforeTheStartTime() {
        // With a start of 08:00, 7:30 is refused and 9:30 is allowed.
        config().edit().putString("show_start_time", "08:00").commit();
        assertFalse(manager.canShow(today(7)));
        assertTrue(manager.canShow(today(9)));
    }
}
