/*
 * Covers the app's background services. TaskLooper runs scheduled tasks at once and again when due
 * through an alarm broadcast, and it also runs a pending encrypted-folder cleanup. Push data is
 * routed by FcmNotificationHandler and by the main screen. The A/B bucket persists across
 * restarts, and only certain download and open-day counts send tracker events. Singletons are
 * reset by nulling their static instance fields through reflection so a test sees a fresh start.
 * Task work runs on the looper's static executor, so waitFor also waits for that executor after
 * the counter is reached.
 */
package com.prilelin.manlyphotoeditor.background;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.appsflyer.AppsFlyerLib;
import com.prilelin.manlyphotoeditor.camera.MenBodyMainActivity;
import com.prilelin.manlyphotoeditor.database.StoreTestSupport;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerDetailActivity;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;
import com.prilelin.storeserver.StoreServer;
import com.prilelin.manlyphotoeditor.firebase.notification.FcmNotificationHandler;
import com.prilelin.manlyphotoeditor.gallery.encrypt.EncryptSettings;
import com.prilelin.manlyphotoeditor.jump.WebPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Waits until the counter reaches the value and the looper's thread has run all it was given. */
    private static void waitFor(AtomicInteger counter, int value) throws Exception {
        // The counter can rise before the task body returns. Waiting on an empty task queued on
        // the looper's executor makes sure earlier queued work has been picked up.
        StoreTestSupport.waitMain(() -> counter.get() >= value);
        ((java.util.concurrent.ExecutorService) ReflectionHelpers.getStaticField(TaskLooper.class, "executor")).submit(() -> { }).get();
    }

    @Test
    public void scheduledTasksRunNowThenAgainWhenDueThroughTheAlarmReceiver() throws Exception {
        // Clears the looper singleton so tasks scheduled by other tests do not run alongside
        // these.
        ReflectionHelpers.setStaticField(TaskLooper.class, "instance", null);
        final AtomicInteger hourly = new AtomicInteger();
        final AtomicInteger daily = new AtomicInteger();
        // Intervals 1 and 6 under the names hourly and daily. Each runs once as soon as it is
        // scheduled.
        TaskLooper.getInstance().schedule(1, "hourly", new Runnable() { public void run() { hourly.incrementAndGet(); } });
        TaskLooper.getInstance().schedule(6, "daily", new Runnable() { public void run() { daily.incrementAndGet(); } });
        waitFor(daily, 1);
        assertEquals(1, hourly.get());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent fired = null;
        // Keeps the alarm whose PendingIntent carries the looper's action. If several match, the
        // last one wins.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("com.prilelin.manlyphotoeditor.TASK_LOOPER_ALARM_ACTION".equals(intent.getAction())) {
                fired = intent;
            }
        }
        assertNotNull("the looper's alarm is set", fired);

        // 65 minutes passes the 1-hour interval but not the 6-hour one. Resending the saved intent
        // must therefore take hourly from 1 to 2 and leave daily at 1.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(65));
        app.sendBroadcast(fired);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        waitFor(hourly, 2);
        assertEquals("the hourly task was due", 2, hourly.get());
        assertEquals("the daily task was not", 1, daily.get());
    }

    @Test
    public void thePendingEncryptedFolderCleanupRunsWithTheDueTasks() throws Exception {
        File folder = new File(EncryptSettings.encryptedFolderPath);
        assertTrue(folder.mkdirs() || folder.isDirectory());
        assertTrue(new File(folder, "a.jpg").createNewFile());
        // With cleanup marked pending, one pass over due tasks deletes the folder together with
        // its file and clears the flag.
        EncryptSettings.setCleanupPending(true);
        TaskLooper.getInstance().runDueTasks();
        assertFalse(folder.exists());
        assertFalse(EncryptSettings.isCleanupPending());
    }

    private Intent route(String action, String param) {
        Bundle data = new Bundle();
        data.putString("push_action", action);
        data.putString("push_param", param);
        // handleNotification reports whether it opened something. The assertion ties that return
        // value to an activity actually having been started.
        boolean opened = FcmNotificationHandler.getInstance().handleNotification(app, data);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(opened, intent != null);
        return intent;
    }

    @Test
    public void pushActionsOpenTheMatchingScreen() {
        Intent uri = route("uri", "https://example.org/a");
        assertEquals(Intent.ACTION_VIEW, uri.getAction());
        assertEquals("https://example.org/a", uri.getDataString());

        // Text after the first ?#?#? holds typed extras as name=value@type. With the
        // internal-webview extra true, the page opens in WebPageActivity and the URL is cut at
        // that marker.
        Intent web = route("uri", "https://example.org/b?#?#?extra_internal_webview=true@B&extra_show_ad=false@B");
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/b", web.getStringExtra(WebPageActivity.EXTRA_URL));

        Intent gp = route("gp", "market://details?id=com.example");
        assertEquals("market://details?id=com.example", gp.getDataString());

        Intent fb = route("fb", "");
        assertEquals("https://www.facebook.com", fb.getDataString());

        // The parameter is a class name followed by query pairs. _action sets the intent action,
        // and a suffix of @I, @B, @D, @F, @L or @S picks the extra's type. An unknown suffix such
        // as @Q drops the pair. Each such intent also gets extra_is_firebase_enter set to true.
        Intent activity = route("activity", "com.example.Screen?_action=go&n=5@I&b=true@B&d=1.5@D&f=2.5@F&l=7@L&s=hi@S&bad=x@Q");
        assertEquals("com.example.Screen", activity.getComponent().getClassName());
        assertEquals("go", activity.getAction());
        assertEquals(5, activity.getIntExtra("n", 0));
        assertTrue(activity.getBooleanExtra("b", false));
        assertEquals(1.5, activity.getDoubleExtra("d", 0), 0);
        assertEquals(2.5f, activity.getFloatExtra("f", 0), 0);
        assertEquals(7L, activity.getLongExtra("l", 0));
        assertEquals("hi", activity.getStringExtra("s"));
        assertFalse(activity.hasExtra("bad"));
        assertTrue(activity.getBooleanExtra("extra_is_firebase_enter", false));

        // An unknown action, or an empty parameter for activity or uri, opens nothing and returns
        // false.
        assertNull(route("unknown", "x"));
        assertNull(route("activity", ""));
        assertNull(route("uri", ""));
    }

    @Test
    public void theMainScreenRoutesAPushFromItsLaunchAndNewIntents() throws Exception {
        // A local StoreServer runs for the main screen's start-up and is stopped in finally even
        // when an assertion fails.
        StoreServer server = StoreServer.start();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroups.STORAGE_PERMISSIONS);
            Intent launch = new Intent(app, MenBodyMainActivity.class)
                    .putExtra("push_action", "uri").putExtra("push_param", "https://example.org/p");
            org.robolectric.android.controller.ActivityController<MenBodyMainActivity> controller =
                    Robolectric.buildActivity(MenBodyMainActivity.class, launch).setup();
            MenBodyMainActivity main = controller.get();
            assertEquals("https://example.org/p", shadowOf(main).getNextStartedActivity().getDataString());

            controller.newIntent(new Intent().putExtra("push_action", "activity")
                    .putExtra("push_param", StickerDetailActivity.class.getName() + "?extra_map_id=9013@I"));
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(StickerDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(9013, detail.getIntExtra("extra_map_id", 0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theAbBucketStaysTheSameAcrossStarts() {
        String first = AbTestManager.getInstance().getUserType();
        // A new instance must read back the stored bucket instead of drawing again, and the bucket
        // is either e or f.
        ReflectionHelpers.setStaticField(AbTestManager.class, "instance", null);
        assertEquals(first, AbTestManager.getInstance().getUserType());
        assertTrue(first.equals("e") || first.equals("f"));
    }

    @Test
    public void downloadAndOpenDayEventsFireAtTheCountsTheCodeNames() {
        AppsFlyerLib.TRACKED_EVENTS.clear();
        for (int i = 1; i <= 6; i++) {
            // Download counts 1 to 6 send events only at one and five.
            AppsFlyerTracker.trackDownload(i);
        }
        long day = 24L * 60 * 60 * 1000;
        // Install times 2 to 8 whole days, plus one second, in the past. Only three of these seven
        // calls send an event, in the order listed.
        for (int days = 2; days <= 8; days++) {
            AppsFlyerTracker.trackOpenDays(System.currentTimeMillis() - days * day - 1000);
        }
        assertEquals(java.util.Arrays.asList("event_download_one_resource", "event_download_five_resource",
                "event_open_app_day_3", "event_open_app_day_5", "event_open_app_day_7"), AppsFlyerLib.TRACKED_EVENTS);
    }
}
